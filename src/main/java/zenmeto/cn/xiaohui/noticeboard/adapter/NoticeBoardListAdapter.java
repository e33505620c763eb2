/*
 * Renders a notice-board feed as RecyclerView rows, one per post, or a single placeholder row when
 * there are no posts. Each bind writes a post's text, its attachment block, its visibility label,
 * comments, likes and the "last viewed" marker into a reused holder, so every branch sets or hides
 * each view it owns. Taps on names, comments, links, files and cards either route through ARouter,
 * open a contact screen, or pass an action code to the IOnItemClick listener. Like and unlike
 * results come back through doLikeSuccess and doUnLikeSuccess, which edit the shared message list
 * in place and refresh that row.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod;
import zenmeto.cn.xiaohui.cof.util.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.cof.util.TimeUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow;
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.JavaReflectionUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideOptions;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.MsgLongclickPopUtil;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list the caller owns and passes in by reference. The like and unlike methods
 * change the caller's beans in place, and changes the caller makes to the list show on the next
 * bind. messages may be null, which getDataCount treats as empty.
 */
public class NoticeBoardListAdapter extends AbstractDiffBaseAdapter {
    /**
     * View type ids returned by getDataItemViewType. createItemViewHolder inflates the empty
     * layout only for typeEmpty, and the post layout for any other value.
     */
    private final int typeContent = 1;
    private final int typeEmpty = 2;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set through isDataInit. While it is false, the empty-list row is bound INVISIBLE, so the
     * placeholder does not show before the host reports that data has loaded.
     */
    private boolean dataInitialized;
    private final List<MainMessageBean> messages;
    /**
     * Data positions whose long text the user expanded with the show-all view. bindData checks
     * this list so that a rebind at one of these positions does not collapse the text back to
     * three lines. Entries are keyed by position, not by message id.
     */
    private final List<Integer> expandedPositions = new ArrayList<>();
    /**
     * While true, bindData shows the last-viewed marker on the first row past position 0 whose id
     * equals lastViewNoteId. It then sets this flag false, so no later row gets the marker.
     * setFromHome turns the flag back on.
     */
    private boolean fromHome;
    private final Activity activity;
    /**
     * Placeholder used only by the video thumbnail load in fileType 2.
     */
    private final GlideOptions glideOptions = new GlideOptions().placeholder(R.drawable.black_text_cursor);
    private final IOnItemClick<MainMessageBean> itemClickListener;
    /**
     * The message id stored in shared preferences at the previous bind of position 0. It is
     * replaced each time position 0 binds, and stays null until that first happens.
     */
    private String lastViewNoteId = null;

    /**
     * Bridges the base adapter's data-row hooks to this class's ViewHolder-typed methods. The
     * casts in the two bind hooks hold because this hook only returns this class's ViewHolder.
     */
    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int dataViewType) {
        return createItemViewHolder(parent, dataViewType);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        bindViewHolder((ViewHolder) holder, dataPosition);
    }

    @Override
    protected void bindDataViewHolderWithPayloads(RecyclerView.ViewHolder holder, int dataPosition, List payloads) {
        bindViewHolderWithPayloads((ViewHolder) holder, dataPosition, payloads);
    }

    /**
     * activity is the context for inflation, image loads, dialogs and popups. It must also be a
     * FragmentActivity for openFile to show its download confirmation or navigate at all.
     */
    public NoticeBoardListAdapter(Activity activity, List<MainMessageBean> messages, boolean fromHome,
                                  IOnItemClick<MainMessageBean> itemClickListener) {
        this.activity = activity;
        this.messages = messages;
        this.itemClickListener = itemClickListener;
        this.fromHome = fromHome;
    }

    /**
     * Re-arms the last-viewed marker. bindData clears the flag again once it has placed the
     * marker.
     */
    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    /**
     * Binds one row. With messages present, binding position 0 first moves the stored note id into
     * lastViewNoteId and then stores the current top id. Example: preferences hold "A" and the
     * list is [C, B, A]. Binding 0 sets lastViewNoteId to "A" and stores "C", so the marker can
     * land on A at position 2. If position 0 binds again, lastViewNoteId becomes "C".
     */
    protected void bindViewHolder(ViewHolder holder, int dataPosition) {
        if (!CommonUtils.isListEmpty(messages)) {
            if (dataPosition == 0) {
                lastViewNoteId = (String) SPUtils.get(activity, "NOTICE_VIEW_NOTE", "");
                SPUtils.put(activity, "NOTICE_VIEW_NOTE", messages.get(0).getId());
            }
            holder.bindData(dataPosition, messages.get(dataPosition));
        } else {
            // Empty list: this row is the placeholder, and only its visibility changes here.
            if (dataInitialized) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Payloads are ignored and the row is fully rebound, so a partial notify costs the same as a
     * full item change.
     */
    protected void bindViewHolderWithPayloads(ViewHolder holder, int dataPosition, List payloads) {
        bindViewHolder(holder, dataPosition);
    }

    /**
     * With any messages present every row is content. Only the single row that getDataCount
     * reports for an empty list gets typeEmpty.
     */
    @Override
    protected int getDataItemViewType(int dataPosition) {
        if (!CommonUtils.isListEmpty(messages)) {
            return typeContent;
        } else {
            return typeEmpty;
        }
    }

    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == typeEmpty) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_main_list_empty_data, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_main_list_revision, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    protected int getDataCount() {
        // A null or empty list still yields one row, the placeholder. For example, 0 messages
        // gives 1 row and 5 messages gives 5 rows.
        return messages == null || messages.size() == 0 ? 1 : messages.size();
    }

    /**
     * Stores the flag read when binding the empty row. Passing true makes the empty placeholder
     * visible on its next bind.
     */
    public void isDataInit(boolean noNull) {
        this.dataInitialized = noNull;
    }

    /**
     * CompositeDisposable.clear disposes whatever it holds and leaves the container usable, unlike
     * dispose.
     */
    public void release() {
        disposables.clear();
    }

    /**
     * When awesomeCount is null, only the liked flag changes. When it is above 0, the current
     * user's true name is appended to the like list unless a name already matches, and the count
     * is then taken from the list size, not from awesomeCount. Example: list [Bob], user Amy,
     * awesomeCount 2 gives [Bob, Amy] and a count of 2. An awesomeCount of 7 would also give 2.
     * When it is 0 or below, the count is set to 0 and the list is left as it is.
     */
    public void doLikeSuccess(int position, Integer awesomeCount) {
        messages.get(position).setAwesomeFlag(true);
        if (awesomeCount != null) {
            if (awesomeCount > 0) {
                List<MessageRaiseBean> raises = messages.get(position).getAwesomeList();
                String name = UserService.getInstance().getCurrentUser().getTrueName();
                boolean isPriceExist = false;
                for (MessageRaiseBean item : raises) {
                    if (name.equals(item.getName())) {
                        isPriceExist = true;
                        break;
                    }
                }
                // The new entry's id is the current user's IM account. buildLikeNames passes that
                // id to openUserDetail when the name is tapped.
                if (!isPriceExist) {
                    MessageRaiseBean raise = new MessageRaiseBean();
                    raise.setName(name);
                    raise.setId(UserService.getInstance().getCurrentUser().getImUser());
                    raises.add(raise);
                }
                messages.get(position).setAwesomeCount(raises.size());
            } else {
                messages.get(position).setAwesomeCount(0);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Mirror of doLikeSuccess. It clears the flag, removes the first entry whose name equals the
     * current true name, and sets the count to the list size. Example: [Bob, Amy] unliked by Amy
     * with awesomeCount 1 gives [Bob] and a count of 1. If no name matches, the list is unchanged
     * and the count is set to its existing size.
     */
    public void doUnLikeSuccess(int position, Integer awesomeCount) {
        messages.get(position).setAwesomeFlag(false);
        if (awesomeCount != null) {
            if (awesomeCount > 0) {
                List<MessageRaiseBean> raises = messages.get(position).getAwesomeList();
                String name = UserService.getInstance().getCurrentUser().getTrueName();
                MessageRaiseBean foundItem = null;
                for (MessageRaiseBean item : raises) {
                    if (name.equals(item.getName())) {
                        foundItem = item;
                        break;
                    }
                }
                if (foundItem != null) {
                    raises.remove(foundItem);
                }
                messages.get(position).setAwesomeCount(raises.size());
            } else {
                messages.get(position).setAwesomeCount(0);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Holds the view references for one row, looked up once per holder. Holders are reused across
     * messages, so bindData must set or hide each of them on every bind. photoAdapter is created
     * on the first image post this holder shows and reused after that.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nickView;
        AutoGetLinesSplitTextView contentView;
        TextView showAllView;
        TextView timeView;
        LinearLayout commentsLayout;
        RecyclerView photoRecycler;
        private PhotoDisplayAdapterRevision photoAdapter;
        LinearLayout shareVideoLayout;
        ImageView shareVideoImage;
        TextView shareVideoDes;
        TextView viewNoteView;
        TextView visibleView;
        private RelativeLayout seeContainer;
        private RelativeLayout videoContainer;
        private RelativeLayout fileContainer;
        private TextView fileNameView;
        private ImageView playVideoView;
        private ImageView videoView;
        private ImageView fileIconView;
        private ConstraintLayout raiseInfoLayout;
        private ImageView raiseThumbView;
        private TextView raiseInfoView;
        private TextView raisePriceView;
        private ConstraintLayout raiseLayout;
        private TextView raiseListView;
        ImageView showDetailView;
        ImageView raiseListIcon;
        ConstraintLayout cardInfoLayout;
        TextView cardTitleView;
        TextView cardNameView;
        TextView cardCompanyView;
        ImageView cardHeadView;

        /**
         * The same constructor runs for the empty-data layout, where ids absent from that layout
         * leave their fields null. bindData is only called when messages exist, and the empty
         * branch touches only itemView. Some ids resolve through other modules' R classes.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(com.yunbiaoju.online.R.id.iv_head);
            nickView = itemView.findViewById(R.id.tv_nick);
            contentView = itemView.findViewById(com.yunbiaoju.online.R.id.tv_content);
            showAllView = itemView.findViewById(R.id.tvShowAllContent);
            timeView = itemView.findViewById(R.id.tv_time_gone);
            commentsLayout = itemView.findViewById(R.id.ll_comments);
            photoRecycler = itemView.findViewById(com.lc.library.R.id.recyclerView);
            shareVideoLayout = itemView.findViewById(R.id.ll_share_video);
            shareVideoImage = itemView.findViewById(R.id.iv_share_video);
            shareVideoDes = itemView.findViewById(R.id.tv_share_video_des);
            viewNoteView = itemView.findViewById(R.id.tv_view_note);
            visibleView = itemView.findViewById(R.id.tv_visible);
            seeContainer = itemView.findViewById(R.id.rl_see_container);
            videoContainer = itemView.findViewById(R.id.rl_video_container);
            fileContainer = itemView.findViewById(R.id.rl_file_container);
            fileNameView = itemView.findViewById(R.id.tv_file_name);
            playVideoView = itemView.findViewById(R.id.iv_play_video);
            fileIconView = itemView.findViewById(R.id.iv_file_icon);
            videoView = itemView.findViewById(R.id.iv_video);

            raiseInfoLayout = itemView.findViewById(R.id.id_cl_raise_info);
            raiseThumbView = itemView.findViewById(R.id.id_iv_raise_thumb);
            raiseInfoView = itemView.findViewById(R.id.id_tv_raise_info);
            raisePriceView = itemView.findViewById(R.id.id_tv_raise_price);
            raiseLayout = itemView.findViewById(R.id.ll_raise);
            raiseListView = itemView.findViewById(R.id.tv_raise_info);
            showDetailView = itemView.findViewById(R.id.iv_show_detail);
            raiseListIcon = itemView.findViewById(R.id.iv_raise_list);

            cardInfoLayout = itemView.findViewById(R.id.clCardInfo);
            cardTitleView = itemView.findViewById(R.id.tvCardTitle);
            cardNameView = itemView.findViewById(R.id.tvCardName);
            cardCompanyView = itemView.findViewById(R.id.tvCardCompany);
            cardHeadView = itemView.findViewById(R.id.ivCardHead);
        }

        /**
         * Fills one post row. The steps in order: header text and colours, the text's line-count
         * and touch handling, the HTML body, the avatar, one attachment block chosen by fileType,
         * the visibility label, rebuilt comment rows, the like line, the last-viewed marker, and
         * finally the click listeners. The listeners are reassigned on every bind so that each
         * lambda captures this bind's message and position.
         */
        @SuppressLint("ClickableViewAccessibility")
        void bindData(int dataPosition, MainMessageBean message) {
            showAllView.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(activity));
            visibleView.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(activity));
            timeView.setText(TimeUtils.Companion.getCreateData(message.getCreateTime()));
            nickView.setText(message.getUserName());
            raiseListIcon.setSelected(message.isAwesomeFlag());
            // When the callback reports more than 3 lines and this position has not been expanded,
            // the text is capped at 3 lines and the show-all view appears. Otherwise the text
            // shows in full. Example: 5 lines, not expanded, shows 3 lines and the toggle. After a
            // tap, the position is recorded, and later binds show all 5.
            contentView.setGetLinesListener(new AutoGetLinesSplitTextView.LinesListener() {
                @Override
                public void realLineNumber(int lineNumber) {
                    if (lineNumber > 3 && !expandedPositions.contains(dataPosition)) {
                        contentView.setMaxLines(3);
                        showAllView.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        showAllView.setVisibility(View.GONE);
                    }
                    // Rebound inside each callback so the click captures the position of the
                    // current bind.
                    showAllView.setOnClickListener(v -> expandContent(dataPosition, v));
                }

                // Expands in place and records the position, so that later binds of this row skip
                // the 3-line cap.
                private void expandContent(int dataPosition, View v) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();
                    expandedPositions.add(dataPosition);
                    showAllView.setVisibility(View.GONE);
                }
            });
            // Dispatch taps to the clickable span under the touch point on release
            contentView.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                if (text instanceof Spannable) {
                    // Non-UP events on spannable text go on to the view, so its long-click
                    // detection runs. A span is only dispatched on release.
                    if (action != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    Spannable buffer = (Spannable) text;

                    // Converts the touch point into text-layout coordinates by removing the
                    // padding and adding the scroll. Example: x 120, total left padding 16,
                    // scrollX 0 gives 104.
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    // The line comes from y and the character offset from x. getSpans with the
                    // same start and end returns the spans that cover or touch that offset, and
                    // only the first one is clicked.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                    if (links.length == 0) {
                        return false;
                    } else {
                        // The view does not see this release, so its press and pending long
                        // click end here.
                        widget.setPressed(false);
                        widget.cancelLongPress();
                        links[0].onClick(widget);
                        // Returning true keeps this release from reaching onTouchEvent, where the
                        // movement method would otherwise also handle it.
                        return true;
                    }
                }
                // Reached only when the text is not Spannable. Returning true marks every event
                // handled, so the view's own touch handling is skipped.
                return true;
            });
            // Newlines become <br/> and spaces become &nbsp; so that Html.fromHtml keeps line
            // breaks and runs of spaces, which HTML parsing would otherwise collapse. Example: "a
            // b\nc" becomes "a&nbsp;&nbsp;b<br/>c".
            String content = message.getContent().replace("\n", "<br/>").replace(" ", "&nbsp;");
            setHtmlText(contentView, content);
            // Circle-cropped avatar, with the default avatar shown both while loading and on
            // error.
            GlideApp.with(avatarView).load(message.getImageUrl()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).apply(ImageUtil.getGlideCirCleCrop()).into(avatarView);
            List<String> filePaths = message.getFilePath();
            // Each case makes its own block visible and hides the other five, because a reused
            // holder may have shown another type last time. Case 0 hides all six. A fileType
            // outside 0 to 6 changes none of them.
            switch (message.getFileType()) {
                case 0: {
                    photoRecycler.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    shareVideoLayout.setVisibility(View.GONE);
                    raiseInfoLayout.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    photoRecycler.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                    shareVideoLayout.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    raiseInfoLayout.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    // A new 3-column GridLayoutManager is set on each bind. Disabling nested
                    // scrolling leaves scrolling to the outer list.
                    GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                    photoRecycler.setLayoutManager(layoutManager);
                    photoRecycler.setNestedScrollingEnabled(false);
                    // The adapter is built once per holder and then given new data through replace
                    // on later binds.
                    if (photoAdapter == null) {
                        photoAdapter = new PhotoDisplayAdapterRevision(activity, filePaths, message, itemClickListener);
                        photoRecycler.setAdapter(photoAdapter);
                    } else {
                        photoAdapter.replace(filePaths, message, itemClickListener);
                    }
                    break;
                }
                case 2: {
                    videoContainer.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    shareVideoLayout.setVisibility(View.GONE);
                    raiseInfoLayout.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    // The placeholder is set first, so a reused row does not keep the previous
                    // thumbnail. When there is no path, the placeholder stays. The thumbnail URL
                    // is FILE_URL_PREFIX followed by the first path.
                    videoView.setImageResource(R.drawable.shape_photo_holder);
                    if (filePaths != null && filePaths.size() > 0) {
                        String filePath = HttpConstants.FILE_URL_PREFIX + filePaths.get(0);
                        Glide.with(videoView).load(filePath).apply(glideOptions).into(videoView);
                    }
                    break;
                }
                case 3: {
                    fileContainer.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    shareVideoLayout.setVisibility(View.GONE);
                    raiseInfoLayout.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    String format;
                    if (filePaths != null && filePaths.size() > 0) {
                        // The icon comes from FileTypeIconMapping, using the skin entity and the
                        // full URL. The displayed name is the last "/" segment. Example:
                        // "upload/x/report.pdf" shows "report.pdf". With no path, the icon and
                        // name keep the previous bind's values.
                        Glide.with(activity).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), HttpConstants.FILE_URL_PREFIX + filePaths.get(0))).into(fileIconView);
                        String[] fileNames = filePaths.get(0).split("/");
                        format = fileNames[fileNames.length - 1];
                        fileNameView.setText(format);
                    }
                    break;
                }
                case 4: {
                    shareVideoLayout.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    raiseInfoLayout.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    // Icon and title come from the message's space fields. A tap goes to
                    // openSpaceLink.
                    Glide.with(activity).load(message.getSpaceIconPath()).into(shareVideoImage);
                    shareVideoDes.setText(message.getSpaceTitle());
                    shareVideoLayout.setOnClickListener(v -> openSpaceLink(message, v));
                    break;
                }
                case 5: {
                    raiseInfoLayout.setVisibility(View.VISIBLE);
                    shareVideoLayout.setVisibility(View.GONE);
                    photoRecycler.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.GONE);
                    Glide.with(raiseThumbView).load(message.getSpaceIconPath()).into(raiseThumbView);
                    raiseInfoView.setText(message.getSpaceTitle());
                    // The price is shown with two decimals after a yen sign: 12.5 shows "¥12.50".
                    // DecimalFormat rounds half-even by default, so 3.125 shows "¥3.12".
                    DecimalFormat df = new DecimalFormat("0.00");
                    raisePriceView.setText(String.format("¥%s", df.format(message.getPrice())));
                    // A tap goes to openShopLink, which may add link parameters before opening.
                    raiseInfoLayout.setOnClickListener(v -> openShopLink(message, v));
                    break;
                }
                case 6: {
                    raiseInfoLayout.setVisibility(View.GONE);
                    shareVideoLayout.setVisibility(View.GONE);
                    photoRecycler.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    cardInfoLayout.setVisibility(View.VISIBLE);
                    // JSONObject.getString throws when a key is missing, and the catch below hides
                    // the card. When shareInfo is empty the setters and the click listener are
                    // skipped and the card keeps the previous bind's content.
                    try {
                        String shareInfo = message.getShareInfo();
                        if (!TextUtils.isEmpty(shareInfo)) {
                            JSONObject object = new JSONObject(shareInfo);
                            String department = object.getString("department");
                            String name = object.getString("name");
                            String company = object.getString("company");
                            String avatar = object.getString("avatarUrl");
                            String shareUrl = object.getString("shareUrl");
                            cardNameView.setText(name);
                            cardCompanyView.setText(company);
                            cardTitleView.setText(department);
                            // shareUrl is captured for openUrl, which chooses the route from the
                            // URL pattern.
                            Glide.with(cardHeadView).load(avatar).apply(RoundRectangleImageUtils.getGlideRoundedOptions(10)).into(cardHeadView);
                            cardInfoLayout.setOnClickListener(v -> openUrl(shareUrl, v));
                        }
                    } catch (JSONException ignored) {
                        cardInfoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // Mode 0 hides the label. Modes 1 and 2 show their label only when the current user's
            // id equals the post's creator id, so other users never see it. Any other mode leaves
            // seeContainer as the previous bind left it.
            int accessMode = message.getAccessMode();
            switch (accessMode) {
                case 0: {
                    seeContainer.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    if (Objects.equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), message.getCreatorId())) {
                        seeContainer.setVisibility(View.VISIBLE);
                        visibleView.setText("部分可见");
                    } else {
                        seeContainer.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {
                    if (Objects.equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), message.getCreatorId())) {
                        seeContainer.setVisibility(View.VISIBLE);
                        visibleView.setText("不给谁看");
                    } else {
                        seeContainer.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
            // The comment rows are cleared before new ones are added, so a reused row does not
            // pile up earlier comments. Inflating with a null parent ignores the layout_
            // attributes on the item's root, and addView gives the row the container's default
            // params.
            commentsLayout.setVisibility((message.getComment().size() == 0) ? View.GONE : View.VISIBLE);
            commentsLayout.removeAllViews();
            for (int i = 0; i < message.getComment().size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_comment, null, false);
                TextView tvComment = view.findViewById(R.id.tv_comment);
                // The elements of getComment are cast to NoticeMessageBean. Any other element type
                // throws ClassCastException.
                NoticeMessageBean comment = (NoticeMessageBean) message.getComment().get(i);
                tvComment.setText(buildCommentSpannable(itemView, message, comment, dataPosition));
                tvComment.setMovementMethod(LinkMovementClickMethod.getInstance());
                // The long-press menu shows only copy. It copies the comment's raw content,
                // without the name prefix.
                tvComment.setOnLongClickListener(v -> {
                    MsgLongclickPopUtil mMsgLongclickPop = new MsgLongclickPopUtil(v.getContext());
                    mMsgLongclickPop.setVisible(R.id.copy, true);
                    mMsgLongclickPop.setVisible(R.id.deleteOneMsg, false);
                    mMsgLongclickPop.setVisible(R.id.withdraw, false);
                    mMsgLongclickPop.setVisible(R.id.forwardingOneMsg, false);
                    mMsgLongclickPop.setVisible(R.id.tv_addTodo, false);
                    mMsgLongclickPop.setOnMenuItemClickListener(menuView -> {
                        if (menuView.getId() == R.id.copy) {
                            CommonUtils.copy(menuView.getContext(), comment.getContent());
                            ToastUtil.getInstance().showToast("复制成功");
                        }
                    });
                    mMsgLongclickPop.show(v);
                    return true;
                });
                commentsLayout.addView(view);
            }
            // The name list is rebuilt only when the like list is non-empty. If the count is
            // positive and the list is empty, the text from the previous bind stays. Example:
            // [Amy, Bob] with a count of 2 gives "Amy,  Bob" followed by the total-count suffix.
            if (message.getAwesomeCount() > 0) {
                raiseLayout.setVisibility(View.VISIBLE);
                raiseListView.setMovementMethod(LinkMovementClickMethod.getInstance());
                if (message.getAwesomeList() != null && message.getAwesomeList().size() > 0) {
                    SpannableStringBuilder builder = buildLikeNames(message.getAwesomeList());
                    builder.append(String.format("共%d人点赞", message.getAwesomeCount()));
                    raiseListView.setText(builder);
                }
            } else {
                raiseLayout.setVisibility(View.GONE);
            }
            // Mark the last viewed note once when opened from home
            if (fromHome) {
                // Position 0 never shows the marker. When lastViewNoteId is empty, rows past 0
                // leave the marker's visibility unchanged.
                if (dataPosition != 0) {
                    if (!TextUtils.isEmpty(lastViewNoteId)) {
                        if (message.getId().equals(lastViewNoteId)) {
                            fromHome = false;
                            viewNoteView.setVisibility(View.VISIBLE);
                        } else {
                            viewNoteView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewNoteView.setVisibility(View.GONE);
                }
            } else {
                viewNoteView.setVisibility(View.GONE);
            }
            // The file click is attached even when the file block is hidden, and openFile returns
            // early when there is no path.
            fileContainer.setOnClickListener(v -> openFile(filePaths, message, v));
            playVideoView.setOnClickListener(v -> onShareClick(dataPosition, message, v));
            avatarView.setOnClickListener(v -> openCreatorProfile(message, v));
            seeContainer.setOnClickListener(v -> onRaiseListClick(dataPosition, message, v));
            showDetailView.setOnClickListener(v -> showMorePopup(dataPosition, message, v));
            contentView.setOnLongClickListener(v -> showPostMenu(message, v));
        }

        /**
         * Runs only when there is a path and the activity is a FragmentActivity, which the dialog
         * needs for its fragment manager. On Wi-Fi it opens the preview at once. On any other
         * connection it asks for confirmation first. The preview gets the poster's name, the
         * creation time and the full file URL.
         */
        private void openFile(List<String> filePaths, MainMessageBean message, View v) {
            if (filePaths != null && filePaths.size() > 0 && activity instanceof FragmentActivity) {
                if (!NetworkUtils.isWifiConnected()) {
                    CommonConfirmDialog mCommonConfirmDialog = new CommonConfirmDialog();
                    mCommonConfirmDialog.setTitle(Cxt.getStr(R.string.notice_download_tip));
                    mCommonConfirmDialog.setContent(Cxt.getStr(R.string.notice_mobile_net));
                    mCommonConfirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
                    mCommonConfirmDialog.setPositiveStr(Cxt.getStr(R.string.alert_btn_yes));
                    // Only the positive choice navigates. Cancel does nothing else.
                    mCommonConfirmDialog.setClickCallBack(isPosition -> {
                        if (isPosition) {
                            ARouter.getInstance()
                                    .build("/noticeboard/NoticeFilePreviewActivity")
                                    .withString("source", message.getUserName())
                                    .withString("createTime", message.getCreateTime())
                                    .withString("filePath", HttpConstants.FILE_URL_PREFIX + filePaths.get(0))
                                    .navigation();
                        }
                        return null;
                    });
                    mCommonConfirmDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "mobileTrafficDialog");
                } else {
                    ARouter.getInstance()
                            .build("/noticeboard/NoticeFilePreviewActivity")
                            .withString("source", message.getUserName())
                            .withString("createTime", message.getCreateTime())
                            .withString("filePath", HttpConstants.FILE_URL_PREFIX + filePaths.get(0))
                            .navigation();
                }
            }
        }

        /**
         * Builds one comment line: the commenter's name, an optional reply target, the text, and
         * three trailing spaces. The final space carries the delete icon and a click span. Example
         * with no target: "Amy: hi   " has length 10. The name is 0 to 3, the text is 5 to 7, and
         * the last character is 9 to 10. The reply form appears further down.
         */
        private Spannable buildCommentSpannable(View view, MainMessageBean bean, NoticeMessageBean comment, int position) {
            String userNicName = comment.getUserName();
            String commentStr = comment.getContent();
            String toUser = comment.getParentName();
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(activity, R.drawable.ic_delete_comment, 1);
            // Sets the icon's bounds to its intrinsic size.
            imageSpan.getDrawable().setBounds(0, 0, imageSpan.getDrawable().getIntrinsicWidth(), imageSpan.getDrawable().getIntrinsicHeight());
            Spannable spannable;
            if (TextUtils.isEmpty(toUser)) {
                spannable = Spannable.Factory.getInstance().newSpannable(userNicName + ": " + commentStr + "   ");
                if (!TextUtils.isEmpty(userNicName)) {
                    if (comment.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                        // The delete icon replaces the last trailing space only when the
                        // commenter's id equals the current user's id.
                        spannable.setSpan(imageSpan, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Colours the name together with the colon: 0 to 4 for "Amy".
                    spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), 0, userNicName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Clicking the last character opens the delete dialog for the user's own comment.
                // Otherwise it passes code 1 to the listener, along with the row's item view.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if (comment.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                            showCommentDialog(position, bean, comment);
                        } else if (itemClickListener != null) {
                            itemClickListener.onCommentItemClick(view, 1, position, bean, comment);
                        }
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The name span has an empty updateDrawState, so the default link colour and
                // underline are not applied, and its blue comes from the ForegroundColorSpan. It
                // continues only when FastClickUtil.isFastClick returns true.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if(!FastClickUtil.isFastClick()){
                            return;
                        }
                        openUserDetail(v.getContext(),comment.getUserId(), comment.getUserName());
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                    }
                }, 0, userNicName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Covers the comment text after the ": " separator, for example 5 to 7. When the
                // commenter's name equals the current nick name, a toast replaces the reply.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if (userNicName.equals(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())) {
                            ToastUtil.getInstance().showToast("不能回复自己的评论");
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onCommentItemClick(v, 1, position, bean, comment);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, userNicName.length() + 2, userNicName.length() + 2 + commentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Example: "Amy 回复 Bob: hi   " has length 17. " 回复 " is 4 characters, hence the
                // +4. Bob is 7 to 10, ": hi   " runs from 10 to the end, and the last character is
                // 16 to 17.
                spannable = Spannable.Factory.getInstance().newSpannable(userNicName + " 回复 " + toUser + ": " + commentStr + "   ");

                if (!TextUtils.isEmpty(userNicName)) {
                    if (userNicName.equals(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())) {
                        // In this form the delete icon depends on the commenter's nickname
                        // matching the current nick name, not on the user id.
                        spannable.setSpan(imageSpan, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), 0, userNicName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(toUser)) {
                        // Colours the reply target together with its colon: 7 to 11 in the
                        // example.
                        spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), userNicName.length() + 4, userNicName.length() + 4 + toUser.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if (comment.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                            showCommentDialog(position, bean, comment);
                        } else if (itemClickListener != null) {
                            itemClickListener.onCommentItemClick(view, 1, position, bean, comment);
                        }
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if(!FastClickUtil.isFastClick()){
                            return;
                        }
                        openUserDetail(v.getContext(),comment.getUserId(), comment.getUserName());
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                    }
                }, 0, userNicName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The reply target's span opens that user by the comment's parent id.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if(!FastClickUtil.isFastClick()){
                            return;
                        }
                        openUserDetail(v.getContext(),comment.getParentId(), comment.getUserName());
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                    }
                }, userNicName.length() + 4, userNicName.length() + 4 + toUser.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Runs from the target's end to the end of the text, so it overlaps the delete
                // span on the final character.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View v) {
                        if (userNicName.equals(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())) {
                            ToastUtil.getInstance().showToast("不能回复自己的评论");
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onCommentItemClick(v, 1, position, bean, comment);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NotNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, userNicName.length() + 4 + toUser.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return spannable;
        }

        /**
         * An empty name falls back to a default label. finalUsername exists because the lambdas
         * need an effectively final value. Public users are looked up as chat users and open the
         * IM contact screen. Other users are looked up in the enterprise directory. Either
         * lookup's error opens the unavailable-user screen with that name.
         */
        private void openUserDetail(Context context,String imUserId, String username) {
            if(TextUtils.isEmpty(username)){
                username = "用户";
            }
            String finalUsername = username;
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                ChatUserService.getInstance().getChatUser(imUserId, bean -> {
                    Intent intent = new Intent(context, ImContactInfoActivity.class);
                    intent.putExtra("account", imUserId);
                    intent.putExtra("from_couple_title", true);
                    intent.putExtra("isFriend", true);
                    intent.putExtra("showInviteIfNotFriend", true);
                    context.startActivity(intent);
                }, (errorCode, msg) -> UnavailableUserDetailActivity.goActivity(context, finalUsername));
            } else {
                EnterpriseContactService.getInstance().detailUser(imUserId, branchUser -> {
                    Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
                    intent.putExtra("bu", ContactDetailBean.from(branchUser));
                    intent.putExtra("HideChat", true);
                    context.startActivity(intent);
                }, (errorCode, msg) -> UnavailableUserDetailActivity.goActivity(context, finalUsername));
            }
        }

        /**
         * Joins the like names with ",  " and makes each name a bold click span that opens that
         * user by id. Example: [Amy, Bob] gives "Amy,  Bob", with spans at 0 to 3 and 6 to 9.
         * Overriding updateDrawState without calling super drops the default link colour and
         * underline.
         */
        private SpannableStringBuilder buildLikeNames(List<MessageRaiseBean> raises) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < raises.size(); i++) {
                MessageRaiseBean raise = raises.get(i);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View v) {
                        if(!FastClickUtil.isFastClick()){
                            return;
                        }
                        openUserDetail(v.getContext(), raise.getId(), raise.getName());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                };
                // The span starts at the builder's length before this name is appended.
                int start = Math.max(builder.length(), 0);
                builder.append(raise.getName());
                builder.setSpan(span, start, start + raise.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (i != raises.size() - 1) {
                    builder.append(",  ");
                }
            }
            return builder;
        }

        private void openSpaceLink(MainMessageBean message, View v) {
            String url = message.getSpaceUrl();
            String path = "/h5/webview";
            if (url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                path = "/cloudaccount/ZenmeToWebActivity";
            }
            ARouter.getInstance().build(path).withString("url", url).navigation();
        }

        /**
         * Same routing as openSpaceLink, applied to the card's share URL.
         */
        private void openUrl(String url, View v) {
            String path = "/h5/webview";
            if (url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                path = "/cloudaccount/ZenmeToWebActivity";
            }
            ARouter.getInstance().build(path).withString("url", url).navigation();
        }

        /**
         * Applies the doc-route check first. A URL that also matches the shop praise-detail
         * pattern with productId fetches link parameters asynchronously before opening. Every
         * other URL opens directly.
         */
        private void openShopLink(MainMessageBean message, View v) {
            String url = message.getSpaceUrl();
            String path = "/h5/webview";
            if (url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                path = "/cloudaccount/ZenmeToWebActivity";
            }
            if (url.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")) {
                // The part before "?" is only checked for being non-empty. The full URL, including
                // its query, is what gets extended.
                String baseUrl = url.split("\\?")[0];
                if (!TextUtils.isEmpty(baseUrl)) {
                    // path is reassigned above, so the lambda needs this effectively final copy.
                    String targetPath = path;
                    TemplateService.getInstance().getLinkParam(linkParamEntity -> {
                        List<String> params = new LinkedList<>();
                        // Skips the "code" and "message" keys and joins the rest as key=value
                        // pairs with "&". Example: {code, token: abc, uid: 7} gives
                        // "token=abc&uid=7", in the order the keys iterate.
                        for (Iterator<String> it = linkParamEntity.keys(); it.hasNext(); ) {
                            String key = it.next();
                            if ("code".equals(key) || "message".equals(key)) {
                                continue;
                            }
                            String value = linkParamEntity.optString(key);
                            params.add(key + "=" + value);
                        }
                        try {
                            String target = StringUtils.appendUri(url, StringUtils.append("&", params.toArray(new String[0])));
                            ARouter.getInstance().build(targetPath).withString("url", target).navigation();
                        } catch (URISyntaxException e) {
                            // An unparsable target or a failed fetch shows the same invalid-URL
                            // toast and opens nothing.
                            ToastUtils.showShort(R.string.shop_invalid_url);
                        }
                    }, (errorCode, msg) -> ToastUtils.showShort(R.string.shop_invalid_url));
                }
            } else {
                ARouter.getInstance().build(path).withString("url", url).navigation();
            }
        }

        /**
         * Parses the HTML and then replaces every URLSpan so that its link opens in the in-app web
         * view. The movement method is set first so the links respond to taps.
         */
        private void setHtmlText(TextView view, String contentStr) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // On API N and later, flag 0 is the legacy parsing mode. Older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.setText(Html.fromHtml(contentStr, 0));
            } else {
                view.setText(Html.fromHtml(contentStr));
            }
            CharSequence text = view.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) view.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // Each link's URLSpan is swapped for a CustomClickUrlSpan over the same range so
                // links open in the in-app web view.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan url : urls) {
                    CustomClickUrlSpan customHrefSpan = new CustomClickUrlSpan(url.getURL(), (widget, linkUrl) -> {
                        openH5Url(widget, linkUrl);
                    });
                    style.removeSpan(url);
                    // The range is read from sp because the span has already been removed from
                    // style.
                    style.setSpan(customHrefSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                view.setText(style);
            }
        }

        /**
         * Passes action code 5 to the listener for the play-video tap.
         */
        private void onShareClick(int dataPosition, MainMessageBean message, View v) {
            itemClickListener.onItemClick(dataPosition, 5, message);
        }

        /**
         * Shows the extra-actions popup at the computed position, moved 20 pixels further left.
         */
        @SuppressLint("RestrictedApi")
        private void showExtraPopup(View view, int dataPosition, MainMessageBean message) {
            NoticeBoardExtraPopupWindow popupWindow = new NoticeBoardExtraPopupWindow(activity);
            popupWindow.setData(message, dataPosition, itemClickListener);
            int[] location = calcPopupPosition(view, popupWindow.getContentView());
            location[0] = location[0] - 20;
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
        }

        /**
         * Posts of type 1 ignore avatar taps. Otherwise the creator opens only when
         * FastClickUtil.isFastClick returns true.
         */
        private void openCreatorProfile(MainMessageBean message, View v) {
            if (message.getType() != 1) {
                if(!FastClickUtil.isFastClick()){
                    return;
                }
                openUserDetail(v.getContext(),message.getCreatorId(), message.getUserName());
            }
        }

        /**
         * Bound to seeContainer. It passes action code 4 to the listener, subject to the same
         * isFastClick check.
         */
        private void onRaiseListClick(int dataPosition, MainMessageBean message, View v) {
            if(itemClickListener != null){
                if(!FastClickUtil.isFastClick()){
                    return;
                }
                itemClickListener.onItemClick(dataPosition, 4, message);
            }
        }

        private void showMorePopup(int dataPosition, MainMessageBean message, View v) {
            showExtraPopup(v, dataPosition, message);
        }

        /**
         * The post's long-press menu shows copy and add-to-do. Add-to-do passes the raw content
         * and the pressed view to the upcoming-items popup. Returning false means the view does
         * not count the long click as consumed.
         */
        private boolean showPostMenu(MainMessageBean message, View v) {
            MsgLongclickPopUtil mMsgLongclickPop = new MsgLongclickPopUtil(v.getContext());
            mMsgLongclickPop.setVisible(R.id.copy, true);
            mMsgLongclickPop.setVisible(R.id.deleteOneMsg, false);
            mMsgLongclickPop.setVisible(R.id.withdraw, false);
            mMsgLongclickPop.setVisible(R.id.forwardingOneMsg, false);
            mMsgLongclickPop.setVisible(R.id.tv_addTodo, true);
            mMsgLongclickPop.setOnMenuItemClickListener(menuView -> {
                if (menuView.getId() == R.id.copy) {
                    CommonUtils.copy(menuView.getContext(), message.getContent());
                    ToastUtil.getInstance().showToast("复制成功");
                } else if (menuView.getId() == R.id.tv_addTodo) {
                    RouterInterfaceHelp.getInstance().getiUpcomingPops().showAddPop(activity, v, message.getContent());
                }
            });
            mMsgLongclickPop.show(v);
            return false;
        }
    }

    /**
     * Confirmation before deleting a comment. The positive button passes code 2 and a null view to
     * the listener. AlertDialog buttons also dismiss the dialog after their handler runs.
     */
    private void showCommentDialog(int position, MainMessageBean bean, NoticeMessageBean comment) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.setTitle("删除评论");
        mAlertDialog.setMessage("确认删除评论?");
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> onCommentDeleteConfirmed(position, bean, comment, dialog, which));
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", NoticeBoardListAdapter::dismissDialog);
        mAlertDialog.show();
    }

    private void onCommentDeleteConfirmed(int position, MainMessageBean bean, NoticeMessageBean comment, DialogInterface dialog, int which) {
        if (itemClickListener != null) {
            itemClickListener.onCommentItemClick(null, 2, position, bean, comment);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * For MenuBuilder menus it sets optional icons visible directly, then again through
     * reflection, ignoring any exception. Other menus are left unchanged.
     */
    @SuppressLint("RestrictedApi")
    private void forceShowOptionalIcons(Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
            Class<?>[] classes = new Class[]{boolean.class};
            Boolean[] params = new Boolean[]{true};
            try {
                JavaReflectionUtils.invoke(menu, "setOptionalIconsVisible", classes, params);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Links inside post text always open the generic web view, with no doc-route check.
     */
    private static void openH5Url(View v, String url) {
        ARouter.getInstance().build("/h5/webview").withString("url", url).navigation();
    }

    /**
     * Puts the popup flush with the screen's right edge, below the anchor, or above it when the
     * space below is too small. Example: screen height 2000, anchor top 1800, anchor height 60,
     * popup 300 tall. The space below is 140, which is less than 300, so y = 1500. With a width of
     * 1080 and a popup 400 wide, x = 680.
     */
    private static int[] calcPopupPosition(View mAnchorView, View view) {
        int[] location = new int[2];
        int[] decorLocation = new int[2];
        mAnchorView.getLocationOnScreen(decorLocation);
        int anchorViewHeight = mAnchorView.getHeight();
        int height = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        // A measure spec of 0 is UNSPECIFIED with size 0, so the popup content is measured at its
        // natural size.
        view.measure(0, 0);
        int contentViewHeight = view.getMeasuredHeight();
        int contentViewWidth = view.getMeasuredWidth();
        boolean needFlip = (height - decorLocation[1] - anchorViewHeight) < contentViewHeight;
        if (needFlip) {
            location[0] = screenWidth - contentViewWidth;
            location[1] = decorLocation[1] - contentViewHeight;
        } else {
            location[0] = screenWidth - contentViewWidth;
            location[1] = decorLocation[1] + anchorViewHeight;
        }
        return location;
    }
}
