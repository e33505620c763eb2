/*
 * Shows one mail at a time from a folder list and lets the user page through it, change its state,
 * reply, share it as an image and download its attachments. initData reads the start position and
 * account from the Intent, then loadPage asks MailPresenter for a one-item page, filtered by the
 * "mType", "mailType" and "search" values in CacheMemoryUtils. Results return through
 * handleMessage, keyed by message.what: code 10 binds the mail and sets the paging buttons, and
 * the other codes update the read or star state or close the screen. The bottom popups and the
 * attachment list act on the bound mailBox, so they assume bindMail has already run. Aria download
 * callbacks arrive only between the register call in initData and unRegister in onDestroy.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lanvalor.xhcommonlib.widget.SureAndCancelDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.R2;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailFjAdapter;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;

public class LookMailActivity extends BaseMyActivity<MailPresenter> {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_top)
    ImageView toolbarTop;
    @BindView(R.id.toolbar_bon)
    ImageView toolbarBon;
    @BindView(R.id.look_tv_title)
    TextView lookTvTitle;
    @BindView(R.id.look_tv_user)
    TextView lookTvUser;
    @BindView(R.id.look_iv_fj)
    ImageView lookIvFj;
    @BindView(R.id.look_iv_star)
    ImageView lookIvStar;
    @BindView(R.id.look_iv_fjnum)
    TextView lookIvFjnum;
    @BindView(R.id.cl_fj_icon)
    ConstraintLayout clFjIcon;
    @BindView(R.id.look_tv_sendname)
    TextView look_tv_sendname;
    @BindView(R.id.look_tv_sendaddress)
    TextView look_tv_sendaddress;
    @BindView(R.id.look_tv_recname)
    TextView look_tv_recname;
    @BindView(R.id.look_tv_recaddress)
    TextView look_tv_recaddress;
    @BindView(R.id.look_tv_obj)
    TextView look_tv_obj;
    @BindView(R.id.look_tv_time)
    TextView look_tv_time;
    @BindView(R.id.look_tv_fj)
    TextView look_tv_fj;
    @BindView(R.id.look_tv_copyname)
    TextView look_tv_copyname;
    @BindView(R.id.look_tv_copyaddress)
    TextView look_tv_copyaddress;
    @BindView(R.id.look_tv_det)
    TextView look_tv_det;
    @BindView(R.id.look_wv_web)
    WebView look_wv_web;
    @BindView(R.id.look_ll_detail)
    LinearLayout look_ll_detail;
    @BindView(R.id.lookmail_rv_mailbuttom)
    RecyclerView lookmail_rv_mailbuttom;
    @BindView(R.id.look_iv_reply)
    ImageView mIvReply;
    @BindView(R.id.lookmail_v_up)
    View lookmail_v_up;
    @BindView(R.id.ll_ms)
    LinearLayout llMs;
    @BindView(R.id.look_tv_msname)
    TextView look_tv_msname;
    @BindView(R.id.look_tv_msaddress)
    TextView look_tv_msaddress;
    /**
     * Created on the first delete tap and reused after that. Its content and sure-listener are set
     * again on every tap.
     */
    private SureAndCancelDialog sureDialog;
    MailFjAdapter fjAdapter;
    /**
     * True when the bound mail is read. bindMail sets it from typeNew, and codes 20 and 22 set it
     * after a mark call, so the read/unread popup offers the opposite action.
     */
    boolean read = true;
    /**
     * Whether the detail block is expanded; flipped by the 详情/隐藏 toggle set up in bindMail.
     */
    boolean isshow = false;
    /**
     * Page index used as the page argument with page size 1, so each page holds one mail. After
     * the first loadPage it is 1 or more.
     */
    int position = 0;
    /**
     * The mail currently shown, replaced by each code 10 result. Every menu action and every
     * attachment callback reads its id, type or fileList.
     */
    MailBox mailBox;
    /**
     * Filled in bindMail; the reply menu uses its Gson to serialise mailBox into the Intent.
     */
    AppComponent appComponent;
    String mailAccount;

    /**
     * enableSlowWholeDocumentDraw must run before any WebView is created. That is why it comes
     * before super.onCreate, which leads to the layout being inflated. It makes WebView.draw
     * render the whole document rather than only the visible part, which the share-as-image path
     * relies on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        WebView.enableSlowWholeDocumentDraw();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lookmail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        int color = MailApp.getAppThemeColor();
        toolbarTitle.setText("查看邮件");
        look_tv_det.setTextColor(color);
        toolbarTop.setVisibility(View.VISIBLE);
        toolbarBon.setVisibility(View.VISIBLE);
        if (String.valueOf(MailType.DRAFT.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))){
            mIvReply.setImageResource(R.drawable.ic_wmail);
        }
        position = getIntent().getIntExtra("position", 0);
        mailAccount = getIntent().getStringExtra("mailAccount");
        loadPage(true);
        Aria.download(this).register();
    }

    /**
     * Moves the page index one step and requests that single mail. Going back never drops below 1:
     * from position 1 the same page is simply asked for again. The result comes back as code 10,
     * and handleMessage then turns the buttons on or off.
     */
    private void loadPage(boolean forward) {
        if (forward) {
            position++;
        } else {
            if (position != 1) {
                position--;
            }
        }
        // The Intent's "mailId" and the cached "mType", "mailType" and "search" strings are passed
        // with every request. Each page therefore comes from the same filtered list the user
        // opened the mail from.
        mPresenter.pullMailListByConfId(Message.obtain(this, new Object[]{true}), getIntent().getStringExtra("mailId"),
                (String) CacheMemoryUtils.getInstance().get("mType"),
                (String) CacheMemoryUtils.getInstance().get("mailType"),
                (String) CacheMemoryUtils.getInstance().get("search"),
                position, 1);
    }

    /**
     * Requests the current position again without moving it, with the same arguments as loadPage.
     */
    private void reloadPage() {
        mPresenter.pullMailListByConfId(Message.obtain(this, new Object[]{true}), getIntent().getStringExtra("mailId"),
                (String) CacheMemoryUtils.getInstance().get("mType"),
                (String) CacheMemoryUtils.getInstance().get("mailType"),
                (String) CacheMemoryUtils.getInstance().get("search"),
                position, 1);
    }

    /**
     * Turns off the previous arrow and fades it to 0.3 alpha, or restores it to full opacity and
     * enables it. Fading alone would leave it clickable, so both calls are made.
     */
    private void setPrevDisabled(boolean disabled) {
        if (disabled) {
            toolbarTop.setEnabled(false);
            toolbarTop.setAlpha(0.3f);
        } else {
            toolbarTop.setAlpha(1f);
            toolbarTop.setEnabled(true);
        }
    }

    /**
     * Same rule as setPrevDisabled, applied to the next button.
     */
    private void setNextDisabled(boolean disabled) {
        if (disabled) {
            toolbarBon.setEnabled(false);
            toolbarBon.setAlpha(0.3f);
        } else {
            toolbarBon.setAlpha(1f);
            toolbarBon.setEnabled(true);
        }
    }

    /**
     * Builds the presenter from the application's AppComponent; mPresenter is this object for
     * every request in the activity.
     */
    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }


    /**
     * The annotation uses R2 ids, as ButterKnife needs constant ids, while the body compares
     * view.getId() against R ids at runtime. The lint suppression covers that mix.
     */
    @OnClick({R2.id.llBack, R2.id.look_ll_read,
            R2.id.toolbar_top,
            R2.id.look_iv_reply, R2.id.look_ll_more, R2.id.toolbar_bon, R2.id.look_iv_del})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.toolbar_top) {
            loadPage(false);
        } else if (i == R.id.toolbar_bon) {
            loadPage(true);
        } else if (i == R.id.llBack) {//返回
            finish();
        } else if (i == R.id.look_ll_read) {// 底部标记
            showReadStarMenu(lookmail_v_up);
        } else if (i == R.id.look_iv_del) {// 删除
            // Deleting sends mailBox.id to deleteMailByIds only after the user confirms. Success
            // returns as code 1, which closes this screen.
            if (sureDialog==null){
                sureDialog=new SureAndCancelDialog();
            }
            sureDialog.setContent("确定删除该邮件？");
            sureDialog.show(getSupportFragmentManager(), "SureAndCancelDialog");
            sureDialog.setOnSureClickListener(() -> {
                mPresenter.deleteMailByIds(Message.obtain(LookMailActivity.this), mailBox.id);
            });
        } else if (i == R.id.look_iv_reply) {// 底部回复
            // When the cached "mType" is the string "2", the mail is opened in the writer for
            // editing and this screen closes. In every other folder a reply, reply-all and forward
            // menu is shown instead.
            if ("2".equals(CacheMemoryUtils.getInstance().get("mType"))) {
                //草稿箱
                Intent intent = new Intent(this, WriteMailActivity.class);
                intent.putExtra("data", mailBox);
                startActivity(intent);
                finish();
            } else {
                showReplyMenu(lookmail_v_up);
            }
        } else if (i == R.id.look_ll_more) {//底部更多
            showMoreMenu(lookmail_v_up);
        }
    }

    /**
     * Star state of the bound mail. bindMail sets it from data.sign, and codes 2 and 3 update it
     * after the server answers, so the star popup always offers the opposite action.
     */
    boolean marked = true;

    /**
     * 已读/星标菜单
     */
    @SuppressLint("InvalidR2Usage")
    private void showReadStarMenu(View v) {
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // it to 1. Every popup here follows this pattern.
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.item_mailbottom, null);
        //窗口的高度和宽度
        PopupWindow pw = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView itemTvRead = (TextView) view.findViewById(R.id.itemmailbtm_tv_read); //标记已读
        TextView itemMailbtmTvStar = (TextView) view.findViewById(R.id.itemmailbtm_tv_star); // 星标
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel); // 取消
        tv_cancel.setOnClickListener((p) -> {
            pw.dismiss();
        });
        // The labels show the action the tap will perform, not the current state: a starred mail
        // shows 取消标记 and an unstarred one shows 标记.
        if (!marked) {
            itemMailbtmTvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bj, 0, 0);
            itemMailbtmTvStar.setText("标记");
        } else {
            itemMailbtmTvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_mark, 0, 0);
            itemMailbtmTvStar.setText("取消标记");
        }
        if (read) {
            itemTvRead.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_read, 0, 0);
            itemTvRead.setText("标记未读");
        } else {
            itemTvRead.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_is_read, 0, 0);
            itemTvRead.setText("标记已读");
        }
        //设置外部可点击
        pw.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        pw.setBackgroundDrawable(getResources().getDrawable(R.color.text_listunline_bg));
        //设置弹出窗体显示的位置
        pw.showAtLocation(v, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        pw.setOnDismissListener(() -> {
            //相应pop的事件
            backgroundAlpha(1f);
        });
        // The popup's labels and handlers both read read and marked when the popup is built. If a
        // server answer changes them while the popup is open, that popup still performs the old
        // action.
        itemTvRead.setOnClickListener((p) -> {
            // 标记已读
            if (read) {
                // 标记未读
                mPresenter.setMailUnread(Message.obtain(this), mailBox.id, true);
            } else {
                mPresenter.setMailRead(Message.obtain(this), mailBox.id, true);
            }
            pw.dismiss();
        });
        itemMailbtmTvStar.setOnClickListener((p) -> {
            // 标记星标
            if (!marked) {

                mPresenter.setMailSign(Message.obtain(this), mailBox.id);
            } else {
                mPresenter.cancelMailSign(Message.obtain(this), mailBox.id);
            }
            pw.dismiss();
        });
    }


    /**
     * Changes the whole window's alpha through its LayoutParams; 0.5 dims the screen behind a
     * popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        //后面的灰度减退
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Any SSL certificate error cancels that load, so content from a host whose certificate fails
     * does not appear in the mail body.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时拒绝加载
            handler.cancel();
        }

    };


    /**
     * 更多操作菜单
     */
    private void showMoreMenu(View v) {
        // The share action draws the mail body into a bitmap. Remove (move) is left without a
        // listener for draft and sent mail, and only its colour changes.
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.item_rep, null);
        //窗口的高度和宽度
        PopupWindow pw = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView item_rep_tv_remove = (TextView) view.findViewById(R.id.item_rep_tv_remove);
        TextView item_rep_tv_share = (TextView) view.findViewById(R.id.item_rep_tv_share);
        TextView item_rep_tv_sh = (TextView) view.findViewById(R.id.item_rep_tv_sh);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        //设置外部可点击
        pw.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        pw.setBackgroundDrawable(null);
        //设置弹出窗体显示的位置
        pw.showAtLocation(v, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        pw.setOnDismissListener(() -> {
            //相应pop的事件
            backgroundAlpha(1f);
        });
        tvCancel.setOnClickListener((p) -> {
            pw.dismiss();
        });
        item_rep_tv_sh.setOnClickListener((p) -> {
            //稍后提醒
            pw.dismiss();
            showReminderPicker();
        });

        // Measuring with UNSPECIFIED for both sides gives the WebView's full content size, not the
        // on-screen size. Layout then applies that size so draw fills the whole bitmap. RGB_565
        // uses two bytes per pixel, so a 1080 × 5000 body needs about 10.8 MB instead of 21.6 MB
        // with ARGB_8888.
        item_rep_tv_share.setOnClickListener(shareButton -> {
            //分享
            look_wv_web.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            look_wv_web.layout(0, 0, look_wv_web.getMeasuredWidth(),
                    look_wv_web.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(look_wv_web.getMeasuredWidth(), look_wv_web.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            look_wv_web.draw(c);
            // insertImage returns the new image's content URI as a string, or null on failure. The
            // URI is turned into a file path for FileUtils.shareImage, and a null at either step
            // shows 分享失败.
            String inserted = MediaStore.Images.Media.insertImage(this.getContentResolver(), b, null, null);
            File file = inserted == null ? null : FileUtils.getFile(this, Uri.parse(inserted));
            if (file == null) {
                ToastUtils.showShort("分享失败");
                pw.dismiss();
                return;
            }
            FileUtils.shareImage(file.toString(), LookMailActivity.this);
            pw.dismiss();
        });
//        邮件标类型是草稿或发件的 删除功能置灰
        if (String.valueOf(MailType.DRAFT.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))
                ||String.valueOf(MailType.SEND.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))){
            item_rep_tv_remove.setTextColor(getResources().getColor(R.color.text_ser_bg));
            return;
        }
        item_rep_tv_remove.setOnClickListener((p) -> {
            //移动
            pw.dismiss();
            showMoveMenu(lookmail_v_up);
        });
    }

    /**
     * Opens a date-time picker for year, month, day, hour and minute, without seconds. It starts
     * at now and the range begins at now with no end, so past times cannot be picked. The chosen
     * time goes to delayMailSend as epoch milliseconds with the mail's id.
     */
    private void showReminderPicker() {
        Calendar selectedDate = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mPresenter.delayMailSend(Message.obtain(LookMailActivity.this), mailBox.id, date.getTime());
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("设置提醒时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setDate(selectedDate)
                .setRangDate(selectedDate, null)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();
        pvTime.show();

    }

    /**
     * Move menu. Its entries depend on the mail's current folder, mailBox.type. A deleted mail is
     * handled by its originType: for sent or draft origins a single entry moves it back there. For
     * the other non-standard origins, the popup opens with no move handlers.
     */
    private void showMoveMenu(View v) {
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.item_remove, null);
        //窗口的高度和宽度
        PopupWindow pw = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView item_remove_tv_receive = (TextView) view.findViewById(R.id.item_remove_tv_receive);
        TextView item_remove_tv_rach = (TextView) view.findViewById(R.id.item_remove_tv_rach);
        TextView item_remove_tv_junk = (TextView) view.findViewById(R.id.item_remove_tv_junk);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener((p) -> {
            pw.dismiss();
        });
        //设置外部可点击
        pw.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        pw.setBackgroundDrawable(null);
        //设置弹出窗体显示的位置
        pw.showAtLocation(v, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        pw.setOnDismissListener(() -> {
            //相应pop的事件
            backgroundAlpha(1f);
        });
        // The popup is already shown here, so a null mailBox leaves it open with only cancel
        // working.
        if (mailBox == null) return;
        int type = mailBox.type;
        if (MailType.DELETE.getValue() == type) {
            int originType = mailBox.originType;
            //查看原文夹的状态。若是在归档，垃圾箱和收件箱，弹框正常展示即可，
            // 若是在已发送和草稿箱，则各项文本改为"已发送"和"草稿箱"，"归档"和"垃圾箱"消失，移动已发送和草稿箱时给原版的方法即可
            if (!(MailType.RECEIVE.getValue() == originType
                    || MailType.DUSTBIN.getValue() == originType
                    || MailType.ARCHIVE.getValue() == originType)) {
                if (MailType.SEND.getValue() == originType) {
                    item_remove_tv_receive.setText("已发送");
                    item_remove_tv_receive.setOnClickListener((p) -> {
                        mPresenter.setMailType(Message.obtain(LookMailActivity.this),
                                mailBox.id,
                                MailType.SEND.getValue()
                        );
                        pw.dismiss();
                    });
                    item_remove_tv_rach.setVisibility(View.GONE);
                    item_remove_tv_junk.setVisibility(View.GONE);
                    return;
                } else if (MailType.DRAFT.getValue() == originType) {
                    item_remove_tv_receive.setText("草稿箱");
                    item_remove_tv_receive.setOnClickListener((p) -> {
                        mPresenter.setMailType(Message.obtain(LookMailActivity.this),
                                mailBox.id,
                                MailType.DRAFT.getValue()
                        );
                        pw.dismiss();
                    });
                    item_remove_tv_rach.setVisibility(View.GONE);
                    item_remove_tv_junk.setVisibility(View.GONE);
                    return;
                }
                return;
            }
        }
        // The entry for the folder the mail is already in is hidden. A received mail, for example,
        // shows only archive and junk. The same checks run for a deleted mail whose origin is
        // received, trash or archive.
        if (MailType.RECEIVE.getValue() == type)
            item_remove_tv_receive.setVisibility(View.GONE);
        if (MailType.DUSTBIN.getValue() == type)
            item_remove_tv_junk.setVisibility(View.GONE);
        if (MailType.ARCHIVE.getValue() == type)
            item_remove_tv_rach.setVisibility(View.GONE);

        item_remove_tv_receive.setOnClickListener((p) -> {
            mPresenter.setMailReceive(Message.obtain(LookMailActivity.this), mailBox.id);
            pw.dismiss();
        });
        item_remove_tv_rach.setOnClickListener((p) -> {
            mPresenter.setMailArchive(Message.obtain(LookMailActivity.this), mailBox.id);
            pw.dismiss();
        });
        item_remove_tv_junk.setOnClickListener((p) -> {
            mPresenter.setMailJunk(Message.obtain(LookMailActivity.this), mailBox.id);
            pw.dismiss();
        });
    }

    /**
     * Reply menu. All three entries open ReplyMailActivity with the same mail as JSON and the
     * account. They differ only in the "type" extra: 1, 16 or 17. This relies on appComponent,
     * which is set in bindMail.
     */
    private void showReplyMenu(View v) {
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.item_reply, null);
        //窗口的高度和宽度
        PopupWindow pw = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView itemReplyTvReply = (TextView) view.findViewById(R.id.item_reply_tv_reply);
        TextView itemReplyTvReplyall = (TextView) view.findViewById(R.id.item_reply_tv_replyall);
        TextView itemReplyTvZf = (TextView) view.findViewById(R.id.item_reply_tv_zf);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel); // 取消
        tvCancel.setOnClickListener((p) -> {
            pw.dismiss();
        });
        //设置外部可点击
        pw.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        pw.setBackgroundDrawable(null);
        //设置弹出窗体显示的位置
        pw.showAtLocation(v, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        pw.setOnDismissListener(() -> {
            //相应pop的事件
            backgroundAlpha(1f);
        });

        itemReplyTvReply.setOnClickListener((p) -> {
            // 回复
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", appComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 1);
            ArtUtils.startActivity(intent);
            pw.dismiss();
        });
        itemReplyTvReplyall.setOnClickListener((p) -> {
            // 回复全部
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", appComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 16);
            ArtUtils.startActivity(intent);
            pw.dismiss();
        });
        itemReplyTvZf.setOnClickListener((p) -> {
            // 转发
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", appComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 17);
            ArtUtils.startActivity(intent);
            pw.dismiss();
        });
    }

    /**
     * Presenter messages are shown as a plain toast with the application context.
     */
    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    /**
     * Routes presenter results by message.what. setResult(RESULT_OK) marks that the mail changed,
     * so the screen that started this one gets RESULT_OK when it closes.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            // Code 0 is received but needs no action here.
            case 0:
                break;
            // Shows message.presenter, posts FloatAction 65537 on the event bus, returns RESULT_OK and
            // closes this screen.
            case 1:
                ImageTextToast.showSuccess(this, message.presenter);
                EventBusManager.getInstance().post(new FloatAction<>(65537, null));
                setResult(RESULT_OK);
                finish();
                break;
            // Both codes re-enable previous, disable next and show message.str.
            case 6:
            case 11:
                setPrevDisabled(false);
                setNextDisabled(true);
                ArtUtils.makeText(getApplicationContext(), message.str);
                setResult(RESULT_OK);
                break;
            // Codes 2 and 3 are the star and unstar results. They set marked and the star icon
            // from the server's answer, not from the tap, so a failed request leaves both as they
            // were.
            case 2:
                marked = true;
                lookIvStar.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            case 3:
                marked = false;
                lookIvStar.setVisibility(View.GONE);
                setResult(RESULT_OK);
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            // Like code 1 but the screen stays open: the success toast and FloatAction 65537 are
            // posted without setting a result or finishing.
            case 4:
            case 5:
                ImageTextToast.showSuccess(this, message.presenter);
                EventBusManager.getInstance().post(new FloatAction<>(65537, null));
                break;
            // Codes 20 and 22 follow the unread and read requests from the popup and update read
            // for the next popup.
            case 20:
                read = false;
                setResult(RESULT_OK);
                break;
            case 22:
                read = true;
                setResult(RESULT_OK);
                break;
            // A page holds one mail, so only the first item is bound. Previous is disabled on page
            // 1, and next is disabled when message.arg1 equals the current position.
            case 10:
                List<MailBox> mailBoxList = (List<MailBox>) message.obj;
                bindMail(mailBoxList.get(0));
                setPrevDisabled(position == 1);
                setNextDisabled(message.arg1 == position);
                break;
            default:
                break;
        }
    }


    /**
     * Fills every view from one mail and stores it in mailBox for the menus. It also sends a read
     * request for the mail each time a page is shown.
     */
    private void bindMail(MailBox data) {
        appComponent = ArtUtils.obtainAppComponentFromContext(getApplicationContext());
        mailBox = data;
        mPresenter.setMailRead(Message.obtain(this), mailBox.id, false);
        lookTvTitle.setText(data.subject);
        lookTvUser.setText(data.sendFrom);
        look_tv_obj.setText(data.subject);
        int attachmentCount = 0;
        // The attachment list appears only when fileList has entries, and attachmentCount then
        // matches its size. The paperclip header uses containAttach instead, so the two can
        // differ.
        if (mailBox.fileList != null && mailBox.fileList.size() > 0) {
            lookmail_rv_mailbuttom.setVisibility(View.VISIBLE);
            attachmentCount = mailBox.fileList.size();
            showAttachments(mailBox.fileList);
        } else {
            lookmail_rv_mailbuttom.setVisibility(View.GONE);
        }
        look_tv_sendname.setText(EmailUtils.getEmailName(data.sendFrom));
        look_tv_sendaddress.setText(data.sendFrom);
        if (!TextUtils.isEmpty(data.receiveAddress)) {
            if (data.receiveAddress.contains(",")) {
                look_tv_recname.setVisibility(View.GONE);
            } else {
                look_tv_recname.setVisibility(View.VISIBLE);
                look_tv_recname.setText(EmailUtils.getEmailName(data.receiveAddress));
            }
            String s = data.receiveAddress.replace(",", "\n");
            look_tv_recaddress.setText(s);
        } else {
            look_tv_recname.setVisibility(View.GONE);
            look_tv_recaddress.setText("无");
        }
        if (!TextUtils.isEmpty(data.copy)) {
            if (data.copy.contains(",")) {
                look_tv_copyname.setVisibility(View.GONE);
            } else {
                look_tv_copyname.setVisibility(View.VISIBLE);
                look_tv_copyname.setText(EmailUtils.getEmailName(data.copy));
            }
            String s = data.copy.replace(",", "\n");
            look_tv_copyaddress.setText(s);
        } else {
            look_tv_copyname.setVisibility(View.GONE);
            look_tv_copyaddress.setText("无");
        }
        look_tv_time.setText(data.createTime);
        look_tv_fj.setText(attachmentCount + "个");
        look_wv_web.setWebViewClient(webViewClient);
        boolean ishtml = false;

        // Content counts as HTML if its lowercase form contains "html", "</div>", "</xmp>", "</a>"
        // or "</br". For example, "Hi</br>there" is loaded as text/html, while "Hello" is loaded
        // as text/plain.
        if (data.content.toLowerCase().contains("html") ||
                data.content.toLowerCase().contains("</div>")
                || data.content.toLowerCase().contains("</xmp>")
                || data.content.toLowerCase().contains("</a>")
                || data.content.toLowerCase().contains("</br")) {
            ishtml = true;
        }
        // For HTML a header is added before the content. Its onload script sets each img to 100%
        // width with auto height, and its style sets blockquote left and right margins to zero.
        // Plain text is loaded as is. A null base URL gives the page no origin for relative links.
        look_wv_web.loadDataWithBaseURL(null,
                ishtml ? "<header><script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}" +
                        "</script><style type=" + "\"text/css\"" +
                        ">  blockquote{   margin-left:" +
                        "0px;   margin-right:" +
                        "0px;}</style></header>" + data.content : data.content,
                ishtml ? "text/html" : "text/plain", "utf-8", null);
        if (!data.sign) {
            marked = false;
            lookIvStar.setVisibility(View.GONE);
        } else {
            marked = true;
            lookIvStar.setVisibility(View.VISIBLE);
        }
        // typeNew marks an unread mail, so read is its inverse.
        read = !data.typeNew;
        if (!data.containAttach) {
            clFjIcon.setVisibility(View.GONE);
            lookIvFjnum.setText("");
        } else {
            clFjIcon.setVisibility(View.VISIBLE);
            lookIvFjnum.setText(String.valueOf(attachmentCount));
        }
        // A new listener is set on each bind, but isshow is not reset. The block's expanded or
        // collapsed state therefore carries over to the next page.
        look_tv_det.setOnClickListener(v -> {
            if (isshow) {
                look_tv_det.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_show_more, 0,
                        0, 0);
                look_tv_det.setText("详情");
                look_ll_detail.setVisibility(View.GONE);
            } else {
                look_tv_det.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_more, 0,
                        0, 0);
                look_tv_det.setText("隐藏");
                look_ll_detail.setVisibility(View.VISIBLE);
            }
            isshow = !isshow;
        });
        //发件才有密送
        if (String.valueOf(MailType.SEND.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))) {
            llMs.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.darkCopy)) {
                if (data.darkCopy.contains(",")) {
                    look_tv_msname.setVisibility(View.GONE);
                } else {
                    look_tv_msname.setVisibility(View.VISIBLE);
                    look_tv_msname.setText(EmailUtils.getEmailName(data.darkCopy));
                }
                String s = data.darkCopy.replace(",", "\n");
                look_tv_msaddress.setText(s);
            } else {
                look_tv_msname.setVisibility(View.GONE);
                look_tv_msaddress.setText("无");
            }
        }else {
            llMs.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches each bean's Aria record, looked up by its server URL, so the adapter can show
     * download state. A new adapter is made on each bind. A tap passes the bean and its relative
     * url to openAttachmentMenu.
     */
    private void showAttachments(List<MailBox.FileListBean> fileBeans) {
        if (fileBeans != null) {
            for (MailBox.FileListBean bean : fileBeans) {
                bean.downloadEntity = Aria.download(this).getFirstDownloadEntity(MailApp.getServerUrl(bean.url));
            }
        }
        ArtUtils.configRecyclerView(lookmail_rv_mailbuttom, new LinearLayoutManager(getApplicationContext()));
        fjAdapter = new MailFjAdapter(fileBeans);
        fjAdapter.setOnItemClickListener(new BaseDefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int viewType, @NonNull Object data, int position) {
                MailBox.FileListBean fileListBean = (MailBox.FileListBean) data;
                openAttachmentMenu(fileListBean, ((MailBox.FileListBean) data).url);
            }
        });
        lookmail_rv_mailbuttom.setAdapter(fjAdapter);
    }

    private void openAttachmentMenu(MailBox.FileListBean fileListBean, String url) {
        // The title is the text after the last '/'. For example, "files/2/a.pdf" gives "a.pdf".
        // With no '/', lastIndexOf returns -1 and the whole url is used.
        String s = url.substring(url.lastIndexOf('/') + 1);
        XPopup.Builder b = new XPopup.Builder(this);
        // The middle entry reads 打开文件 only when the local file exists and its Aria record is
        // complete; otherwise it reads 保存文件. The tap handler checks the same three conditions
        // again, so label and action match.
        String[] mess = {"邮件发送",
                FileUtils.downloadFileExist(url) &&
                        fileListBean.downloadEntity != null &&
                        fileListBean.downloadEntity.isComplete() ? "打开文件" : "保存文件",
                "分享文件"};
        b.asBottomList(s, mess, (position, text) -> {
            // Position 0 starts a new mail in WriteMailActivity. It carries only confId, the
            // current account as sender and this single attachment.
            if (position == 0) {
                //邮件发送
                Intent intent = new Intent(this, WriteMailActivity.class);
                MailBox data = new MailBox();
                data.confId = mailBox.confId;
                data.sendFrom = mailAccount;
                List<MailBox.FileListBean> fileBeen = new ArrayList<>();
                fileBeen.add(fileListBean);
                data.fileList = fileBeen;
                intent.putExtra("data", data);
                startActivity(intent);
            } else if (position == 1) {
                //查看文件
                if (FileUtils.downloadFileExist(url) &&
                        fileListBean.downloadEntity != null &&
                        fileListBean.downloadEntity.isComplete()) {
                    FileUtils.openAndroidFile(this, FileUtils.getDownloadPath(url));
                    //打开文件
                } else {
                    //下载文件
                    confirmDownload(fileListBean, url);
                }
            } else {
                //分享文件
                if (FileUtils.downloadFileExist(url) &&
                        fileListBean.downloadEntity != null &&
                        fileListBean.downloadEntity.isComplete()) {
                    // Shares the downloaded file when it is complete; otherwise it shares a link
                    // built from the name, type, server URL and size.
                    FileUtils.shareFile(FileUtils.getDownloadPath(url));
                } else {
                    FileUtils.shareLink(s, fileListBean.type, MailApp.getServerUrl(url), fileListBean.size);
                }
            }
        }).show();
    }

    /**
     * Asks for confirmation before downloading. The cancel callback is null, so cancelling just
     * closes the dialog.
     */
    private void confirmDownload(MailBox.FileListBean fileListBean, String url) {
        new XPopup.Builder(this)
                .asConfirm("下载附件", "", "取消", "确定下载",
                        () -> downloadAttachment(url, fileListBean), null, false)
                .show();
    }

    /**
     * Storage permissions are requested first. When they are granted, any local copy is deleted
     * and the download record is recreated, so the file is fetched again from scratch.
     * Download records are kept under the attachment's server address, as showAttachments and the
     * callbacks look them up.
     */
    private void downloadAttachment(String url, MailBox.FileListBean fileListBean) {
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)//多个权限用逗号格开，也可以用数组传参
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The old file is removed first so the new task, started with
                            // ignoreFilePathOccupy, writes to the same path. A failed delete is
                            // only logged.
                            if (FileUtils.downloadFileExist(url)) {
                                try {
                                    new File(FileUtils.getDownloadPath(url)).delete();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // Both branches create the same task. The second one first removes the
                            // existing record with deleteData, so each URL keeps only one record.
                            if (Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url)) == null) {
                                Aria.download(getApplicationContext())
                                        .load(MailApp.getServerUrl(url))
                                        .setFilePath(FileUtils.getDownloadPath(url))
                                        .ignoreFilePathOccupy()
                                        .create();
                                // The new record is put on the bean right away, before any
                                // progress arrives, so the adapter can show it.
                                fileListBean.downloadEntity = Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url));
                                fjAdapter.notifyDataSetChanged();
                            } else {

                                Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url)).deleteData();
                                Aria.download(getApplicationContext())
                                        .load(MailApp.getServerUrl(url))
                                        .setFilePath(FileUtils.getDownloadPath(url))
                                        .ignoreFilePathOccupy()
                                        .create();

                                fileListBean.downloadEntity = Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url));
                                fjAdapter.notifyDataSetChanged();

                            }
                        } else {
                            // When permission is refused, the app's system details page opens so
                            // storage access can be granted by hand. A failure to open it is only
                            // logged.
                            ToastUtils.showShort("当前版本不支持该应用,请开启文件读写权限");
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    /**
     * Aria calls this while a task is running. Every bean's record is fetched again and the list
     * redrawn, rather than only the bean for this task.
     */
    @Download.onTaskRunning
    protected void onDownloadRunning(DownloadTask task) {
        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean bean : mailBox.fileList) {
                bean.downloadEntity = Aria.download(this).getFirstDownloadEntity(MailApp.getServerUrl(bean.url));
            }
        }
        if (fjAdapter != null)
            fjAdapter.notifyDataSetChanged();

    }

    /**
     * Refreshes the records the same way, shows a toast with the saved path and opens the file at
     * once.
     */
    @Download.onTaskComplete
    void onDownloadComplete(DownloadTask task) {
        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean bean : mailBox.fileList) {
                bean.downloadEntity = Aria.download(this).getFirstDownloadEntity(MailApp.getServerUrl(bean.url));
            }
        }
        if (fjAdapter != null)
            fjAdapter.notifyDataSetChanged();
        ArtUtils.makeText(getApplication(), task.getFilePath() + "文件下载完成！");
        FileUtils.openAndroidFile(this, task.getFilePath());
    }

    /**
     * Refreshes the records so the list shows the failed state; no message is shown.
     */
    @Download.onTaskFail
    void onDownloadFail(DownloadTask task) {
        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean bean : mailBox.fileList) {
                bean.downloadEntity = Aria.download(this).getFirstDownloadEntity(MailApp.getServerUrl(bean.url));
            }
        }
        if (fjAdapter != null)
            fjAdapter.notifyDataSetChanged();
    }


    /**
     * Unregistering before super.onDestroy stops Aria from calling the download handlers after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    /**
     * Only requestCode 11 with RESULT_OK is acted on, showing 分享成功. Other codes, and any result
     * other than OK, are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    ImageTextToast.showSuccess(this, "分享成功");
                    break;
            }
        }
    }
}
