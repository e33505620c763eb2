/*
 * Shows the contacts of the mailbox named by the "confId" extra and returns the one tapped.
 * initData sets up an empty list and the search watcher, then asks the presenter for the contacts.
 * The reply arrives in handleMessage, which rebuilds and sorts the full list. showFiltered derives
 * the visible rows from that list each time the search text changes. pick ends the screen with
 * RESULT_OK.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.utils.sort.ClearEditText;
import zenmeto.cn.powerbabe.mail.utils.sort.SortAdapter;
import zenmeto.cn.powerbabe.mail.utils.sort.SortModel;

/**
 * Picks a recipient from the mailbox's contacts, sorted by letter and filtered by the search text.
 * The picked address goes back to the caller in the "CMail" extra.
 */
public class AddCActivity extends BaseMyActivity<MailPresenter> {

    /**
     * The full sorted contact list. Filtering never changes it, only what the adapter gets, so
     * clearing the search brings every contact back.
     */
    private final List<SortModel> contacts = new ArrayList<>();
    private SortAdapter adapter;
    private ClearEditText searchView;

    /**
     * The caller gets the pick in onActivityResult under requestCode; confId selects which
     * mailbox's contacts are loaded.
     */
    public static void startAction(Activity activity, String confId, int requestCode) {
        Intent intent = new Intent(activity, AddCActivity.class);
        intent.putExtra("confId", confId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_addc;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mail_addc_title);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rvContacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty and stays so until the presenter's reply reaches handleMessage and
        // showFiltered fills it.
        adapter = new SortAdapter(this, new ArrayList<>());
        adapter.setOnItemClickListener((account, position) -> pick(account));
        list.setAdapter(adapter);
        searchView = findViewById(R.id.etSearchContacts);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showFiltered();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sent last so the adapter and search view already exist when the reply is shown.
        mPresenter.findcontactById(Message.obtain(this), getIntent().getStringExtra("confId"));
    }

    private void showFiltered() {
        // The search key is trimmed and lower-cased with Locale.ROOT, so matching does not depend
        // on the device language. For example " Ann " becomes "ann", which matches the account
        // "anna@host" or the name "Joanne".
        String key = searchView.getText() == null ? "" : searchView.getText().toString().trim().toLowerCase(Locale.ROOT);
        List<SortModel> shown = new ArrayList<>();
        for (SortModel m : contacts) {
            // A contact is shown when the key is empty or is a substring of its account or name;
            // null fields never match.
            if (key.isEmpty() || (m.account != null && m.account.toLowerCase(Locale.ROOT).contains(key))
                    || (m.name != null && m.name.toLowerCase(Locale.ROOT).contains(key))) {
                shown.add(m);
            }
        }
        adapter.updateList(shown);
        // The empty view shows both when no contact matches and when the mailbox has none.
        findViewById(R.id.tvEmpty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(String account) {
        Intent data = new Intent();
        data.putExtra("CMail", account);
        setResult(RESULT_OK, data);
        finish();
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(@NonNull Message message) {
        // Only a what 0 message with a non-null obj, taken as a List of Contacts, is handled. Any
        // other message leaves the current list as it is.
        if (message.what == 0 && message.obj != null) {
            contacts.clear();
            for (Contacts c : (List<Contacts>) message.obj) {
                contacts.add(new SortModel(c.email, c.name));
            }
            // Sorted once here by letters, before filtering, so every filtered view keeps this
            // order.
            Collections.sort(contacts, (a, b) -> a.letters.compareTo(b.letters));
            showFiltered();
        }
    }
}
