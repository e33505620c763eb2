/*
 * Lets a logged-in user search for contacts by account text and shows the matches in a list.
 * onCreate fills the search field from the "account" intent extra. It then wires the field's Enter
 * or D-pad-center key and the search button to the same searchFriends path, which asks
 * SearchFriendService for results and passes them to showSearchResult. The list, its adapter and
 * the empty view are created once in setupSearchInput and passed along as arguments rather than
 * kept in fields. When a result with request code 111 and RESULT_OK comes back, this screen also
 * returns RESULT_OK and closes.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.search.SearchFriendService;
import zenmeto.cn.xiaohui.im.contacts.search.UserInfoListItemAdapter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 *
 * 搜索并添加通讯录联系人页面
 *
 */
@Route(path = "/im/addIMContactActivity")
public class AddIMContactActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = AddIMContactActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_im_contact);
        TextInputEditText searchContactsText =  findViewById(R.id.search_contacts_text);
        // A non-blank "account" extra is only copied into the field; no search runs until the user
        // presses Enter or taps the button.
        String account = getIntent().getStringExtra("account");
        if(!StringUtils.isBlank(account)){
            searchContactsText.setText(account);
        }
        setupSearchInput(searchContactsText);
        setupClearButton(searchContactsText);
        setupToolbar();
    }

    private void setupSearchInput(final TextView searchContactsText) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        final RecyclerView immc =  findViewById(R.id.im_contact_list);
        immc.setLayoutManager(layoutManager);

        final UserInfoListItemAdapter adapter = new UserInfoListItemAdapter();
        immc.setAdapter(adapter);
        final View contactViewEmpty = findViewById(R.id.contacts_list_empty);
        // Both the key handler and the button click end in searchFriends, so the two entry points
        // behave the same.
        searchContactsText.setOnKeyListener((v, keyCode, event) -> onSearchKey( immc,  adapter,  contactViewEmpty,  v,  keyCode,  event));
        findViewById(R.id.search_friend_button).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                String value = String.valueOf(searchContactsText.getText());
                searchFriends( immc,  adapter,  contactViewEmpty,  value);
            }
        });
    }

    /**
     * Only the ACTION_DOWN of Enter or D-pad center is consumed by returning true, even when the
     * text is null; the matching key-up and every other key return false and get normal handling.
     */
    private boolean onSearchKey(RecyclerView immc, UserInfoListItemAdapter adapter, View contactViewEmpty, View v, int keyCode, KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
                // The cast holds because this listener is only installed on the search field,
                // which is a TextInputEditText.
                final Editable text = ((TextInputEditText) v).getText();
                if(text!=null){
                    searchFriends( immc,  adapter,  contactViewEmpty,  text.toString());
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is passed on to the base class.
        if(requestCode==111&&resultCode== RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void searchFriends(final RecyclerView immc, final UserInfoListItemAdapter adapter, final View contactViewEmpty, final String value) {
        Log.d(TAG, "on enter key down or click ok! value="+ value);
        // Blank input shows a toast and makes no service call; the error callback goes to the base
        // activity's handleBizError.
        if(!StringUtils.isBlank(value)) {
            SearchFriendService.getInstance().getSearchList(value, list -> showSearchResult(contactViewEmpty, immc, adapter,  list), this::handleBizError);
        }else {
            displayToast(R.string.search_accountname_notnull);
        }
    }

    /**
     * A null or empty list shows the empty view and hides the list, while three results show the
     * list and hide the empty view. In both cases the adapter gets the list, even when it is null,
     * and is fully refreshed.
     */
    private static void showSearchResult(View contactViewEmpty, RecyclerView immc, UserInfoListItemAdapter adapter, List list) {
        LogUtils.v(TAG,"list size::::"+(list!=null?list.size():0));
        if(list==null||list.size()==0){
            contactViewEmpty.setVisibility(View.VISIBLE);
            immc.setVisibility(View.GONE);
        }else {
            contactViewEmpty.setVisibility(View.GONE);
            immc.setVisibility(View.VISIBLE);
        }
        adapter.setUserInfos(list);
        adapter.notifyDataSetChanged();
    }

    private void setupClearButton(View searchContactsText) {
        findViewById(R.id.clear_txt_btn).setOnClickListener(v -> clearText(searchContactsText, v));
    }

    private static void clearText(View searchContactsText, View v) {
        ((TextInputEditText)searchContactsText).setText("");
    }

    private void setupToolbar() {
        // The back button id comes from another package's R class; pressing it closes the screen
        // without setting a result.
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }
}
