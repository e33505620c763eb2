/*
 * Lists the device's mobile contacts with a text filter, and hands a chosen number back to the
 * caller. Contacts are loaded only after a granted read-contacts permission result arrives; a
 * denial shows a dialog whose button finishes the activity. The filter matches name or number,
 * ignoring case, against the full loaded list, and redisplays through showContacts, which does
 * nothing until initContactLoader has created the adapter. returnResult puts the number in
 * EXTRA_CHOSEN_CONTACT and finishes with RESULT_OK.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ChooseContactActivity extends BaseNeedLoginBizActivity {
    public static final String EXTRA_CHOSEN_CONTACT = "CHOSEN_CONTACT";
    private static final int REQUEST_CODE_READ_CONTACTS = 100;

    private static final String[] PROJECTION = {
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Keeps only phone rows whose number starts with "1" or "+86", matched by the three
     * SELECTION_ARGS in order, sorted by the contact's sort key.
     */
    private static final String SELECTION = "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? ) AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
    private static final String[] SELECTION_ARGS = {"1%", "+86%", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,};
    private static final String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC";

    private View contactListView;
    private View emptyView;
    /**
     * Holds name|mobile pairs already listed, so a contact whose same number appears twice is
     * shown once. The set is never cleared.
     */
    private final Set<String> selectedKeys = new HashSet<>();
    private List<Contact> contacts = new ArrayList<>();
    private ContactListItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        setupToolbar();
        contactListView = findViewById(R.id.contact_list);
        emptyView = findViewById(R.id.contact_list_empty);
        setupFilter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_READ_CONTACTS:
                // Only the first grant result is checked, since a single permission is involved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initContactLoader();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(R.string.alert);
                    alertDialog.setMessage(getString(R.string.permission_read_contact_deny));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_yes), this::onDenyDialogClick);
                    alertDialog.show();
                }
        }
    }

    private void onDenyDialogClick(DialogInterface di, int which) {
        this.finish();
    }

    private void setupFilter() {
        {
            TextView contactFilter = findViewById(R.id.contact_filter);
            contactFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String key = s.toString();
                    List<Contact> displayContacts = new ArrayList<>();

                    // A blank or all-space filter shows every contact. Otherwise both sides are
                    // lowercased, so typing "138" matches any number containing 138.
                    if (TextUtils.isEmpty(key.trim())) {
                        displayContacts.addAll(contacts);
                    } else {
                        key = key.toLowerCase();
                        for (Contact c : contacts) {
                            if (c.getName().toLowerCase().contains(key) || c.getMobile().toLowerCase().contains(key)) {
                                displayContacts.add(c);
                            }
                        }
                    }
                    showContacts(displayContacts);

                }
            });
        }
        View clearBtn = findViewById(R.id.clear_txt_btn);
        clearBtn.setOnClickListener(this::onClearClick);
    }

    private void onClearClick(View v) {
        TextView contactFilter = findViewById(R.id.contact_filter);
        // Clearing the text fires afterTextChanged, which restores the full list.
        contactFilter.setText("");
    }


    private void showContacts(List<Contact> cs) {
        // adapter is created in initContactLoader, so nothing is shown before permission was
        // granted.
        if (adapter == null) {
            return;
        }
        adapter.setList(cs);
        adapter.notifyDataSetChanged();
        if (cs.isEmpty()) {
            contactListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contactListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter is created here, so the filter and showContacts only show anything after
     * permission is granted.
     */
    private void initContactLoader() {
        RecyclerView rv = findViewById(R.id.contact_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactListItemAdapter(this);
        rv.setAdapter(adapter);

        CursorLoader loader =
                new CursorLoader(this, ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
        loader.registerListener(1, this::onContactsLoaded);
        loader.startLoading();
    }

    private void onContactsLoaded(Loader loader, Cursor cursor) {
        if (cursor != null) {
            int rowCount = 0;
            rowCount = cursor.getCount();
            List<Contact> cs = new ArrayList<>(rowCount);
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String mobile = cursor.getString(1);
                    if (!TextUtils.isEmpty(mobile)) {
                        // Removes spaces, dashes and the +86 prefix, so "+86 138-0013 8000"
                        // becomes "13800138000". The check below then drops any number that no
                        // longer starts with 1.
                        mobile = mobile.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
                    }
                    if (!mobile.startsWith("1")) {
                        continue;
                    }
                    if (!selectedKeys.contains(name + "|" + mobile)) {
                        selectedKeys.add(name + "|" + mobile);
                        Contact c = new Contact();
                        c.setName(name);
                        c.setMobile(mobile);
                        cs.add(c);
                    }
                }
            } finally {
                cursor.close();
            }
            // Text already typed into the filter is not applied here; the loaded list is shown in
            // full until the filter text changes again.
            showContacts(cs);
            this.contacts = cs;
        }
    }

    protected void returnResult(String mobile) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CHOSEN_CONTACT, mobile);
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    private void onBackClick(android.view.View v) {
        this.finish();
    }

    private void setupToolbar() {
        {
            View btn = findViewById(com.yunbiaoju.online.R.id.toolbar_back);
            btn.setOnClickListener(this::onBackClick);
        }
    }


}
