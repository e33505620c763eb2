/*
 * Lets the user share a play, whose id, title and URL come from the launching intent, either by
 * sending it to a mobile number or by messaging conversations chosen inside the app. The spinner
 * decides which input row is visible. The mobile path validates the number, asks for confirmation,
 * calls OnLookService.shareLookPlayToMobile and then shows a success dialog that finishes the
 * screen. The in-app path starts ShareByXiaohuiContactActivity for a result, refreshes a QR code
 * and sends one share message per returned conversation. Picker results arrive in onActivityResult
 * and fill the mobile field, which shareToMobile reads later.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.common.ChooseContactActivity;
import zenmeto.cn.xiaohui.common.ComSelectFriendActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class LooplaySelectcontactActivity extends BaseNeedLoginBizActivity {
    private String logTag = LooplaySelectcontactActivity.class.getName();
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.tv_contactType)
    TextView tvContactType;
    @BindView(R.id.sp_selectContactType)
    Spinner spSelectContactType;
    @BindView(R.id.mobile)
    TextInputEditText mobile;
    @BindView(R.id.load_contacts)
    Button loadContacts;
    @BindView(R.id.send_sharing)
    Button sendSharing;
    @BindView(R.id.li_contact)
    LinearLayout liContact;
    @BindView(R.id.li_toSelectFriend)
    LinearLayout liToSelectFriend;
    /**
     * These request codes are distinct so onActivityResult can send each returning screen to its
     * own branch. 101 and 102 fill the mobile field; 103 starts the QR refresh and the message
     * send.
     */
    private static final int REQUEST_CHOOSE_CONTACT = 101;
    private static final int REQUEST_SELECT_FRIEND = 102;
    private static final int REQUEST_SHARE_XIAOHUI_CONTACT = 103;
    /**
     * Set once in loadIntentExtras. lookPlayId is sent on both share paths, while title and URL go
     * only into the in-app message.
     */
    private String lookPlayId;
    private String lookPlayTitle;
    private String lookPlayUrl;
    // 1: phone contact, 2: xiaohui contact
    private int selectedContactType = 1;

    @OnClick({R.id.li_toSelectFriend,R.id.load_contacts, R.id.send_sharing, com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view){
        // The load_contacts button opens the friend picker under REQUEST_SELECT_FRIEND, and the
        // li_toSelectFriend row opens the in-app contact share screen. Ids not listed here are
        // ignored.
        switch (view.getId()){
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.load_contacts:
                startSelectFriend();
                break;
            case R.id.send_sharing:
                shareToMobile();
                break;
            case R.id.li_toSelectFriend:
                startShareByXiaohuiContact();
                break;
        }
    }



    private void startShareByXiaohuiContact(){
        Intent intent=new Intent(LooplaySelectcontactActivity.this,ShareByXiaohuiContactActivity.class);
        startActivityForResult(intent,REQUEST_SHARE_XIAOHUI_CONTACT);
    }

    private void startChooseContact() {
        Intent intent = new Intent(this, ChooseContactActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_CONTACT);
    }

    private void startSelectFriend() {
        Intent intent = new Intent(this, ComSelectFriendActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_FRIEND);
    }


    /**
     * The format check runs on the raw field text before trimming; only the trimmed number is
     * shown in the confirmation and passed on. The request is sent only when the user taps yes,
     * and the no button just dismisses.
     */
    private void shareToMobile() {
        TextView textView = (TextView) findViewById(R.id.mobile);
        String mobilePhone = textView.getText().toString();
        if (!StringUtils.isMobile(mobilePhone)) {
            displayToast(getString(R.string.login_error_mobile));
            return;
        }
        mobilePhone = mobilePhone.trim();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.desktop_share_via_mobile_confirm_title);
        alertDialog.setMessage(getString(R.string.lookplay_share_mobile_confirm_txt, mobilePhone));
        // A final copy is needed because mobilePhone is reassigned above, and a lambda can only
        // capture effectively final locals.
        final String thePhone = mobilePhone;
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) -> sendMobileShare(thePhone, dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), LooplaySelectcontactActivity::dismissDialog);
        alertDialog.show();
    }

    /**
     * The confirmation dialog stays open until a callback dismisses it. On success a second dialog
     * follows; on failure the server's code and message go to handleBizError.
     */
    private void sendMobileShare(final String thePhone, DialogInterface dialog, int which) {
        OnLookService.getInstance().shareLookPlayToMobile(lookPlayId, thePhone, "", () -> dismissAndShowSuccess(dialog, thePhone),
                        (errCode, errMsg) -> dismissAndHandleError(dialog, errCode, errMsg));
    }

    private void dismissAndShowSuccess(DialogInterface dialog, String thePhone) {
        dialog.dismiss();
        showMobileShareSuccess(thePhone);
    }

    private void dismissAndHandleError(DialogInterface dialog, int errCode, String errMsg) {
        dialog.dismiss();
        handleBizError(errCode, errMsg);
    }

    /**
     * Static so it can be passed as a method reference for the no button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looplay_selectcontact);
        // Tints the send button with the skin's title bar color. sendSharing must already be bound
        // right after setContentView for this call to reach a view.
        int color= CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        sendSharing.setBackgroundColor(color);
        // Extras are read last, and this step also builds the spinner, whose listener toggles the
        // bound rows.
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        lookPlayId = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_PLAY_ID);
        lookPlayTitle = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME);
        lookPlayUrl = getIntent().getStringExtra(OnPlayDetailActivity.EXTRA_TOPIC);
        setupContactTypeSpinner();
    }

    /**
     * The list depends on the current user's flag. With mobile sharing enabled it holds phone
     * contact and then app contact; otherwise it holds app contact only.
     */
    private void setupContactTypeSpinner() {
        List<String> contactTypes=new ArrayList<>();
        User user=UserService.getInstance().getCurrentUser();
        if(user.isDesktopPlayMobileShareEnable()){
            contactTypes.add(getString(R.string.contacttype_phonecontact));
        }
        contactTypes.add(getString(R.string.contacttype_xiaohui));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contactTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectContactType.setAdapter(adapter);
        // Converts 15 dp to pixels for this screen. At density 2.0 this gives 30.0, cast down to
        // 30 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        spSelectContactType.setPadding(0, padding, 0,
                padding);
        spSelectContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means phone contact only when the phone entry was added. With sharing
                // enabled, position 0 gives type 1 and shows the mobile row, and position 1 gives
                // type 2. With sharing disabled, the single entry at position 0 gives type 2 and
                // shows the friend row.
                if(user.isDesktopPlayMobileShareEnable()&&position==0){
                    selectedContactType=1;
                    liContact.setVisibility(View.VISIBLE);
                    liToSelectFriend.setVisibility(View.GONE);
                }else{
                    liContact.setVisibility(View.GONE);
                    liToSelectFriend.setVisibility(View.VISIBLE);
                    selectedContactType=2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shown after a successful mobile share. Its only button closes the dialog and finishes the
     * activity.
     */
    private void showMobileShareSuccess(String thePhone) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.desktop_share_via_mobile_success_title);
        alertDialog.setMessage(getString(R.string.lookplay_share_mobile_success_txt, thePhone));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) -> dismissAndFinish(alertDialog, dialog, which));
        alertDialog.show();
    }

    private void dismissAndFinish(AlertDialog alertDialog, DialogInterface dialog, int which) {
        alertDialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results for the three request codes are handled here. Cancelled results
        // and unknown codes go to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_SELECT_FRIEND: {
                    // The friend picker returns a ComMemberListItem under comFriendInfo. Without
                    // one, the field is left as it is and the superclass is not called.
                    ComMemberListItem comFriendInfo = (ComMemberListItem) intent.getSerializableExtra("comFriendInfo");
                    if (comFriendInfo == null) {
                        return;
                    }
                    TextView textView = (TextView) findViewById(R.id.mobile);
                    textView.setText(comFriendInfo.getMobilePhone());
                }
                break;
                case REQUEST_CHOOSE_CONTACT: {
                    // The CHOSEN_CONTACT text is written straight into the mobile field, so an
                    // absent extra leaves the field empty.
                    String phone = intent.getStringExtra("CHOSEN_CONTACT");
                    TextView textView = (TextView) findViewById(R.id.mobile);
                    textView.setText(phone);
                }
                break;
                case REQUEST_SHARE_XIAOHUI_CONTACT:{
                    // The contact share screen returns its chosen conversations under list, and
                    // this cast is unchecked. A missing list ends handling without any send.
                    List<Conversation> messages= (List<Conversation>) intent.getSerializableExtra("list");
                    if(messages==null){
                        return;
                    }
                    // A fresh QR code is requested first. On success its URL is sent to every
                    // returned conversation; on failure a send-failed toast is shown and nothing
                    // is sent.
                    OnLookService.getInstance().refreshQRCode(lookPlayId, null, Integer.MAX_VALUE, (scaleQrCodeUrl,code)->sendLiveMsgToContacts(messages,scaleQrCodeUrl,code), (errCode, errMsg) ->  onQRCodeRefreshFailed(errCode, errMsg));

                }
                break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Each conversation gets its own CoupleMessageService keyed on its target, and each send
     * reports to onLiveMsgSent separately. The loop neither waits for nor checks those results, so
     * every conversation is tried.
     */
    private void sendLiveMsgToContacts(List<Conversation> messages,String scaleQrCodeUrl,String code){
        for(Conversation conversation:messages){
            String targetId=conversation.getTargetAtDomain();
            CoupleMessageService couplegroupMessageService=new CoupleMessageService(targetId);
            AbstractIMMessage abstractIMMessage=couplegroupMessageService.sendShareDesktopLiveMsg(scaleQrCodeUrl,lookPlayId, lookPlayTitle, lookPlayUrl, (errCode, errMsg) ->onLiveMsgSent(errCode, errMsg));
            LogUtils.v(logTag, "sendShareDesktopLiveMsg2User message has been sent:"+abstractIMMessage);
        }
    }


    private void onLiveMsgSent(int errCode, AbstractIMMessage msg) {
        // A positive errCode is used as a string resource id and resolved for the log; zero or
        // below is logged as success.
        if (errCode > 0) {
            Log.e(logTag, "sendShareDesktopLiveMsg failed:" +getString(errCode));
        } else {
            LogUtils.v(logTag, "sendShareDesktopLiveMsg successfully");
        }
    }
    private void onQRCodeRefreshFailed(int errCode, String errMsg) {
        Log.e(logTag, "refreshQRCode failed, code:" + errCode + " msg:" + errMsg);
        displayToast(R.string.user_im_send_failed);
    }
}
