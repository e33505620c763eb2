/*
 * Builds and places a popup action menu for one chat message. It holds a list of dynamic buttons
 * in a RecyclerView, plus fixed actions (withdraw, forward, delete, multi-select, quote, forward
 * to single, forward to new space), some of them in a collapsible "more" section. The constructor
 * inflates the layout once and wires each fixed view to one shared listener. show() must run
 * before each display: it sets every action's visibility from the message and flags, stores the
 * message, loads the buttons and picks a position next to the anchor. Each action click is passed
 * to the registered MenuItemClickListener, if any, and then dismisses the popup.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetBtnListAdapter;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

public class ChatLetBtnListPopUtil {

    private final View withdrawView;
    private final ChatLetBtnListAdapter adapter;
    private final RecyclerView btnListView;
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private LinearLayout contentLayout;
    private LinearLayout moreLayout;
    private LinearLayout moreContainer;
    private ImageView moreIcon;
    /**
     * True while the more section is visible. show() resets it, and the more icon's click flips
     * it.
     */
    private boolean moreExpanded;
    private MenuItemClickListener menuItemClickListener;
    private View forwardView;
    private View deleteView;
    private View multiSelectView;
    private View quoteView;
    private View forwardToSingleView;
    private final View forwardToNewSpaceView;
    /**
     * The message from the latest show() call, handed to onQuoteChatLetMsg when quote is tapped.
     * It stays null until show() runs.
     */
    private AbstractIMMessage message;

    public ChatLetBtnListPopUtil(Context context) {
        this.context = context;
        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_chatletbtn_list, null, false);
        contentLayout = contentView.findViewById(R.id.li_content);
        moreIcon = contentView.findViewById(R.id.iv_more);
        // The more icon only toggles the more section and never closes the popup.
        contentView.findViewById(R.id.iv_more).setOnClickListener(clickListener);
        btnListView = contentView.findViewById(R.id.rv_btnlist);
        moreLayout = contentView.findViewById(R.id.li_more);
        moreContainer = contentView.findViewById(R.id.li_containerIvMore);
        withdrawView = contentView.findViewById(R.id.tv_withdrawChatletMsg);
        withdrawView.setOnClickListener(clickListener);
        forwardView = contentView.findViewById(R.id.tv_forwardChatletMsg);
        forwardView.setOnClickListener(clickListener);
        deleteView = contentView.findViewById(R.id.tv_deleteChatletMsg);
        deleteView.setOnClickListener(clickListener);
        multiSelectView = contentView.findViewById(R.id.multi_select);
        multiSelectView.setOnClickListener(clickListener);
        quoteView = contentView.findViewById(R.id.tvQuote);
        quoteView.setOnClickListener(clickListener);
        forwardToSingleView = contentView.findViewById(R.id.forwardToSingleMsg);
        forwardToSingleView.setOnClickListener(clickListener);
        forwardToNewSpaceView = contentView.findViewById(R.id.tv_forward_to_new_space);
        forwardToNewSpaceView.setOnClickListener(clickListener);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside touch and focus enabled, a tap outside the popup or the back key closes it.
        // The transparent background keeps the popup's own look.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 宽度，高度也可以写具体的值
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        adapter = new ChatLetBtnListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        btnListView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(context, manager.getOrientation());
        btnListView.addItemDecoration(decoration);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.message_list_divider));
        // Adapter row clicks go through notifyItemClick, so they close the popup just as the fixed
        // actions do.
        adapter.setListener(this::notifyItemClick);
        btnListView.setAdapter(adapter);
    }

    /**
     * Passes the clicked row's map to the listener unchanged, then dismisses only if the popup is
     * still showing. The raw Map is handed to a Map<String, Serializable> parameter without a
     * check.
     */
    private void notifyItemClick(Map map) {
        if (menuItemClickListener != null) {
            menuItemClickListener.itemClickListener(map);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * One listener for every fixed view, dispatching on the view id. Every branch except the more
     * icon calls the matching callback and then dismisses. The dismiss happens even when no
     * listener is set.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {

        @Override
        public void noDoubleClick(View view) {
            // Collapsing leaves only contentLayout visible with the down arrow; expanding shows
            // both sections with the up arrow. contentLayout stays visible either way.
            if (view.getId() == R.id.iv_more) {
                if (moreExpanded) {
                    moreExpanded = false;
                    contentLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.pop_down);
                } else {
                    moreExpanded = true;
                    contentLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                    moreIcon.setImageResource(R.drawable.pop_up);
                }
            } else if (view.getId() == R.id.tv_withdrawChatletMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.withdrawChatlet(view);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (view.getId() == R.id.tv_forwardChatletMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardChatlet();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (view.getId() == R.id.tv_deleteChatletMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.deleteMessage(view);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (view.getId() == R.id.tv_forward_to_new_space) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardToNewSpace(view);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (view.getId() == R.id.multi_select) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.multiSelectMode(view);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (view.getId() == R.id.forwardToSingleMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardToSingle(view);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }else if (view.getId() == R.id.tvQuote) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onQuoteChatLetMsg( view,message);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    /**
     * Two layouts are possible. If the message can be deleted, forwarded or withdrawn, the main
     * content is hidden and only the more section shows, with its toggle disabled and hidden.
     * Otherwise the content shows with the more section collapsed and toggleable. Example: a
     * message that can only be forwarded, with isNavigation false, shows forward and multi-select,
     * and hides withdraw and delete.
     */
    public void show(View view, List<Map<String, Serializable>> btnTitles, AbstractIMMessage message, boolean isMultiFileMsg, boolean canForward, boolean isNavigation, String codeByType) {
        this.message = message;
        if (message.canDelete() || message.canForward() || message.canWithdraw()) {
            contentLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            moreExpanded = true;
            moreIcon.setEnabled(false);
            moreContainer.setVisibility(View.GONE);
            // Withdraw visibility follows isNavigation, not message.canWithdraw().
            withdrawView.setVisibility(isNavigation ? View.VISIBLE : View.GONE);
            forwardView.setVisibility(message.canForward() ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(message.canDelete() ? View.VISIBLE : View.GONE);
            multiSelectView.setVisibility(message.canForward() ? View.VISIBLE : View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            moreExpanded = false;
            moreIcon.setImageResource(R.drawable.pop_down);
            moreIcon.setEnabled(true);
            moreContainer.setVisibility(View.VISIBLE);
            withdrawView.setVisibility(View.GONE);
            forwardView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            multiSelectView.setVisibility(View.GONE);
        }
        // These two actions depend only on the flags passed in, whichever branch ran above.
        forwardToSingleView.setVisibility(canForward ? View.VISIBLE : View.GONE);
        forwardToNewSpaceView.setVisibility(isMultiFileMsg ? View.VISIBLE : View.GONE);
        // Quote needs a non-empty type code and IMMsgQuoteHelper's approval. Inside an
        // AbstractChatActivity the chat's quote setting must also allow it.
        boolean isVisible = !TextUtils.isEmpty(codeByType) && IMMsgQuoteHelper.isChatLetCanQuote(codeByType, this.message);
        if (context instanceof AbstractChatActivity) {
            isVisible = isVisible && IMMsgQuoteHelper.isQuoteFunctionEnable(message, (AbstractChatActivity) context);
        }
        if (isVisible) {
            quoteView.setVisibility(View.VISIBLE);
        } else {
            quoteView.setVisibility(View.GONE);
        }
        adapter.setList(btnTitles);
        DisplayMetrics outMetrics = view.getContext().getResources().getDisplayMetrics();
        // The full display height in pixels.
        double displayHeight= outMetrics.heightPixels;
        // An anchor taller than half the screen is centred vertically instead. Example: on a 2000
        // px display, a 1200 px anchor exceeds 1000 and is centred.
        if (view.getHeight() > (outMetrics.heightPixels * 0.5)) {
            popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int axisWindowY = location[1];
            int h = view.getHeight();
            // measure(0, 0) passes UNSPECIFIED specs, giving the wrap-content height. h is the
            // laid-out height and viewH the measured one.
            view.measure(0, 0);
            int viewH = view.getMeasuredHeight();
            popupWindow.getContentView().measure(0, 0);
            int popH = popupWindow.getContentView().getMeasuredHeight();
            // The popup goes below the anchor when there is room for 48dp, the popup and the
            // anchor. Example: display 2000, 48dp = 144 px at density 3, popH 400, viewH 300 gives
            // a limit of 1156. An anchor at y = 900 drops below with a 5dp gap; one at y = 1300
            // goes above.
            if (axisWindowY < (displayHeight - (ConvertUtils.dp2px(48) + popH + viewH))) {
                // Gravity.RIGHT lines up the popup's right edge with the anchor's right edge, and
                // the -100dp x offset then moves it left.
                popupWindow.showAsDropDown(view, ConvertUtils.dp2px(-100), ConvertUtils.dp2px(5), Gravity.RIGHT);
            } else {
                // Shifting up by the popup height plus the anchor height puts the popup's bottom
                // 5dp above the anchor's top.
                popupWindow.showAsDropDown(view, ConvertUtils.dp2px(-100), -(popH + h + ConvertUtils.dp2px(5)), Gravity.RIGHT);
            }
        }
    }

    /**
     * Without a listener, action clicks only close the popup.
     */
    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Receives the menu's actions. itemClickListener gets the map of the tapped adapter row, and
     * the others get the tapped view where they take one.
     */
    public interface MenuItemClickListener {
        void itemClickListener(Map<String, Serializable> name);

        void forwardToSingle(View view);

        void withdrawChatlet(View view);

        void forwardChatlet();

        void deleteMessage(View view);

        void forwardToNewSpace(View view);

        void multiSelectMode(View view);

        void onQuoteChatLetMsg(View view,AbstractIMMessage abstractMessage);
    }
}
