/*
 * Builds and shows the popups and dialogs for to-do items: the add/edit form with tag selection,
 * an alarm date and an image, read-only detail views, a tag grid, a long-press menu for messages
 * and an alarm notice dialog. One shared instance holds the add/edit form's state: its context,
 * tag layout and adapter, the tag list, the chosen alarm time and whether the image was removed.
 * Because that state is shared, only one form can be meaningfully open at a time. Showing the form
 * resets that state, wires each control to a private handler and starts an asynchronous tag fetch
 * through UpcomingService whose result fills the list; saving checks the text and the checked tags
 * before calling the service. Each window's dismiss listener swaps in a new PopupWindow, so every
 * show call must configure its window again.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.dialog.LabelInputDialog;
import zenmeto.cn.xiaohui.upcoming.widget.UpcomingDatePicker;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.CountEditText;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.router.IUpcomingPops;

import uk.co.senab.photoview.PhotoView;

/**
 * A single eagerly created instance is shared by every caller, so field values carry over between
 * popups until a show call or a dismiss listener resets them.
 */
public class UpcomingPops implements IUpcomingPops {

    /**
     * Tag layout of the open add/edit form; it is null after dismissal, which is why late service
     * callbacks check it before asking for a redraw.
     */
    private TagFlowLayout tagLayout;
    /**
     * Adapter for the most recently built tag layout; both the add/edit form and the detail views
     * write this field.
     */
    private AbstractTagAdapter<UpcomingTabBean> tabAdapter;

    /**
     * Backing list of the add/edit form's tag adapter. Each item's checked flag records the user's
     * choice, and buildTabIds reads those flags on save.
     */
    private List<UpcomingTabBean> tabs = new ArrayList<>();

    /**
     * Each window is replaced by a fresh one when it is dismissed; each show call sets its content view.
     */
    private PopupWindow addPopWindow = new PopupWindow();
    private PopupWindow nullDetailPopWindow = new PopupWindow();
    private PopupWindow detailPopWindow = new PopupWindow();

    /**
     * Context of the open add/edit form, set by showAddPop and cleared on dismissal, so handlers
     * that read this field work only while the form is showing.
     */
    private Context context;

    private static UpcomingPops instance = new UpcomingPops();

    public static UpcomingPops getInstance() {
        return instance;
    }

    /**
     * Set when the user deletes the attached image; reset to false by each showAddPop and read
     * only when saving.
     */
    private boolean imageRemoved;
    /**
     * Chosen alarm time in milliseconds, compared elsewhere against System.currentTimeMillis;
     * taken from the bean when editing, set by the date picker and cleared by clearDate.
     */
    long alarmTime;

    /**
     * In edit mode (isEdit true) upcomingBean must be non-null and supplies the text, alarm, image
     * and checked tags; otherwise content and the two image URLs prefill a new item. The window is
     * shown at once, while the tag list arrives later from the service.
     */
    public void showAddPop(
            Context context,
            View parent,
            String content,
            String imageUrl,
            String imageThumbUrl,
            boolean isEdit,
            UpcomingBean upcomingBean,
            UpcomingFragment.SaveUpcomingSucListener saveUpcomingSucListener,
            UpcomingFragment.AddTabSucListener addTabSucListener
    ) {
        addPopWindow.setFocusable(true);
        this.context = context;

        //布局渲染
        View view = LayoutInflater.from(context).inflate(R.layout.upcoming_add_popupwindow, null, false);
        ImageView iv_cancel = view.findViewById(R.id.iv_cancel);
        TextView tv_save = view.findViewById(R.id.tv_save);
        TextView tv_title = view.findViewById(com.yunbiaoju.online.R.id.tv_title);
        CountEditText et_addUpcoming = view.findViewById(R.id.et_addUpcoming);
        // The counter's shared maximum length is applied before any text is set into the field.
        et_addUpcoming.init(CountEditText.maxLength);
        FrameLayout fl_img = view.findViewById(R.id.fl_img);
        ImageView iv_img = view.findViewById(R.id.iv_img);
        ImageView iv_deleteimg = view.findViewById(R.id.iv_deleteimg);
        tagLayout = view.findViewById(R.id.fl_tabs);
        LinearLayout ll_label_add = view.findViewById(R.id.ll_label_add);
        LinearLayout ll_date_add = view.findViewById(R.id.ll_date_add);
        final TextView tv_date = view.findViewById(R.id.tv_date);
        LinearLayout li_null = view.findViewById(R.id.li_null);
        RelativeLayout rl_seepic = view.findViewById(R.id.rl_seepic);
        PhotoView iv_bigpic = view.findViewById(R.id.iv_bigpic);

        // Per-form state is reset first, since the shared instance may still hold values from a
        // previous form.
        imageRemoved = false;
        if (isEdit)
            alarmTime = upcomingBean.getAlarmTime();
        else alarmTime = 0;
        // Cleared before the new adapter is built, so the form never shows tags from an earlier
        // form while the fetch is pending.
        tabs.clear();

        //设置标签分类
        tabAdapter = new AbstractTagAdapter<UpcomingTabBean>(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean item) {
                TextView tv = (TextView) LayoutInflater.from(UpcomingPops.this.context).inflate(R.layout.item_flowlayout, parent, false);
                tv.setText(item.getName());
                return tv;
            }

            @Override
            public boolean setSelected(int position, UpcomingTabBean item) {
                return item.isChecked();
            }
        };
        tagLayout.setAdapter(tabAdapter);
        tagLayout.setOnSelectListener(selectPosSet -> {
        });
        // A tap flips the tag's checked flag; returning true reports the click as handled.
        tagLayout.setOnTagClickListener((v, position, tagParent) -> {
            //切换选中状态
            if (tabs.get(position).isChecked()) {
                tabs.get(position).setChecked(false);
            } else {
                tabs.get(position).setChecked(true);
            }
            return true;
        });
        // A long press asks for confirmation and then deletes the tag on the server; the local
        // list changes only after the service reports success, and a failure only shows its
        // message.
        tagLayout.setOnTagLongClickListener((v, position, tagParent) -> {
            DialogAlertUtil.alert(this.context,
                    R.string.hint_title,
                    R.string.delete_tabconfirm,
                    (dialog, which) -> {
                        //请求
                        UpcomingTabBean tabBean = tabs.get(position);
                        UpcomingService.getInstance().deleteTab(
                                tabBean.getId(),
                                () -> {
                                    //刷新页面
                                    tabs.remove(position);
                                    // The form may have closed while the request ran, in which
                                    // case releaseAddPop has already set tagLayout to null.
                                    if (tagLayout != null)
                                        tagLayout.getAdapter().notifyDataChanged();
                                    ToastUtils.showShort(R.string.delete_tag_suc);
                                },
                                (code, msg) -> {
                                    ToastUtils.showShort(msg);
                                }
                        );

                    }
            );
            return true;
        });


        //编辑待办时，加载以前的数据；新建待办时需要初始化一些属性
        if (isEdit) {
            // Edit mode shows the saved date, or the add-date row when the alarm formats to an
            // empty string; for the preview the thumbnail is preferred over the full image.
            tv_save.setText(R.string.save);
            tv_title.setText(R.string.upcoming_add_popupwindow_title);
            et_addUpcoming.setText(upcomingBean.getContent());
            et_addUpcoming.setSelection(upcomingBean.getContent().length());
            String timeStr = StringUtils.longToDateStr(upcomingBean.getAlarmTime());
            if (TextUtils.isEmpty(timeStr)) {
                tv_date.setVisibility(View.GONE);
                ll_date_add.setVisibility(View.VISIBLE);
            } else {
                tv_date.setText(timeStr);
                ll_date_add.setVisibility(View.GONE);
                tv_date.setVisibility(View.VISIBLE);
            }

            //数据回显
            if (StringUtils.isNotBlank(upcomingBean.getImgUrl()) || StringUtils.isNotBlank(upcomingBean.getImgThumbUrl())) {
                fl_img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(StringUtils.isNotBlank(upcomingBean.getImgThumbUrl()) ? upcomingBean.getImgThumbUrl() : upcomingBean.getImgUrl())
                        .into(iv_img);
            }

        } else {
            // New items start with no date. Here the full image URL is preferred, then the
            // thumbnail, and the preview is hidden when neither is set.
            tv_date.setVisibility(View.GONE);
            ll_date_add.setVisibility(View.VISIBLE);

            if (StringUtils.isNotBlank(content)) {
                et_addUpcoming.setText(content);
                et_addUpcoming.setSelection(content.length());
            }
            if (StringUtils.isNotBlank(imageUrl)) {
                fl_img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(imageUrl)
                        .into(iv_img);
            } else if (StringUtils.isNotBlank(imageThumbUrl)) {
                fl_img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(imageThumbUrl)
                        .into(iv_img);
            } else {
                fl_img.setVisibility(View.GONE);
            }
        }

        //获取标签组
        UpcomingService.getInstance().getTabList(
                upcomingTabBeans -> onTabListLoaded(isEdit, upcomingBean, upcomingTabBeans),
                (code, msg) -> ToastUtils.showShort(msg));

        //点击事件
        iv_cancel.setOnClickListener(v -> dismissAddPop(v));
        //保存待办
        tv_save.setOnClickListener(v -> saveUpcoming(et_addUpcoming, isEdit, upcomingBean, saveUpcomingSucListener, imageUrl, imageThumbUrl, v));
        //补空区域关闭弹窗，跟叉关闭一样
        li_null.setOnClickListener(v -> dismissAddPopFromBlank(v));
        // The enlarged picture uses the full imageUrl passed in, with showBigPic falling back to
        // the bean's image.
        iv_img.setOnClickListener(v -> showBigPic(imageUrl, context, rl_seepic, iv_bigpic, upcomingBean, v));
        iv_bigpic.setOnClickListener(v -> hideBigPic(rl_seepic, v));
        // The add-tag dialog gets the caller's listener, which onTabAdded notifies after the
        // server creates the tag.
        ll_label_add.setOnClickListener(v -> openAddTabDialog(context, addTabSucListener, v));
        tv_date.setOnLongClickListener(v -> confirmClearDate(tv_date, ll_date_add, v));
        ll_date_add.setOnClickListener(v -> onDateLayoutClick(context, tv_date, ll_date_add, v));
        tv_date.setOnClickListener(v -> onDateTextClick(context, tv_date, ll_date_add, v));
        iv_deleteimg.setOnClickListener(v -> removeImage(fl_img, v));
        //防止同级布局抢占滑动
        et_addUpcoming.setOnTouchListener((v, motionEvent) -> onEditTouch(et_addUpcoming, v, motionEvent));

        // The dismiss listener replaces the window and clears the form references, so the next
        // showAddPop starts with a fresh PopupWindow.
        addPopWindow.setContentView(view);
        addPopWindow.setOnDismissListener(this::releaseAddPop);
        addPopWindow.setOutsideTouchable(true);
        addPopWindow.setFocusable(true);
        et_addUpcoming.setFocusable(true);
        et_addUpcoming.setFocusableInTouchMode(true);
        addPopWindow.setAnimationStyle(R.style.AnimBottom);
        // An empty background drawable is set because, on older platform versions, outside touches
        // only dismiss a PopupWindow that has a background.
        addPopWindow.setBackgroundDrawable(new BitmapDrawable());
        addPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // At full-screen size, taps outside the form content land on li_null, whose handler closes
        // the window.
        addPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        addPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs on the service callback; both paths end in refreshTabs, except when applyCheckedTabs
     * returns early on missing or empty input.
     */
    private void onTabListLoaded(boolean isEdit, UpcomingBean upcomingBean, ArrayList<UpcomingTabBean> upcomingTabBeans) {
        if (isEdit)
            applyCheckedTabs(upcomingTabBeans, upcomingBean);
        else refreshTabs(upcomingTabBeans);
    }

    /**
     * Called by the dismiss listener. It keeps tabs, alarmTime and imageRemoved, which the next
     * showAddPop resets itself.
     */
    private void releaseAddPop() {
        addPopWindow = new PopupWindow();
        context = null;
        tagLayout = null;
        tabAdapter = null;
    }

    /**
     * Dismissal goes through the window's dismiss listener, so releaseAddPop runs as part of it.
     */
    private void dismissAddPop(View v) {
        if (null != addPopWindow && addPopWindow.isShowing()) {
            addPopWindow.dismiss();
        }
    }

    /**
     * Checks run in order: blank text, text over 500 characters after trimming, then no checked
     * tag. The first failure shows a toast and nothing is sent. For example, text of only spaces
     * trims to empty and fails the first check even when no tag is checked.
     */
    void saveUpcoming(CountEditText et_addUpcoming, boolean isEdit, UpcomingBean upcomingBean, UpcomingFragment.SaveUpcomingSucListener saveUpcomingSucListener, String imageUrl, String imageThumbUrl, View v) {
        String content = et_addUpcoming.getText().toString().trim();
        //选中标签的id，以逗号拼接
        String tabId = buildTabIds(tabs);

        //信息不完整,提示
        if (StringUtils.isBlank(content)) {
            ToastUtils.showShort(R.string.addupcoming_contentisnull);
        } else if (content.length() > 500) {
            ToastUtils.showShort(R.string.up_coming_todo_limit);
        } else if (StringUtils.isBlank(tabId)) {
            ToastUtils.showShort(R.string.addupcoming_tabisnull);
        } else {
            // Editing sends the item id, the current alarm time and a flag of 1 or 0 for whether
            // the image was removed; on success the form closes before the listener receives the
            // item id.
            if (isEdit) { //编辑
                UpcomingService.getInstance().editUpcoming(
                        upcomingBean.getUpcomingId(), content, tabId, alarmTime, imageRemoved ? 1 : 0,
                        new BizIgnoreResultListener() {
                            @Override
                            public void callback() {
                                if (null != addPopWindow && addPopWindow.isShowing()) {
                                    addPopWindow.dismiss();
                                }
                                if (null != saveUpcomingSucListener) {
                                    saveUpcomingSucListener.suCall(upcomingBean.getUpcomingId());
                                }
                            }
                        },
                        (code, msg) -> {
                            ToastUtils.showShort(msg);
                        }
                );
            } else { //新建

                // newImgUrl is 1 only when an image URL was supplied and not removed. It picks 3
                // or 1 for the sixth argument below, and a removed image sends null for both URLs.
                int newImgUrl = (StringUtils.isNotBlank(imageUrl)) || (StringUtils.isNotBlank(imageThumbUrl))
                        ? (imageRemoved ? 0 : 1)
                        : 0;

                UpcomingService.getInstance().addUpcoming(
                        content,
                        tabId,
                        alarmTime,
                        imageRemoved ? null : imageUrl, //imageUrl
                        imageRemoved ? null : imageThumbUrl, //imageThumbUrl
                        newImgUrl != 0 ? 3 : 1,
                        beanId -> {
                            //展示成功提示
                            ToastUtils.showShort(R.string.addupcoming_suc);
                            if (null != addPopWindow && addPopWindow.isShowing()) {
                                addPopWindow.dismiss();
                            }
                            if (null != saveUpcomingSucListener) {
                                saveUpcomingSucListener.suCall(beanId);
                            }
                        },
                        (code, msg) -> {
                            ToastUtils.showShort(msg);
                        }
                );
            }
        }
    }

    /**
     * Same as dismissAddPop, wired to the blank area around the form.
     */
    private void dismissAddPopFromBlank(View v) {
        if (null != addPopWindow && addPopWindow.isShowing()) {
            addPopWindow.dismiss();
        }
    }

    /**
     * Prefers the imageUrl given to showAddPop, then the bean's full image, or shows a toast when
     * neither is set. The keyboard is hidden first so it does not cover the picture overlay, which
     * opens inside the form.
     */
    private void showBigPic(String imageUrl, Context context, RelativeLayout rl_seepic, PhotoView iv_bigpic, UpcomingBean upcomingBean, View v) {
        if (StringUtils.isNotBlank(imageUrl)) {
            hideKeyboard(context, addPopWindow.getContentView());
            rl_seepic.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(imageUrl)
                    .into(iv_bigpic);
        } else if (upcomingBean != null && StringUtils.isNotBlank(upcomingBean.getImgUrl())) {
            hideKeyboard(context, addPopWindow.getContentView());
            rl_seepic.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(upcomingBean.getImgUrl())
                    .into(iv_bigpic);
        } else {
            ToastUtils.showShort(R.string.notshow_bigpic);
        }
    }

    /**
     * Tapping the enlarged picture hides the overlay and returns to the form.
     */
    private static void hideBigPic(RelativeLayout rl_seepic, View v) {
        rl_seepic.setVisibility(View.GONE);
    }

    private void openAddTabDialog(Context context, UpcomingFragment.AddTabSucListener addTabSucListener, View v) {
        showLabelInput(context, addTabSucListener);
    }

    /**
     * A long press on the date asks before clearing it. Returning true consumes the long press, so
     * the click handler does not also open the picker.
     */
    private boolean confirmClearDate(TextView tv_date, LinearLayout ll_date_add, View v) {
        DialogAlertUtil.confirm(
                context,
                R.string.hint_title,
                R.string.delete_datehint,
                (dialog, which) -> clearDate(tv_date, ll_date_add, dialog, which));
        return true;
    }

    private void clearDate(TextView tv_date, LinearLayout ll_date_add, DialogInterface dialog, int which) {
        // Only the confirm button clears the date.
        // Clearing sets alarmTime back to 0, the no-alarm value.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            alarmTime = 0;
            tv_date.setVisibility(View.GONE);
            ll_date_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add-date row and the shown date open the same picker, so tapping an existing date
     * replaces it.
     */
    private void onDateLayoutClick(Context context, TextView tv_date, LinearLayout ll_date_add, View v) {
        openDatePicker(context, tv_date, ll_date_add);
    }

    private void onDateTextClick(Context context, TextView tv_date, LinearLayout ll_date_add, View v) {
        openDatePicker(context, tv_date, ll_date_add);
    }

    /**
     * Only hides the preview and sets the flag; the image URLs stay as they were until
     * saveUpcoming decides what to send.
     */
    private void removeImage(FrameLayout fl_img, View v) {
        imageRemoved = true;
        fl_img.setVisibility(View.GONE);
    }

    /**
     * While the text can scroll, the parent is asked not to intercept the gesture, so dragging
     * scrolls the text, and the request is released on ACTION_UP. Returning false leaves the event
     * to the EditText's own handling.
     */
    private boolean onEditTouch(CountEditText et_addUpcoming, View v, MotionEvent motionEvent) {
        if (isEditTextScrollable(et_addUpcoming)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * The dialog hands the entered text to addTab, which creates the tag on the server and shows
     * any error as a toast.
     */
    private void showLabelInput(Context context, UpcomingFragment.AddTabSucListener addTabSucListener) {
        new LabelInputDialog(context,
                tabTxt -> addTab(addTabSucListener, tabTxt)
        ).show();
    }

    private void addTab(UpcomingFragment.AddTabSucListener addTabSucListener, String tabTxt) {
        UpcomingService.getInstance().addTab(
                tabTxt,
                upcomingTabBeanNew -> onTabAdded(addTabSucListener, upcomingTabBeanNew),
                (code, msg) -> ToastUtils.showShort(msg));
    }

    /**
     * The new tag joins the form's list only while the form is still showing; the listener, when
     * one was given, is told either way.
     */
    private void onTabAdded(UpcomingFragment.AddTabSucListener addTabSucListener, UpcomingTabBean upcomingTabBeanNew) {
        ToastUtils.showShort(R.string.addtab_suc);
        if (null != addPopWindow && addPopWindow.isShowing()) {
            tabs.add(upcomingTabBeanNew);
            tabAdapter.notifyDataChanged();
        }
        if (null != addTabSucListener) {
            addTabSucListener.suCall(upcomingTabBeanNew);
        }
    }

    /**
     * 判断EditText是否可以滑动
     *
     * @return true：可以滑动 false：不可以滑动
     */
    private boolean isEditTextScrollable(EditText editText) {
        //滑动的距离
        int offset = editText.getScrollY();
        //EditText总高度-输入框的高度得到：可以滑动的范围
        int range = editText.getLayout().getHeight() -
                (editText.getHeight()
                        - editText.getCompoundPaddingTop()
                        - editText.getCompoundPaddingBottom());
        //可以滑动的范围为0，即不可滑动
        if (range == 0) return false;
        // With a 600px text layout in a 300px view with 20px top and bottom padding, range is 600
        // - 260 = 340, so offset 0 gives 0 < 339 and returns true. When the text fits, range is
        // negative, for example -100, and offset 0 returns false.
        return offset > 0 || offset < range - 1;

    }

    /**
     * 展示已经选中的标签
     */
    private void applyCheckedTabs(List<UpcomingTabBean> upcomingTabBeans, UpcomingBean upcomingBean) {
        // Returns without touching tabs when either input is missing or the fetched list is empty,
        // leaving the list that showAddPop cleared. Otherwise each fetched tag whose id equals any
        // of the item's tag ids is checked, and those fetched objects are what the form shows.
        if (upcomingBean == null || upcomingTabBeans == null || upcomingTabBeans.size() == 0) return;
        List<UpcomingTabBean> upcomingTabBeanList = upcomingBean.getTabs();
        if (upcomingTabBeanList == null || upcomingTabBeanList.size() == 0) {
            refreshTabs(upcomingTabBeans);
            return;
        }
        for (int j = 0; j < upcomingTabBeans.size(); j++) {
            UpcomingTabBean upcomingTabBean = upcomingTabBeans.get(j);
            for (UpcomingTabBean upcomingTabBeanItem : upcomingTabBeanList) {
                if (upcomingTabBean.getId().equals(upcomingTabBeanItem.getId())) {
                    upcomingTabBean.setChecked(true);
                }
            }
        }
        refreshTabs(upcomingTabBeans);
    }

    /**
     * 刷新标签组
     */
    private void refreshTabs(List<UpcomingTabBean> upcomingTabBeans) {
        // Replaces the contents of the tabs list that the form's adapter was built on; the redraw
        // is skipped once the form has been dismissed.
        tabs.clear();
        tabs.addAll(upcomingTabBeans);
        if (tagLayout != null)
            tagLayout.getAdapter().notifyDataChanged();
    }

    //每个选中的标签id前加一个逗号拼接
    private String buildTabIds(List<UpcomingTabBean> tabs) {
        // Each checked tag with a non-blank name adds a comma and its id, so ids 3 and 7 give
        // ",3,7". With no checked tag the result is an empty string, which saveUpcoming rejects.
        String result = "";
        if (tabs == null || tabs.size() == 0) return result;
        for (int i = 0; i < tabs.size(); i++) {
            UpcomingTabBean tabBean = tabs.get(i);
            if (!StringUtils.isBlank(tabBean.getName()) && tabBean.isChecked()) {
                result += "," + tabBean.getId();
            }
        }
        return result;
    }

    /**
     * Hides the calling window's keyboard, then shows the read-only detail of upcomingBean, which
     * must be non-null.
     */
    public void showDetailPop(UpcomingBean upcomingBean, Context context, View parent) {
        hideKeyboard(context, parent);
        detailPopWindow.setFocusable(true);
        //布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.pop_upcoming_detail, null, false);
        fillDetailView(upcomingBean, context, parent, view);
    }

    /**
     * Same detail view in the home layout, which also has a logo; the logo loads after
     * fillDetailView has already shown the window.
     */
    public void showHomeDetailPop(UpcomingBean upcomingBean, Context context, String logo, View parent) {
        hideKeyboard(context, parent);
        detailPopWindow.setFocusable(true);
        //布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.pop_home_upcoming_detail, null, false);
        fillDetailView(upcomingBean, context, parent, view);
        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        Glide.with(context)
                .load(logo)
                .into(iv_logo);
    }

    /**
     * Fills and shows the detail window; the title scrolls on its own through
     * ScrollingMovementMethod.
     */
    private void fillDetailView(UpcomingBean upcomingBean, Context context, View parent, View view) {
        TextView tv_title = view.findViewById(com.yunbiaoju.online.R.id.tv_title);
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tv_date = view.findViewById(R.id.tv_date);
        TagFlowLayout fl_tabs = view.findViewById(R.id.fl_tabs);
        LinearLayout li_null = view.findViewById(R.id.li_null);
        ImageView iv_img = view.findViewById(R.id.iv_img);
        RelativeLayout rl_seepic = view.findViewById(R.id.rl_seepic);
        PhotoView iv_bigpic = view.findViewById(R.id.iv_bigpic);
        ImageView iv_cancel = view.findViewById(R.id.iv_cancel);
        if (StringUtils.isNotBlank(upcomingBean.getImgUrl())) {
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(upcomingBean.getImgUrl())
                    .into(iv_img);
        } else {
            iv_img.setVisibility(View.GONE);
        }
        tv_title.setText(upcomingBean.getContent());
        // A past or current alarm gets the alarm-clock icon with the selected state, and a future
        // one the time icon without it. An alarm time of 0 also counts as past, but the next check
        // hides the date in that case.
        if (upcomingBean.getAlarmTime() <= System.currentTimeMillis()) {
            setDrawableLabel(context, tv_date, R.drawable.upcoming_naozhong, true);
        } else {
            setDrawableLabel(context, tv_date, R.drawable.upcoming_time, false);
        }
        if (upcomingBean.getAlarmTime() == 0) {
            tv_date.setVisibility(View.GONE);
        } else {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(StringUtils.longToDateStr(upcomingBean.getAlarmTime()));
        }
        // Tags are drawn disabled and never selected, and setMaxSelectCount(0) keeps them from
        // being picked. This overwrites the shared tabAdapter field.
        tabAdapter = new AbstractTagAdapter<UpcomingTabBean>(upcomingBean.getTabs()) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean item) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout, parent, false);
                tv.setText(item.getName());
                tv.setEnabled(false);
                return tv;
            }

            @Override
            public boolean setSelected(int position, UpcomingTabBean item) {
                return false;
            }
        };
        fl_tabs.setMaxSelectCount(0);
        fl_tabs.setAdapter(tabAdapter);
        //关闭
        iv_cancel.setOnClickListener(v -> dismissDetailPop(v));
        //空白处关闭
        li_null.setOnClickListener(v -> dismissDetailPopOnEmpty(v));
        //大图展示
        iv_img.setOnClickListener(v -> showDetailBigPic(upcomingBean, rl_seepic, context, iv_bigpic, v));
        iv_bigpic.setOnClickListener(v -> hideDetailBigPic(rl_seepic, v));
        detailPopWindow.setContentView(view);
        // The dismiss listener replaces the window, so the next detail call starts with a fresh
        // one.
        detailPopWindow.setOnDismissListener(this::releaseDetailPop);
        detailPopWindow.setOutsideTouchable(true);
        detailPopWindow.setAnimationStyle(R.style.AnimBottom);
        detailPopWindow.setBackgroundDrawable(new BitmapDrawable());
        detailPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        detailPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        detailPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clears tabAdapter only when the add/edit form is not showing, because the field may then
     * belong to the open form.
     */
    private void releaseDetailPop() {
        detailPopWindow = new PopupWindow();
        if (!addPopWindow.isShowing()) {
            tabAdapter = null;
        }
    }

    /**
     * Gives the next showNullDetailPop a fresh window.
     */
    private void releaseNullDetailPop() {
        nullDetailPopWindow = new PopupWindow();
    }

    private void dismissDetailPop(View view) {
        if (detailPopWindow.isShowing()) {
            detailPopWindow.dismiss();
        }
    }

    private void dismissDetailPopOnEmpty(View v) {
        if (detailPopWindow.isShowing()) {
            detailPopWindow.dismiss();
        }
    }

    /**
     * Shows the item's full image in the overlay, or a toast when the item has none.
     */
    private static void showDetailBigPic(UpcomingBean upcomingBean, RelativeLayout rl_seepic, Context context, PhotoView iv_bigpic, View v) {
        if (StringUtils.isNotBlank(upcomingBean.getImgUrl())) {
            rl_seepic.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(upcomingBean.getImgUrl())
                    .into(iv_bigpic);
        } else {
            ToastUtils.showShort(R.string.notshow_bigpic);
        }
    }

    private static void hideDetailBigPic(RelativeLayout rl_seepic, View v) {
        rl_seepic.setVisibility(View.GONE);
    }

    /**
     * Reuses the home detail layout for the empty state. The tag heading and date are made
     * INVISIBLE, which keeps their space, and the title shows the no-item text.
     */
    public void showNullDetailPop(Context context, String logo, View parent) {
        nullDetailPopWindow.setFocusable(true);
        //布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.pop_home_upcoming_detail, null, false);
        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        TextView tv_title = view.findViewById(com.yunbiaoju.online.R.id.tv_title);
        LinearLayout li_null = view.findViewById(R.id.li_null);
        ImageView iv_cancel = view.findViewById(R.id.iv_cancel);
        View tv_tabtitle = view.findViewById(R.id.tv_tabtitle);
        View tv_date = view.findViewById(R.id.tv_date);
        tv_tabtitle.setVisibility(View.INVISIBLE);
        tv_date.setVisibility(View.INVISIBLE);

        Glide.with(context)
                .load(logo)
                .into(iv_logo);

        tv_title.setText(R.string.no_upcoming);
        li_null.setOnClickListener(v -> dismissNullDetailPop(v));
        iv_cancel.setOnClickListener(v -> dismissNullDetailPopOnIcon(v));

        nullDetailPopWindow.setContentView(view);
        nullDetailPopWindow.setOnDismissListener(this::releaseNullDetailPop);
        nullDetailPopWindow.setOutsideTouchable(true);
        nullDetailPopWindow.setAnimationStyle(R.style.AnimBottom);
        nullDetailPopWindow.setBackgroundDrawable(new BitmapDrawable());
        nullDetailPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        nullDetailPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        nullDetailPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void dismissNullDetailPop(View v) {
        if (nullDetailPopWindow.isShowing()) {
            nullDetailPopWindow.dismiss();
        }
    }

    private void dismissNullDetailPopOnIcon(View v) {
        if (nullDetailPopWindow.isShowing()) {
            nullDetailPopWindow.dismiss();
        }
    }

    /**
     * 设置drawableLeft
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDrawableLabel(Context context, TextView tv, int res, boolean isSelected) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon would not show. Context.getDrawable(int)
        // needs API 21, which the annotation marks.
        Drawable drawable = context.getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        // The gap between icon and text is 10dp, converted to pixels by the app helper.
        tv.setCompoundDrawablePadding(XiaohuiApp.getApp().dp2pixel(10));
        tv.setSelected(isSelected);
    }

    private void hideKeyboard(Context context, View parent) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and the view is attached, since
        // a view without a window token has no window to hide the keyboard from.
        if (imm != null && imm.isActive()) {
            View view = parent;
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Unlike the other popups, this window is local to the call and sized to its content at the
     * bottom of the screen; tags are laid out three per row.
     */
    public void showTabPop(Context context, View parent, List<UpcomingTabBean> tabs) {
        PopupWindow tabPopWindow = new PopupWindow();
        tabPopWindow.setFocusable(true);
        //布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_oneupcoming_tablist, null, false);
        RecyclerView rv_tablist = view.findViewById(R.id.rv_tablist);
        TextView tv_cancel = view.findViewById(com.yunbiaoju.online.R.id.tv_cancel);
        LinearLayout li_null = view.findViewById(R.id.li_null);
        rv_tablist.setLayoutManager(new GridLayoutManager(context, 3));
        UpcomingTabAdapter adapter = new UpcomingTabAdapter();
        rv_tablist.setAdapter(adapter);
        adapter.setList(tabs);
        adapter.notifyDataSetChanged();
        tv_cancel.setOnClickListener(v -> dismissTabPopWindow(tabPopWindow, v));
        //空白处关闭
        li_null.setOnClickListener(v -> dismissTabPopOnEmpty(tabPopWindow, v));

        tabPopWindow.setContentView(view);
        tabPopWindow.setOutsideTouchable(true);
        tabPopWindow.setAnimationStyle(R.style.AnimBottom);
        tabPopWindow.setBackgroundDrawable(new BitmapDrawable());
        tabPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        tabPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        tabPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private static void dismissTabPopWindow(PopupWindow tabPopWindow, View v) {
        if (tabPopWindow.isShowing()) {
            tabPopWindow.dismiss();
        }
    }

    private static void dismissTabPopOnEmpty(PopupWindow tabPopWindow, View v) {
        if (tabPopWindow.isShowing()) {
            tabPopWindow.dismiss();
        }
    }

    /**
     * Receives the resource id of the tapped menu item, so the caller tells the actions apart by
     * view id.
     */
    interface CallBackListener {
        //回调id
        void call(int id);
    }


    /**
     * Builds a small menu next to locationView whose entries are shown or hidden by the flags; the
     * arrows and the copy item are always hidden.
     */
    public void showLongClickPop(Context context, View locationView, boolean hasCopy, boolean canForward, boolean canAddTodo, boolean showAbove, CallBackListener callback) {

        //弹窗初始化
        PopupWindow pw = new PopupWindow();
        //设置布局
        View view = LayoutInflater.from(context).inflate(R.layout.chatmsgadapter_msgpopwindow, null, false);


        //item引用
        TextView login_name = view.findViewById(R.id.deleteOneMsg);
        TextView tv_addTodo = view.findViewById(R.id.tv_addTodo);

        //引用对应的布局
        view.findViewById(R.id.li_irrowright).setVisibility(View.GONE);
        view.findViewById(R.id.li_irrowleft).setVisibility(View.GONE);
        view.findViewById(R.id.copy).setVisibility(View.GONE);

        login_name.setVisibility(hasCopy ? View.VISIBLE : View.GONE);
        // The add-to-do item appears only when canAddTodo is set and the current user's
        // isSalableVersionEnable is false.
        tv_addTodo.setVisibility(!UserService.getInstance().getCurrentUser().isSalableVersionEnable() && canAddTodo ? View.VISIBLE : View.GONE);
        TextView tv_copy = view.findViewById(R.id.forwardingOneMsg);
        tv_copy.setVisibility(canForward ? View.VISIBLE : View.GONE);

        pw.setContentView(view);

        //设置竖线
        addDivider(login_name, view);
        addDivider(tv_copy, view);
        addDivider(tv_addTodo, view);

        //设置背景透明
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw.setOutsideTouchable(true);
        //设置宽高
        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        pw.setFocusable(true);

        //item的点击事件
        login_name.setOnClickListener((v -> onDeleteMsgClick(pw, callback, v)));

        tv_addTodo.setOnClickListener((v -> onAddTodoClick(pw, callback, v)));

        tv_copy.setOnClickListener((v -> onForwardMsgClick(pw, callback, v)));

        //查看在屏幕上的位置
        int[] position = new int[2];
        locationView.getLocationOnScreen(position);
        int locationY = position[1];

        //测量弹窗视图的高度
        pw.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popHeight = pw.getContentView().getMeasuredHeight();

        //屏幕宽度，给x偏移值使用
        int screenWidth = locationView.getContext().getResources().getDisplayMetrics().widthPixels;
        // The menu starts 40% of the screen width to the right of the anchor's left edge, for
        // example 432px on a 1080px-wide screen.
        int xoff = (int) (0.4 * (screenWidth));

        // showAsDropDown places the menu below the anchor, so showing it above needs a negative
        // offset of menu height plus anchor height plus a 5dp gap; with 120px, 200px and 15px that
        // is -335.
        if (showAbove) {
            pw.showAsDropDown(locationView, xoff, -(popHeight + locationView.getHeight() + ConvertUtils.dp2px(5f)));
        } else {
            pw.showAsDropDown(locationView, xoff, ConvertUtils.dp2px(5f));
        }
    }

    /**
     * Each menu item closes the menu before reporting its view id to the callback.
     */
    private static void onDeleteMsgClick(PopupWindow pw, CallBackListener backCallback, View v) {
        if (pw.isShowing()) {
            pw.dismiss();
        }
        backCallback.call(v.getId());
    }

    /**
     * Same as onDeleteMsgClick, for the add-to-do item.
     */
    private static void onAddTodoClick(PopupWindow pw, CallBackListener backCallback, View v) {
        if (pw.isShowing()) {
            pw.dismiss();
        }
        backCallback.call(v.getId());
    }

    /**
     * Same as onDeleteMsgClick, for the forward item.
     */
    private static void onForwardMsgClick(PopupWindow pw, CallBackListener backCallback, View v) {
        if (pw.isShowing()) {
            pw.dismiss();
        }
        backCallback.call(v.getId());
    }

    /**
     * The divider is 1dp wide and 16dp tall, and it replaces any right compound drawable the item
     * had.
     */
    private void addDivider(TextView textView, View parent) {
        Drawable drawable = parent.getResources().getDrawable(R.drawable.divide);
        drawable.setBounds(0, 0, ConvertUtils.dp2px(1), ConvertUtils.dp2px(16));
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * The dialog shows at once and is filled in when getOneUpcoming returns; a blank upcomingId
     * leaves the content empty and hides the time instead.
     */
    public void showNotifyPop(Context context,String upcomingId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.upcoming_notify_pop, null, false);
        builder.setView(view);
        TextView tv_content = view.findViewById(com.yunbiaoju.online.R.id.tv_content);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_gotit = view.findViewById(R.id.tv_gotit);
        TextView tv_toUpcoming = view.findViewById(R.id.tv_toUpcoming);
        AlertDialog dialog = builder.create();
        dialog.show();
        User currentUser = UserService.getInstance().getCurrentUser();

        if(StringUtils.isBlank(upcomingId)){
            tv_content.setText("");
            tv_time.setVisibility(View.GONE);
        }else {
            UpcomingService.getInstance().getOneUpcoming(
                    "" + currentUser.getChatServerId(),
                    upcomingId,
                    currentUser.getImUser(),
                    upcomingBean -> {
                        tv_content.setText(upcomingBean.getContent());
                        tv_time.setText(StringUtils.longToDateStr(upcomingBean.getAlarmTime()));
                    },
                    (code, msg) -> {
                        ToastUtils.showShort(msg);
                    }
            );
        }
        tv_gotit.setOnClickListener(v -> dismissNotifyDialog(dialog,v));

        tv_toUpcoming.setOnClickListener(v -> openUpcomingFromNotify(dialog,v));
    }

    private static void dismissNotifyDialog(AlertDialog dialog,View view) {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog first, then navigates through ARouter to the /im/upcoming route.
     */
    private static void openUpcomingFromNotify(AlertDialog dialog,View view) {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        ARouter.getInstance()
                .build("/im/upcoming")
                .navigation();
    }


    /**
     * The picker's callback stores the chosen time in alarmTime and swaps the add-date row for the
     * formatted date. The picker opens at the current time, its wheels wrap around, and it can be
     * cancelled.
     */
    private void openDatePicker(Context context, TextView tv_date, LinearLayout ll_date_add) {
        UpcomingDatePicker datePicker = new UpcomingDatePicker(context, time -> {
            alarmTime = time;
            tv_date.setText(DateFormatUtils.long2Str(time, true));
            tv_date.setVisibility(View.VISIBLE);
            ll_date_add.setVisibility(View.GONE);
        });
        datePicker.setCancelable(true);
        datePicker.setCanShowPreciseTime(true);
        //可以循环滚动
        datePicker.setScrollLoop(true);
        datePicker.show(System.currentTimeMillis());
    }

    /**
     * Interface entry point for creating a new item from text only: no image and no bean, a save
     * listener that does nothing and no tab listener, which onTabAdded allows for.
     */
    @Override
    public void showAddPop(Context context,View parent,String content){
        this.showAddPop(context,parent,content,null,null,false,null,
                text->{
                },
                null);
    }
}
