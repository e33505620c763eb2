/*
 * Shows the current user's profile and sends each row tap to the screen that edits that field.
 * onCreate binds views and gives arrow icons and click listeners to rows, depending on an intent
 * extra and the user's enterprise and email flags. It then loads the avatar, asks the server for
 * fresh user info and builds the avatar option dialog. refreshUserInfo redraws the text fields
 * from userService's cached user and runs on every resume and after the server load. The avatar
 * changes either by an album pick chained through CropActivity in onActivityResult, or by a random
 * avatar fetched through an Observable wrapped around a callback-style request.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialog;
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialogListener;
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.model.RandomAvatarPojo;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

@Deprecated
@Route(path = "/me/info")
public class UserInfoActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";
    /**
     * The two request codes tell apart the two chained results in onActivityResult: the album pick
     * comes back first, then the crop.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_AVATAR = 2;

    @BindView(R.id.avatar_item)
    LinearLayout avatarItem;
    @BindView(R.id.user_truename)
    LinearLayout userTruename;
    @BindView(R.id.user_nickname)
    LinearLayout userNickname;
    @BindView(R.id.user_xiaohui_id)
    LinearLayout userXiaohuiId;
    @BindView(R.id.user_mobile)
    LinearLayout userMobile;
    @BindView(R.id.mail_item)
    LinearLayout mailItem;
    @BindView(R.id.password_item)
    LinearLayout passwordItem;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_truename)
    TextView trueName;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.xiaohui_id)
    TextView xiaohuiId;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.mail_title)
    TextView mailTitle;
    @BindView(R.id.user_mail)
    TextView mail;

    /**
     * userService holds the cached current user that refreshUserInfo and every click branch read
     * again each time.
     */
    private UserService userService = UserService.getInstance();
    private UserApiService userApiService = UserApiService.getInstance();
    /**
     * Built once at the end of onCreate and shown each time the avatar row is tapped.
     */
    private UploadUserAvatarOptionDialog avatarOptionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // The user is used below without a null check, so a current user must exist when this
        // screen is created.
        User user = userService.getCurrentUser();

        // When the extra is true, only the password row and the back button get listeners. The
        // other rows show no arrow and ignore taps.
        boolean isFromGroupInfo = getIntent().getBooleanExtra("isFromGroupToUserInfo", false);
        if (!isFromGroupInfo) {
            //不是企业账号,则可以修改个人信息
            if (!user.isEnterprise()) {
                addArrowIcon(userTruename);
                userTruename.setOnClickListener(this);

                addArrowIcon(userXiaohuiId);
                userXiaohuiId.setOnClickListener(this);

                addArrowIcon(userMobile);
                userMobile.setOnClickListener(this);
            }
            addArrowIcon(userNickname);
            userNickname.setOnClickListener(this);

            addArrowIcon(avatarItem);
            avatarItem.setOnClickListener(this);

            //需要邮箱验证的产品则显示邮箱
            if (user.isNeedAuthEmail()) {
                addArrowIcon(mailItem);
                mailItem.setOnClickListener(this);
            }
        }

        addArrowIcon(passwordItem);
        passwordItem.setOnClickListener(this);

        toolbarBack.setOnClickListener(this);

        // The cached URL is shown first, with the default drawable while loading and on failure.
        // The same 8 dp rounded-corner options are used again after a random avatar or a crop.
        GlideApp.with(this).load(user.getAvatarURL())
                .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8.0F), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);

        // refreshUserInfo takes nothing from the response. On success it simply rereads
        // userService's current user.
        userApiService.loadUserInfo(this::refreshUserInfo, this::handleBizError);

        // The dialog is only needed after the avatar row is tapped, and that cannot happen before
        // onCreate returns.
        initAvatarDialog();
    }

    private void initAvatarDialog() {
        this.avatarOptionDialog = UploadUserAvatarOptionDialog.build(this, new UploadUserAvatarOptionDialogListener() {
            @Override
            public void onSelectAlbumClicked() {
                pickAlbumImage();
            }

            @Override
            public void onSelectRandomAvatarClicked() {
                // The request runs on the io scheduler and its result comes back on the main
                // thread, so saveAndShowAvatar can update Glide and the ImageView. The Disposable
                // is added to the inherited compositeDisposable.
                Disposable disposable = requestRandomAvatar()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::saveAndShowAvatar, this::handleError);
                compositeDisposable.add(disposable);
            }

            // Stores a non-empty URL for the current user and posts UpdateUserAvatarEvent so other
            // screens can reload the avatar. The value may be an empty string, because
            // parseRandomAvatar and onRandomAvatarFailed emit "" instead of an error; that is ignored.
            private void saveAndShowAvatar(String avatarUrl) throws Exception {
                if (TextUtils.isEmpty(avatarUrl)) {
                    return;
                }
                // The URL is saved before the event is posted, so a screen that rereads the stored
                // avatar when the event arrives gets the new value.
                userService.saveAvatarUrl(userService.getCurrentUserId(), avatarUrl);
                EventBus.getDefault().post(new UpdateUserAvatarEvent());
                GlideApp.with(UserInfoActivity.this).load(avatarUrl)
                        .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8.0F), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(ivAvatar);
            }

            private void handleError(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume makes edits made in the child activities started from onClick
        // appear when the user comes back.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        User user = userService.getCurrentUser();
        String nickname = user.getAllNickNames();
        // A blank combined nickname is replaced by a fixed placeholder text instead of an empty
        // field.
        if (StringUtils.isNotBlank(nickname)) {
            this.nickname.setText(nickname);
        } else {
            this.nickname.setText("未设置昵称");
        }
        trueName.setText(user.getTrueName());
        // An empty mobile leaves the TextView with whatever text it already has.
        if (!TextUtils.isEmpty(user.getMobile())) {
            mobile.setText(user.getMobile());
        }
        xiaohuiId.setText(user.getXiaohuiHao());
        mail.setText(user.getMail());

        // The mail title has three cases. Verification required but not done shows
        // user_unauth_mail, verification required and done shows user_auth_mail, and no
        // verification shows the plain user_mail.
        if (user.isNeedAuthEmail() && !user.getAuthMail()) {
            mailTitle.setText(R.string.user_unauth_mail);
        } else if (user.isNeedAuthEmail() && user.getAuthMail()) {
            mailTitle.setText(R.string.user_auth_mail);
        } else {
            mailTitle.setText(R.string.user_mail);
        }

    }

    @Override
    public void onClick(View v) {
        // Only views given this listener in onCreate get here, so a row left without a listener
        // never reaches its case.
        switch (v.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.avatar_item:
                avatarOptionDialog.show();
                break;
            case R.id.user_nickname:
                Intent nickNameIntent = new Intent(this, EditUserNicknameActivity.class);
                startActivity(nickNameIntent);
                break;
            case R.id.user_mobile:
                Intent mobileIntent;
                // Without a mobile the user binds one directly. With a mobile,
                // ValidateMobileActivity checks the current number first, with valid_type "2". The
                // title and hint extras are string resource IDs, not text.
                if (TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    mobileIntent = new Intent(this, BindMobileActivity.class);
                } else {
                    mobileIntent = new Intent(this, ValidateMobileActivity.class);
                    mobileIntent.putExtra("toolbar_title", R.string.change_user_mobile);
                    mobileIntent.putExtra("valid_hint", R.string.validate_user_mobile);
                    mobileIntent.putExtra("valid_type", "2");
                }
                startActivity(mobileIntent);
                break;
            case R.id.password_item:
                Intent passwordIntent;
                // Without a mobile the password is changed directly. With a mobile it goes through
                // ValidateMobileActivity first, with valid_type "5".
                if (TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    passwordIntent = new Intent(this, ChangePasswordActivity.class);
                } else {
                    passwordIntent = new Intent(this, ValidateMobileActivity.class);
                    passwordIntent.putExtra("toolbar_title", R.string.resetpwd);
                    passwordIntent.putExtra("valid_hint", R.string.validate_mobile_hint);
                    passwordIntent.putExtra("valid_type", "5");
                }
                startActivity(passwordIntent);
                break;
            case R.id.mail_item:
                Intent mailIntent;
                // The mail flow also branches on whether a mobile exists, not on the mail. With a
                // mobile, validation with valid_type "4" comes before binding a mail.
                if (TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    mailIntent = new Intent(this, BindMailActivity.class);
                } else {
                    mailIntent = new Intent(this, ValidateMobileActivity.class);
                    mailIntent.putExtra("toolbar_title", R.string.bind_mail);
                    mailIntent.putExtra("valid_hint", R.string.validate_mobile_hint);
                    mailIntent.putExtra("valid_type", "4");
                }
                startActivity(mailIntent);
                break;
            case R.id.user_xiaohui_id:
                // Once getUpdateXiaohuiId is true, the tap does nothing, so the ID can be edited
                // only while that flag is false.
                if (userService.getCurrentUser().getUpdateXiaohuiId())
                    return;
                Intent xiaohuiIdIntent = new Intent(this, EditXiaohuiIdActivity.class);
                xiaohuiIdIntent.putExtra("xiaohuiId", userService.getCurrentUser().getXiaohuiHao());
                startActivity(xiaohuiIdIntent);
                break;
            case R.id.user_truename:
                Intent trueNameIntent = new Intent(this, EditUserTruenameActivity.class);
                startActivity(trueNameIntent);
                break;
            default:
                break;
        }
    }

    private void pickAlbumImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A cancelled pick or crop leaves the avatar as it was.
                if (resultCode == Activity.RESULT_OK) {
                    cropPickedImage(data);
                }
                break;
            case REQUEST_CROP_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen returns a file path under "avatar_path". It is decoded on
                    // the main thread and only shown. Unlike the random avatar, this path saves
                    // nothing to userService and posts no event.
                    String imagePath = data.getStringExtra("avatar_path");
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    GlideApp.with(this).load(bitmap)
                            .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8.0F), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(ivAvatar);
                }
                break;
            default:
                break;
        }
    }

    private void cropPickedImage(Intent data) {
        Uri srcUri = data.getData();
        Intent cropIntent = new Intent(this, CropActivity.class);
        // The same "avatar_path" key carries the source Uri going in and a String file path coming
        // back.
        cropIntent.putExtra("avatar_path", srcUri);
        startActivityForResult(cropIntent, REQUEST_CROP_AVATAR);
    }


    /**
     * Appends a 7 × 12 dp arrow, centred vertically with a 15 dp right margin. addView puts it
     * after the row's existing children, so it ends up at the trailing edge.
     */
    private void addArrowIcon(LinearLayout parent) {
        ImageView icon = new ImageView(this);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setImageResource(R.drawable.right_arrow);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(7F), DensityUtil.dp2px(12F));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DensityUtil.dp2px(15F);
        parent.addView(icon, layoutParams);
    }

    private Observable<String> requestRandomAvatar() {
        // unsafeCreate passes the Observer straight to fetchRandomAvatar, so the request callbacks
        // call onNext and onComplete on it directly.
        return Observable.unsafeCreate(this::fetchRandomAvatar);
    }

    /**
     * GET with the current user's token. Both the success and the failure callback emit a String
     * value and never call onError, so subscribe's error handler is not reached from here.
     */
    private void fetchRandomAvatar(final Observer subscriber) {
        ChatServerRequest.build()
                .url("/business/user/avatar/update")
                .param("token", userService.getCurrentUserToken())
                .success(jsonRestResponse -> parseRandomAvatar(subscriber, jsonRestResponse))
                .fail(jsonRestResponse -> onRandomAvatarFailed(subscriber, jsonRestResponse))
                .get();
    }

    private static void parseRandomAvatar(Observer subscriber, JsonRestResponse jsonRestResponse) {
        try {
            // The response's toString output is parsed again as JSON into RandomAvatarPojo. A
            // parse exception is caught and turned into an empty emission.
            RandomAvatarPojo avatarPojo = GsonUtil.gsonToBean(jsonRestResponse.toString(), RandomAvatarPojo.class);
            LogUtils.v(TAG, "[loadRandomAvatar] 成功， avatarUrl = " + avatarPojo.getAvatarUrl());
            if (!TextUtils.isEmpty(avatarPojo.getAvatarUrl())) {
                subscriber.onNext(avatarPojo.getAvatarUrl());
                subscriber.onComplete();
            } else {
                subscriber.onNext("");
                subscriber.onComplete();
            }
        } catch (Exception e) {
            LogUtils.v(TAG, "[loadRandomAvatar] parse json error!");
            subscriber.onNext("");
        }
    }

    private static void onRandomAvatarFailed(Observer subscriber, JsonRestResponse jsonRestResponse) {
        // The response argument is not read. Only a log line records the failure.
        LogUtils.v(TAG, "[loadRandomAvatar] network fail");
        subscriber.onNext("");
    }
}
