/*
 * Turns recipient text into Person tokens. The token library calls defaultObject with the typed
 * text when it needs a token, and getViewForObject to draw each token it holds. A token shows only
 * its address, on a rounded background.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Recipient field that turns each typed address into a token; text without an '@' stays text.
 */
public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Person person) {
        TextView token = new TextView(getContext());
        token.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4);
        token.setText(person.getEmail());
        return token;
    }

    @Override
    protected Person defaultObject(String completionText) {
        String text = completionText.trim();
        return text.contains("@") ? new Person(text, text) : null;
    }
}
