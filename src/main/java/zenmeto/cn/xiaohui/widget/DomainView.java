/*
 * Builds a horizontal row in code, a 40 dp centre-cropped image followed by a name filling the
 * rest of the width; setDominInfo puts in the text and has Glide load the image. The views are
 * protected so subclasses such as DomainViewList can restyle the name.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;

/**
 * A company (chat server domain) row: its recommend image and its name.
 */
public class DomainView extends LinearLayout {
    protected final ImageView imageView;
    protected final TextView nameView;

    public DomainView(Context context) {
        this(context, null);
    }

    public DomainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on all four sides, and the same 12 dp again as the gap between image
        // and name.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(dp(40), dp(40)));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the name all the width the image and gap leave; a long name
        // is cut with an ellipsis on one line.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = pad;
        addView(nameView, lp);
    }

    public void setDominInfo(String companyName, String recommendImage) {
        nameView.setText(companyName);
        // The default avatar shows while the image loads and stays if the load fails.
        Glide.with(this).load(recommendImage).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(imageView);
    }

    /**
     * Converts dp to px by screen density, truncating the fraction; e.g. 12 dp at density 2.0
     * gives 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
