/*
 * Builds the "me" tab of the main screen: a profile header plus setting items. All items share one
 * no-double-click listener that dispatches on view id to an activity, a router path or the logout
 * dialog. onCreateView inflates the layout, applies the current skin's title-bar colour and icons,
 * and shows or hides items from the current user's feature flags and the chat server's
 * configuration. onResume refreshes the name and avatar, then fires three asynchronous requests
 * whose callbacks update the about, message and friend badges. Those callbacks write into views
 * found in onCreateView, so that method must have run first.
 */
package zenmeto.cn.xiaohui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.activity.UserFeedbackListActivity;
import zenmeto.cn.xiaohui.domain.DomainQrCodeActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.CheckForUpdateResult;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.user.message.CommonSettingActivity;
import zenmeto.cn.xiaohui.user.message.MessageListActivity;
import zenmeto.cn.xiaohui.user.message.MessageService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.user.statistics.StatisticsActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.track.XHEventTracker;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.route.RouteProxy;

import org.json.JSONException;

public class UserFragment extends AbstractMainActivityFragment {

    private static final String TAG = "UserFragment";
    /**
     * MessageService is created per fragment instance, while UserService is the shared singleton.
     */
    private MessageService messageService = new MessageService();
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView departNameView;
    private SettingItemView messageItem;
    private SettingItemView friendsItem;
    private View logoutView;
    private UserService userService = UserService.getInstance();

    private SettingItemView spaceItem;
    private View lineSpaceView;

    /**
     * One listener serves every item; NoDoubleClickListener filters quick repeated taps before
     * noDoubleClick runs, and ids without a case fall to default and do nothing.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
                // The profile header, the avatar and the personal card item all open the same card
                // screen.
                case  R.id.cl_user_profile:
                case R.id.user_avatar:
                case R.id.personal_card:
                    // The card screen is launched with the activity itself, so a detached fragment
                    // or a finishing or destroyed activity skips the launch.
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed()) {
                        break;
                    }
                    MyPersonalCardActivity.goActivity(getActivity());
                    break;

               case R.id.statistics:
                   startActivity(new Intent(getContext(), StatisticsActivity.class));
               break;

                // Same guard as the card case, even though navigation here goes through the router
                // rather than through the activity.
                case R.id.xh_wallet:
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed()) {
                        break;
                    }

                    RouteProxy.navigate("/me/wallet");
                    break;
                case  R.id.system_message:
                    startActivity(new Intent(getContext(), MessageListActivity.class));
                    break;
                case R.id.space:
                    openSpace();
                    break;
                case R.id.friends:
                    Intent intent;
                    // Public users get the IM contacts list; all others get the enterprise contact
                    // directory.
                    if (userService.getCurrentUser().isPublic()) {
                        intent = new Intent(getContext(), IMContactsActivity.class);
                    } else {
                        intent = new Intent(getContext(), EnterpriseContactActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.network_status:
                    startActivity(new Intent(getContext(), NetworkStatusActivity.class));
                    break;
                case R.id.setting_set:
                    startActivity(new Intent(getContext(), CommonSettingActivity.class));
                    break;
                case R.id.logout:
                    // Nothing happens until the user picks: yes calls the superclass logout, no
                    // only dismisses the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
                    dialog.setTitle(R.string.user_logout);
                    dialog.setMessage(getString(R.string.user_logout_confirm));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), this::onLogoutConfirmed);
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), this::onLogoutCancelled);
                    dialog.show();
                    break;
                case R.id.about:
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;
                // This case and the feedback item lookup in onCreateView both use the id from
                // another package's R class, so they must name the same resource.
                case com.yunbiaoju.online.R.id.feedbackItem://反馈
                    openFeedback();
                    break;
                case R.id.clear:
                    startActivity(new Intent(getActivity(), CacheClearTotalCountActivity.class));
                    break;
                case R.id.siv_help:
                    // Opens the fixed help page through the web-view route; unlike the space page,
                    // the more menu stays enabled here.
                    ARouter.getInstance().build("/h5/webview")
                            .withString("url", "https://help.example/?hide_progress_bar=true&need_toolbar=false")
                            .withString("title", "\u5e2e\u52a9\u4e2d\u5fc3")
                            .withBoolean("disableMore", false)
                            .navigation();
                    break ;
                case R.id.email:
                    XHMailBizUtils.startMainMail(UserFragment.this.getActivity());
                    break;
                case R.id.scan_to_login:
                    startActivity(new Intent(getContext(),ScanLoginHelperActivity.class));
                    break;
                case R.id.siv_domain_qrcode:
                    startActivity(new Intent(getContext(),DomainQrCodeActivity.class));
                    break;
                default:
                    break;
            }
        }

        // Used as a DialogInterface.OnClickListener through a method reference; the dialog and
        // which arguments are ignored.
        private void onLogoutConfirmed(DialogInterface dialog, int which) {
            logout();
        }

        private void onLogoutCancelled(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Device info is reported before the feedback list opens, and it is reported even when the
     * fragment is detached and no screen opens.
     */
    private void openFeedback() {
        XHEventTracker.getINSTANCE().reportDeviceInfo();
        if(this.getActivity()!=null){
            startActivity(new Intent(this.getActivity(), UserFeedbackListActivity.class));
        }
    }

    /**
     * An empty space API falls back to the native zone screen. Otherwise the login path is
     * appended to the base, adding a slash only when it is missing: "base" and "base/" both become
     * "base/login?need_toolbar=false".
     */
    private void openSpace() {
        String url = ChatServerService.getInstance().getCurrentChatServer().getSpaceApi();
        if (TextUtils.isEmpty(url)) {
            startActivity(new Intent(getActivity(), ZenmetoZoneActivity.class));
        } else {
            url = url + (url.endsWith("/") ? "" : "/") + "login?need_toolbar=false";
            ARouter.getInstance().build("/h5/webview")
                    .withString("url", url)
                    .withBoolean("disableMore", true)
                    .navigation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container.
        View view = layoutInflater.inflate(R.layout.fragment_user, container, false);
        friendsItem = view.findViewById(R.id.friends);
        avatarView = view.findViewById(R.id.user_avatar);
        avatarView.setOnClickListener(clickListener);
        logoutView = view.findViewById(R.id.logout);
        view.findViewById(R.id.cl_user_profile).setOnClickListener(clickListener);

        // The skin entity supplies both the header colour, parsed from its string form, and every
        // item icon set below.
        SkinEntity skinEntity = SkinService.getSkinEntity();
        int titlebarColor = CommonUtils.parseColor(skinEntity.getTitleBarColor());
        view.findViewById(R.id.cl_user_profile).setBackground(new ColorDrawable(titlebarColor));

        nicknameView = view.findViewById(R.id.nickname);
        departNameView = view.findViewById(R.id.tv_departname);

        messageItem = view.findViewById(R.id.system_message);
        messageItem.setOnClickListener(clickListener);
        messageItem.setImage(skinEntity.getMineTheme().getMine_message());

        SettingItemView setItem = view.findViewById(R.id.setting_set);
        setItem.setOnClickListener(clickListener);
        setItem.setImage(skinEntity.getMineTheme().getMine_setting());

        SettingItemView statusItem = view.findViewById(R.id.network_status);
        statusItem.setOnClickListener(clickListener);
        statusItem.setImage(skinEntity.getMineTheme().getMine_network_status());

        SettingItemView statisticsItem = view.findViewById(R.id.statistics);
        statisticsItem.setOnClickListener(clickListener);
        statisticsItem.setImage(skinEntity.getMineTheme().getMine_statistics());

        SettingItemView walletItem =  view.findViewById(R.id.xh_wallet);
        View walletLine = view.findViewById(R.id.wallet_line);
        walletItem.setOnClickListener(clickListener);
        walletItem.setImage(skinEntity.getMineTheme().getMine_wallet());
        // The wallet item and its divider are shown or hidden together from the user's wallet
        // flag.
        boolean walletEnable = UserService.getInstance().getCurrentUser().isWalletEnable();
        if (walletEnable) {
            walletItem.setVisibility(View.VISIBLE);
            walletLine.setVisibility(View.VISIBLE);
        } else {
            walletItem.setVisibility(View.GONE);
            walletLine.setVisibility(View.GONE);
        }

        SettingItemView cardItem = view.findViewById(R.id.personal_card);
        cardItem.setOnClickListener(clickListener);
        cardItem.setImage(skinEntity.getMineTheme().getMine_personal_card());

        SettingItemView clearItem = view.findViewById(R.id.clear);
        clearItem.setImage(skinEntity.getMineTheme().getMine_clear_cache());
        clearItem.setOnClickListener(clickListener);

        view.findViewById(R.id.about)
                .setOnClickListener(clickListener);

        spaceItem = view.findViewById(R.id.space);
        lineSpaceView = view.findViewById(R.id.line_space);
        spaceItem.setOnClickListener(clickListener);
        spaceItem.setImage(skinEntity.getMineTheme().getMine_space());

        friendsItem.setImage(skinEntity.getMineTheme().getMine_address());

        // The friends item and its divider show only when the relation book is enabled; the click
        // listener is attached only in that case, so a hidden item has none.
        User currentUser = userService.getCurrentUser();
        if (currentUser.isRelationBookEnable()) {
            lineSpaceView.setVisibility(View.VISIBLE);
            friendsItem.setVisibility(View.VISIBLE);
            friendsItem.setOnClickListener(clickListener);
        } else {
            view.findViewById(R.id.line_space).setVisibility(View.GONE);
            friendsItem.setVisibility(View.GONE);
        }
        // Icon and listener are set, then the item and its divider are hidden in every case.
        SettingItemView domainQrcodeItem = view.findViewById(R.id.siv_domain_qrcode);
        domainQrcodeItem.setImage(skinEntity.getMineTheme().getMine_domain_qrcode());
        domainQrcodeItem.setOnClickListener(clickListener);
        domainQrcodeItem.setVisibility(View.GONE);
        view.findViewById(R.id.line_siv_domain_qrcode).setVisibility(View.GONE);

        logoutView.setOnClickListener(clickListener);
        reloadPrimaryColor(view);

        SettingItemView emailItem = view.findViewById(R.id.email);
        // The mail item shows only when the server's mail API is an http or https URL and the user
        // is not on the salable version; otherwise it stays gone with no listener.
        if (URLUtil.isNetworkUrl(ChatServerService.getInstance().getCurrentChatServer().getMailApi())
            && !currentUser.isSalableVersionEnable()
            ) {
            emailItem.setVisibility(View.VISIBLE);
            emailItem.setOnClickListener(clickListener);
            emailItem.setImage(skinEntity.getMineTheme().getMine_email());
        } else {
            emailItem.setVisibility(View.GONE);
        }


        // Unlike most items, feedback has no condition and is always made visible.
        SettingItemView feedback = view.findViewById(com.yunbiaoju.online.R.id.feedbackItem);
            feedback.setOnClickListener(clickListener);
            feedback.setImage(skinEntity.getMineTheme().getMine_feedback());
            feedback.setVisibility(View.VISIBLE);
        SettingItemView helpItem = view.findViewById(R.id.siv_help);
        helpItem.setOnClickListener(clickListener);
        helpItem.setImage(skinEntity.getMineTheme().getMine_help());

        SettingItemView  scanLoginItem =   view.findViewById(R.id.scan_to_login);
        scanLoginItem.setOnClickListener(clickListener);
        scanLoginItem.setImage(skinEntity.getMineTheme().getMine_icon_scan_login_helper());

        return view;
    }

    /**
     * check版本更新并小红点提示
     */
    private void refreshAboutBadge() {
        // Runs on every resume. The about item is found through the activity's view tree, not the
        // fragment's root, so the method returns early when the activity is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed()) {
            return;
        }
        SettingItemView about = getActivity().findViewById(R.id.about);
        // The icon is reset from the skin before each check.
        about.setImage(SkinService.getSkinEntity().getMineTheme().getMine_about());
        // The success callback only touches the captured item view; failures go to the superclass
        // error handler and leave the badge as it was.
        UpdateService.getInstance().checkForUpdate(e -> updateAboutBadge(about, e)
                , this::handleBizErrorWithoutToastCommonErr);
    }

    private static void updateAboutBadge(SettingItemView about, CheckForUpdateResult e) {
        // Hidden whenever no update is available, so a badge from an earlier check is cleared.
        if (e.isUpdateAvailable()) {
            about.setBadgeVisibility(View.VISIBLE);
        } else {
            about.setBadgeVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes to the current user made elsewhere appear when the
        // tab returns.
        User user = UserService.getInstance().getCurrentUser();
        LogUtils.v("user", "resume current user: " + user.getTrueName());
        nicknameView.setText(user.getTrueName());
        // The department line is hidden on every resume, whatever the user's data.
        departNameView.setVisibility(View.GONE);
        // The avatar is cropped to a circle, with the default drawable both while loading and when
        // the load fails.
        GlideApp.with(this)
                .load(user.getAvatarURL())
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(avatarView);

        refreshAboutBadge();
        loadUnreadCount();
        getUnHandledNewFriend();
    }

    private void loadUnreadCount() {
        messageService.getUnread(this::showUnreadBadge, this::handleBizErrorWithoutToastCommonErr);
    }

    private void showUnreadBadge(JsonRestResponse result) {
        try {
            // The badge gets the server's total_size count; a missing or non-integer field is
            // logged and leaves the badge unchanged.
            messageItem.setBadge(result.getInt("total_size"));
        } catch (JSONException e) {
            Log.e("UserFragment", "json error", e);
        }
    }

    public void getUnHandledNewFriend(){
        // Requested only when the friend feature is enabled; otherwise the friend badge keeps
        // whatever state it had.
        if(userService.getCurrentUser().isFriendEnable()){
            NewFriendService.getInstance().getUnHandledNewFriends(
                    resultList -> {
                        showFriendBadge(resultList);
                    }
                    , this::handleBizErrorWithoutToastCommonErr);
        }
    }

    private void showFriendBadge(List resultList) {
        // Any non-empty list of unhandled requests shows the badge and an empty list hides it;
        // only the size is read, so the raw List type is enough.
        if(resultList.size()>0){
            friendsItem.setBadgeVisibility(View.VISIBLE);
        } else {
            friendsItem.setBadgeVisibility(View.GONE);
        }

    }

}
