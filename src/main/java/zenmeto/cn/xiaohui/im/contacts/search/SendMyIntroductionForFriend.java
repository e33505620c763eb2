/*
 * Screen where the logged-in user sends a friend request to the account passed in the intent under
 * NAME_KEY. onCreate first rejects the user's own id and users who cannot add friends, each time
 * showing a toast and finishing. Otherwise it fills the introduction text from the user's real
 * name, wires the send button, and searches the account so a tip can name the target's nick name
 * once the result arrives. Pressing send posts the introduction text as the remark through
 * SearchFriendService. On success the screen finishes with RESULT_OK for the caller that started
 * it with REQUEST_CODE.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class SendMyIntroductionForFriend extends BaseNeedLoginBizActivity {
    /**
     * Used by UserInfoListItemAdapter.actionStart with startActivityForResult, so the caller can
     * match the RESULT_OK set in closeActivity.
     */
    public static final int REQUEST_CODE = 111;
    public static final String TAG = SendMyIntroductionForFriend.class.getName();


    public static final String NICK_NAME_KEY = "nickName";



    /**
     * Extra key for the target account; onCreate compares it with the current user's id and passes
     * it on to both the search and the invite.
     */
    public static final String NAME_KEY = "n";

    private UserService userService;

    public SendMyIntroductionForFriend() {
        userService = UserService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_for_friend);
        Intent intent = getIntent();
        String xiaohuiId = intent.getStringExtra(NAME_KEY);

        User user = userService.getCurrentUser();
        // Calling equals on the user's id means a missing extra (null) simply fails the check;
        // getCurrentUser must return a user here.
        if (user.getXiaohuiHao().equals(xiaohuiId)) {
            displayToast(R.string.user_can_not_add_yourself);
            finish();
            return;
        }
        bindMyIntroduction(xiaohuiId);
        LogUtils.v(TAG, "find nick name and display tip by xiaohui id:" + xiaohuiId);
        if (user.isFriendEnable()) {
            searchUserByAccount(xiaohuiId);
        } else {
            displayToast(R.string.scan_can_not_add_friend);
            finish();
            return;
        }
        // Reached only when the search was started, because both finishing branches return before
        // the back button is wired.
        setupBackButton();
    }

    private void searchUserByAccount(String xiaohuiId) {
        SearchFriendService.getInstance().getSearchList(xiaohuiId, this::onSearchResult, this::handleBizError);
    }

    /**
     * Exactly one match shows the tip and no match shows a toast and closes the screen. Several
     * matches are only logged, and the tip keeps whatever text the layout gives it.
     */
    private void onSearchResult(List<UserInfo> userInfos) {
        if (userInfos != null && userInfos.size() == 1) {
            UserInfo userInfo = userInfos.get(0);
            showIntroductionTip(userInfo.getNickName());
        }else if(userInfos == null || userInfos.size() ==0){
            displayToast(R.string.scan_can_not_find_friend);
            finish();
        }else {
            Log.w(TAG,"there is more than 1 user for xiaohui id:"+userInfos);
        }
    }

    private void showIntroductionTip(String nickName) {
        TextView introductionView = findViewById(R.id.offer_your_introduction_tip);
        // The nick name is formatted into the placeholder of the tip string resource.
        String tip = getString(R.string.user_offer_your_introduction_tip, nickName);
        introductionView.setText(tip);
    }

    private void bindMyIntroduction(String xiaohuiId) {
        TextView myIntroductionView = findViewById(R.id.my_introduction);
        User user = userService.getCurrentUser();
        String name = user.getTrueName();
        Resources resources = getResources();
        myIntroductionView.setText(resources.getString(R.string.user_my_introduction, name));


        setupSendButton(xiaohuiId);

    }

    private void setupSendButton(String xiaohuiId) {
        View button = findViewById(R.id.send_apply_btn);
        button.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        button.setOnClickListener(v -> {
            sendApply(button, xiaohuiId, v);
        });
    }

    private void sendApply(View button, String name, View v) {
        // Disabled before sending so repeated taps do not post the same invitation while the
        // request is pending.
        button.setEnabled(false);
        TextView introTv = findViewById(R.id.my_introduction);
        // The remark is the introduction view's current text, or empty when the view holds none.
        String remark = "";
        CharSequence remarkStr = introTv.getText();
        if (remarkStr != null) {
            remark = remarkStr.toString();
        }
        SearchFriendService.getInstance().addFriend(name, remark, this::closeActivity, this::handleBizError);

    }

    /**
     * Success callback for addFriend; the empty result intent only carries RESULT_OK back to the
     * REQUEST_CODE caller.
     */
    public void closeActivity() {
        displayToast(R.string.user_im_send_apply_successful);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void setupBackButton() {
        // The toolbar back id comes from the com.yunbiaoju.online R class, not from this app's R.
        View view = findViewById(com.yunbiaoju.online.R.id.toolbar_back);
        view.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }
}
