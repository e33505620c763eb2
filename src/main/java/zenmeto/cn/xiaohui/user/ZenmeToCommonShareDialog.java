/*
 * Bottom dialog that lists share actions and either carries them out itself or reports the chosen
 * type to a callback. The Builder fills a deduplicated list of ShareType values from a
 * ShareDataBean's orders and may keep the bean; build copies the builder's fields into a new
 * dialog. onActivityCreated turns the type list into adapter items in the same order. A tap maps
 * its position back to the type: without a stored bean every tap goes to the callback, and with
 * one most types run a built-in action. Every tap, and the cancel button, closes the dialog.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.user.adapter.ZenmeToCommonShareItemAdapter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WXShareUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 发布分享 弹框
 */
public class ZenmeToCommonShareDialog extends BaseBottomDialog {


    /**
     * Captured when the dialog object is created, so the built-in actions launch from whichever
     * activity was on top at build time; get() returns null once that activity has been collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(ActivityUtils.getTopActivity());

    @BindView(com.yunbiaoju.online.R.id.recycler_view)
    RecyclerView rvData;
    ZenmeToCommonShareItemAdapter shareAdapter;
    @BindView(R.id.id_tv_cancel)
    TextView idTvCancel;
    /**
     * 分享列表
     */
    private List<Integer> shareTypes;
    /**
     * Receives the tapped ShareType value. In callback-only mode it gets every tap; otherwise it
     * handles MAIL, REFRESH and FORWARD outside type 5, and both WeChat types when set.
     */
    private OnClickByTypeCallBack clickCallback;
    /**
     * Held softly; addEmptyShareType leaves it null, and a null value switches item clicks into
     * callback-only mode.
     */
    private SoftReference<ShareDataBean> shareData;
    /**
     * 公告栏 的类型
     */
    private Integer noticeBoardType;

    /**
     * Copies references, not contents: the dialog shares the builder's list and bean reference.
     */
    private static ZenmeToCommonShareDialog createFromBuilder(Builder builder) {
        ZenmeToCommonShareDialog sm = new ZenmeToCommonShareDialog();
        sm.shareTypes = builder.shareTypes;
        sm.shareData = builder.shareData;
        sm.clickCallback = builder.clickCallback;
        sm.noticeBoardType = builder.noticeBoardType;
        return sm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_zenmeto_common_share;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No types means neither add method was called, so the dialog closes at once instead of
        // showing an empty list.
        if (shareTypes == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Items must follow shareTypes order, because clicks look up the type by adapter position.
        List<ZenmeToCommonShareItemAdapter.ShareItem> shareItems = buildShareItems();
        ZenmeToCommonShareItemAdapter shareAdapter = new ZenmeToCommonShareItemAdapter(getContext(), shareItems);
        setupAdapter(shareAdapter);
        rvData.setAdapter(shareAdapter);

    }

    @NotNull
    private List<ZenmeToCommonShareItemAdapter.ShareItem> buildShareItems() {
        List<ZenmeToCommonShareItemAdapter.ShareItem> shareItems = new ArrayList<>();
        // A type without a case adds no item, so list positions only line up with shareTypes when
        // it holds ShareType constants; a null entry throws when the switch unboxes it.
        Iterator<Integer> iterator = this.shareTypes.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            switch (next) {
                case ShareType.FORWARD:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_share_forward, "转发", ShareType.FORWARD));
                    break;
                case ShareType.COMPANY_NOTICE:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_raise_companynotice, "公告", ShareType.COMPANY_NOTICE));
                    break;
                case ShareType.WECHAT_FRIEND:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_railse_weichat, "微信好友", ShareType.WECHAT_FRIEND));
                    break;
                case ShareType.WECHAT_MOMENTS:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_railse_moments, "朋友圈", ShareType.WECHAT_MOMENTS));
                    break;
                case ShareType.COPY_LINK:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_raise_copylink, "复制URL", ShareType.COPY_LINK));
                    break;
                case ShareType.QR_CODE:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_raise_qrcode, "生成二维码", ShareType.QR_CODE));
                    break;
                case ShareType.BROWSER:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_onclud_browser, "浏览器打开", ShareType.BROWSER));
                    break;
                case ShareType.MAIL:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_share_mail, "邮件", ShareType.MAIL));
                    break;
                case ShareType.REFRESH:
                    shareItems.add(new ZenmeToCommonShareItemAdapter.ShareItem(R.drawable.icon_share_refresh, "刷新", ShareType.REFRESH));
                    break;
            }
        }
        return shareItems;
    }

    private void setupAdapter(ZenmeToCommonShareItemAdapter shareAdapter) {
        shareAdapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder vh, int position) {
                Integer integer = shareTypes.get(position);
                if (shareData == null) {
                    if (clickCallback != null) {
                        clickCallback.onClick(integer);
                    }
                } else {
                    ShareDataBean shareDataBean = shareData.get();
                    switch (integer) {
                        case ShareType.FORWARD: {
                            // The null check is needed because noticeBoardType is an Integer set
                            // only by setShareNoticeBoardType; comparing a null Integer with == to
                            // an int would throw on unboxing.
                            if (noticeBoardType != null && noticeBoardType == ShareNoticeBoardType.NOTICE_BOARD_TYPE_5) {
                                //纸币
                                String price = "unknown";
                                if (shareDataBean.price !=null) {
                                    // Float.toString keeps the short decimal form, so 12.3f
                                    // becomes "12.3" rather than the binary expansion new
                                    // BigDecimal(float) would give. Dividing by 1 at scale 2 with
                                    // HALF_UP then yields "12.30", and 9.999f would give "10.00".
                                    price =  new BigDecimal(Float.toString(shareDataBean.price)).divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP).toString();
                                }
                                // The formatted price takes the place of the description, e.g.
                                // "¥12.30", or "¥unknown" when the bean has no price.
                                shareToConversation(shareDataBean.title, "¥"+price, shareDataBean.url, shareDataBean.imgUrl);
                            } else {
                                if (clickCallback != null) {
                                    clickCallback.onClick(integer);
                                }
                            }
                        }
                        break;
                        case ShareType.COMPANY_NOTICE:
                            shareToNoticeBoard(shareDataBean);
                            break;
                        case ShareType.MAIL:
                        case ShareType.REFRESH:
                            if (clickCallback != null) {
                                clickCallback.onClick(integer);
                            }
                            break;
                        case ShareType.WECHAT_FRIEND:
                        case ShareType.WECHAT_MOMENTS:
                            // A registered callback takes over both WeChat types, so the built-in
                            // share only runs when none is set.
                            if (clickCallback != null) {
                                clickCallback.onClick(integer);
                            } else {
                                // 0: 微信好友, 1: 朋友圈
                                WXShareUtils.shareToOtherApp(activityRef.get(), shareDataBean.title, shareDataBean.desc, shareDataBean.imgUrl, shareDataBean.url, integer == ShareType.WECHAT_FRIEND ? 0 : 1);
                            }
                            break;
                        case ShareType.QR_CODE:
                            showQrCode(shareDataBean.url);
                            break;
                        case ShareType.COPY_LINK:
                            copyLink(shareDataBean.url);
                            break;
                        // This is the last case, so it needs no break; a type not listed here does
                        // nothing before the dialog closes.
                        case ShareType.BROWSER:
                            openInBrowser(shareDataBean.url);

                    }
                }
                // Runs after every branch, callback-only mode included, so each tap closes the
                // dialog; the state-loss variant does not throw if the host has already saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        idTvCancel.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void shareToConversation(String title, String desc, String url, String imgUrl) {
        // A blank title stops the forward with a toast; a blank description becomes an empty
        // string before launching.
        if (StringUtils.isBlank(title)) {
            showToast(getString(R.string.getforward_datanull));
            return;
        }
        if (StringUtils.isBlank(desc)) {
            desc = "";
        }
        ShareConversationListActivity.startFromWeb(activityRef.get(), title, desc, url, imgUrl, 291);
    }

    private void shareToNoticeBoard(final ShareDataBean shareDataBean) {
        // Publishing requires the current user's notice-add permission, checked before the title,
        // so users without it always see the permission toast.
        if (!UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable()) {
            showToast("您还没有权限发布哦！");
            return;
        }
        if (StringUtils.isBlank(shareDataBean.title)) {
            showToast(getString(R.string.getshare_datanull));
            return;
        }

        NoticeBoardPublishActivity.shareToNoticeBoard(activityRef.get(), shareDataBean, noticeBoardType);
    }


    private void showQrCode(String url) {
        QrVideoPlayDialog qrVideoPlayDialog = QrVideoPlayDialog.newInstance(url);
        // The captured activity must be an AppCompatActivity, because its support fragment manager
        // hosts the QR dialog.
        qrVideoPlayDialog.show(((AppCompatActivity)activityRef.get()).getSupportFragmentManager(), "");
    }

    private void copyLink(String url) {
        if (TextUtils.isEmpty(url)){
            showToast("链接不存在");
        } else{
            // Uses the application context, so the copy does not depend on the dialog's activity.
            CommonUtils.copy(Utils.getApp(), url);
            showToast("复制链接成功");
        }

    }

    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Started through this fragment, which is still attached here because dismissal only
        // happens after the action returns.
        startActivity(intent);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Collects the share types, optional bean, callback and notice board type; addShareType or
     * addEmptyShareType must be called before build, or the dialog closes itself when shown.
     */
    public static class Builder {
        List<Integer> shareTypes;
        SoftReference<ShareDataBean> shareData;
        OnClickByTypeCallBack clickCallback;
        Integer noticeBoardType;

        public ZenmeToCommonShareDialog build() {
            return createFromBuilder(Builder.this);
        }

        /**
         * Requires a bean with a non-empty url and at least one order. The first call stores the
         * bean softly, and later calls copy only title, desc, url, imgUrl and price into the
         * stored bean, leaving its source and department unchanged. Each call replaces the type
         * list.
         */
        public Builder addShareType(ShareDataBean shareDataBean) throws Exception {
            if (shareDataBean == null || TextUtils.isEmpty(shareDataBean.url)) {
                throw new Exception("must set an effective data");
            }
            if (shareDataBean.orders != null && shareDataBean.orders.length != 0) {
                List<Integer> orders = Arrays.asList(shareDataBean.orders);
                if (this.shareData == null) {
                    this.shareData = new SoftReference<>(shareDataBean);
                } else {
                    this.shareData.get().desc = shareDataBean.desc;
                    this.shareData.get().url = shareDataBean.url;
                    this.shareData.get().imgUrl = shareDataBean.imgUrl;
                    this.shareData.get().title = shareDataBean.title;
                    this.shareData.get().price = shareDataBean.price;
                }
                // Deduplicates while keeping first-seen order, e.g. orders {2, 3, 2, 4} become [2,
                // 3, 4].
                this.shareTypes = new ArrayList<>(new LinkedHashSet(orders));
                if (UserService.getInstance().getCurrentUser().isSalableVersionEnable()){
                    // The Integer cast selects remove(Object), which removes the value 7 wherever
                    // it sits; remove(int) would instead remove the element at index 7.
                    this.shareTypes.remove((Integer)ShareType.MAIL);
                }
            } else {
                throw new Exception("must input one type at lest");
            }
            return this;
        }

        public Builder setShareNoticeBoardType(int shareNoticeBoardType) {
            // Stored for the type-5 forward check and passed on to the notice board publisher.
            this.noticeBoardType = shareNoticeBoardType;
            return this;
        }

        /**
         * 不设置ShareDataBean，只有回调
         */
        public Builder addEmptyShareType(ShareDataBean shareDataBean) throws Exception {

            // Only orders is used and the bean is not stored, so every tap goes to the callback
            // alone; deduplication and MAIL removal work as in addShareType.
            if (shareDataBean.orders == null || shareDataBean.orders.length == 0) {
                throw new Exception("must input one type at lest");
            }
            List<Integer> orders = Arrays.asList(shareDataBean.orders);
            this.shareTypes = new ArrayList<>(new LinkedHashSet(orders));
            if (UserService.getInstance().getCurrentUser().isSalableVersionEnable()){
                this.shareTypes.remove((Integer)ShareType.MAIL);
            }
            return this;
        }

        public Builder setItemClickListener(OnClickByTypeCallBack b) {
            this.clickCallback = b;
            return this;
        }
    }

    /**
     * These values appear in ShareDataBean.orders, are kept in shareTypes and are passed to
     * OnClickByTypeCallBack.onClick.
     */
    public static class ShareType {
        /**
         * *转发
         */
        public static final int FORWARD = 0;
        /**
         * *公告
         */
        public static final int COMPANY_NOTICE = 1;
        /**
         * *微信聊天
         */
        public static final int WECHAT_FRIEND = 2;
        /**
         * *朋友圈
         */
        public static final int WECHAT_MOMENTS = 3;
        /**
         * *复制链接
         */
        public static final int COPY_LINK = 4;
        /**
         * *二维码
         */
        public static final int QR_CODE = 5;
        /**
         * *浏览器打开
         */
        public static final int BROWSER = 6;
        /**
         * *邮箱
         */
        public static final int MAIL = 7;
        /**
         * *刷新
         */
        public static final int REFRESH = 8;

        /**
         * A source-retention IntDef: lint can restrict ints annotated with IntShareType to these
         * nine values, and nothing of it remains at runtime.
         */
        @IntDef({FORWARD,
                COMPANY_NOTICE,
                WECHAT_FRIEND,
                WECHAT_MOMENTS,
                COPY_LINK,
                QR_CODE,
                BROWSER,
                MAIL,
                REFRESH})
        @Retention(RetentionPolicy.SOURCE)
        @interface IntShareType {
        }

    }

    /**
     * Only NOTICE_BOARD_TYPE_5 changes behaviour in this dialog; any value is otherwise passed
     * through to NoticeBoardPublishActivity.
     */
    public static class ShareNoticeBoardType {
        public static final int NOTICE_BOARD_TYPE_0 = 0;

        public static final int NOTICE_BOARD_TYPE_1 = 1;
        public static final int NOTICE_BOARD_TYPE_2 = 2;
        public static final int NOTICE_BOARD_TYPE_3 = 3;
        public static final int NOTICE_BOARD_TYPE_4 = 4;
        /**
         * *纸币
         */
        public static final int NOTICE_BOARD_TYPE_5 = 5;
        public static final int NOTICE_BOARD_TYPE_6 = 6;

    }

    /**
     * The built-in actions read these fields directly; addShareType needs url to be non-empty, and
     * orders supplies the share types.
     */
    public static class ShareDataBean implements Serializable {
        public String title;
        public String desc;
        public String imgUrl;
        public String url;
        public String source;
        /**
         * May be null; a null price shows as "unknown" in the type-5 forward.
         */
        public Float price;
        public String department;
        /**
         * 默认分享类型
         */
        public Integer[] orders;

    }




}
