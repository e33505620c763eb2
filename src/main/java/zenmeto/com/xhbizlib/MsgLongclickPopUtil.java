/*
 * Builds a long-press popup menu for chat messages and pages its visible built-in items three at a
 * time, with left and right arrows to move between pages. Callers first call setVisible for each
 * built-in item, which records visible ids in call order. They then call
 * setOnMenuItemClickListener, which computes the page count and lays out page one. Finally they
 * call show with the pressed view. Any menu click is passed to the listener and closes the popup.
 * prependMenu fills up to three custom slots that are not paged.
 */
package zenmeto.com.xhbizlib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgLongclickPopUtil implements View.OnClickListener {
    /**
     * One-based; goToNextPage and goToPreviousPage keep it between 1 and pageCount.
     */
    private int currentPage = 1;//用于显示消息长按后第几页,默认第一页
    private int pageCount;//消息长按后总共的页数
    private int itemCount;//消息长按后总消息条数
    private int itemsPerPage = 3;//消息长按后每页显示的条数
    private MenuItemClickListener menuItemClickListener;
    private PopupWindow popupWindow = new PopupWindow();
    private View popupView;
    private final View rightArrowView;
    private final View leftArrowView;
    /**
     * Holds ids in the order setVisible made them visible. Showing the same id twice adds it
     * twice. Custom slots from prependMenu are never added, so paging never hides them.
     */
    private List<Integer> menuItemIds;//可见菜单项id集合,用于分页显示

    /**
     * Wires every built-in item and each custom slot filled later to onClick. The focusable,
     * outside-touchable popup with a transparent background closes on a touch outside it.
     */
    public MsgLongclickPopUtil(Context context) {
        popupView = LayoutInflater.from(context).inflate(R.layout.chatmsgadapter_msgpopwindow, null,
                false);
        rightArrowView = popupView.findViewById(R.id.li_irrowright);
        rightArrowView.setOnClickListener(this::goToNextPage);
        leftArrowView = popupView.findViewById(R.id.li_irrowleft);
        leftArrowView.setOnClickListener(this::goToPreviousPage);
        menuItemIds = new ArrayList<>();
        popupView.findViewById(R.id.copy).setOnClickListener(this);
        popupView.findViewById(R.id.add2Board).setOnClickListener(this);
        popupView.findViewById(R.id.removeFromBoard).setOnClickListener(this);
        popupView.findViewById(R.id.deleteOneMsg).setOnClickListener(this);
        popupView.findViewById(R.id.forwardingOneMsg).setOnClickListener(this);
        popupView.findViewById(R.id.withdraw).setOnClickListener(this);
        popupView.findViewById(R.id.tv_addTodo).setOnClickListener(this);
        popupView.findViewById(R.id.tv_parse_qrcode).setOnClickListener(this);
        popupView.findViewById(R.id.tv_share_video_meeting).setOnClickListener(this);
        popupView.findViewById(R.id.tv_relay_to_space).setOnClickListener(this);
        popupView.findViewById(R.id.forwardToSingleMsg).setOnClickListener(this);
        popupView.findViewById(R.id.multi_select).setOnClickListener(this);
        popupView.findViewById(R.id.resendMsg).setOnClickListener(this);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
    }

    private void goToNextPage(View v) {
        if (currentPage >= pageCount) {
            return;
        }
        currentPage++;
        updatePageView();
    }

    private void goToPreviousPage(View v) {
        if (currentPage <= 1) {
            return;
        }
        currentPage--;
        updatePageView();

    }

    /**
     * Visible ids are appended rather than shown at once; updatePageView later decides which of
     * them stay on screen. When the user route service reports the salable version, tv_addTodo is
     * hidden even if it was asked to be visible.
     */
    public void setVisible(int id, boolean visible) {//设置菜单项是否可见
        if (visible && ((UserRouteService) ARouter.getInstance().build("/service/user").navigation()).isSalableVersionEnable()
                && id==R.id.tv_addTodo){
            visible=false;
        }

        if (!visible) {//设置不可见
            popupView.findViewById(id).setVisibility(View.GONE);
        } else {
            menuItemIds.add(id);//如果菜单项可见,添加菜单项视图id到集合中,用于分页显示
            popupView.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paging runs here, so every setVisible call must come before this one. Ids added later are
     * never paged.
     */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        calculatePageCount();
        updatePageView();
        this.menuItemClickListener = listener;
    }

    private void calculatePageCount() {
        // With no visible items, pageCount and itemCount stay 0.
        if (menuItemIds == null || menuItemIds.size() == 0) {
            return;
        }
        itemCount = menuItemIds.size();
        //x条内容为1页
        if (itemCount % itemsPerPage == 0) {
            pageCount = itemCount / itemsPerPage;
        } else {
            pageCount = itemCount / itemsPerPage + 1;
        }
    }

    private void updatePageView() {
        if (currentPage == pageCount) {
            rightArrowView.setVisibility(View.GONE);
        } else {
            rightArrowView.setVisibility(View.VISIBLE);
        }
        if (currentPage == 1) {
            leftArrowView.setVisibility(View.GONE);
        } else {
            leftArrowView.setVisibility(View.VISIBLE);
        }
        //每页显示的条数,最后一页有可能少于x条
        int thisPageItemCount = itemCount < currentPage * itemsPerPage ? itemCount % itemsPerPage : itemsPerPage;
        for (int k = 0; k < itemCount; k++) {
            // For page 3 this keeps only index 6. The window starts at (3 - 1) * 3 = 6 and ends
            // before 6 + 1 = 7.
            if (k>=(currentPage-1)*itemsPerPage && k<(currentPage-1)*itemsPerPage+thisPageItemCount){
                TextView tvItem = (TextView) popupView.findViewById(menuItemIds.get(k));
                // A 1dp × 16dp divider is drawn to the right of each item shown on the page.
                Drawable drawGoo = popupView.getResources().getDrawable(R.drawable.divide);
                drawGoo.setBounds(0, 0,
                        DensityUtils.dp2px(popupView.getContext(), 1),
                        DensityUtils.dp2px(popupView.getContext(), 16));
                tvItem.setCompoundDrawables(null, null, drawGoo, null);
                tvItem.setVisibility(View.VISIBLE);
            }else {
                //设置不显示
                popupView.findViewById(menuItemIds.get(k)).setVisibility(View.GONE);
            }
        }
    }

    public void show(View relativeView) {
        DisplayMetrics dm = relativeView.getContext().getResources().getDisplayMetrics();
        int half = dm.heightPixels;
        double halfItemHalf = half * 0.6;
        // An anchor taller than half the screen has no room above or below, so the popup is
        // centred vertically instead.
        if (relativeView.getHeight() > dm.heightPixels * 0.5) {
            popupWindow.showAtLocation(relativeView, Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            int[] location = new int[2];
            relativeView.getLocationOnScreen(location);
            int y = location[1];//relativeView距屏幕顶端距离
            // Measuring with zero (unspecified) specs gives the popup's natural height before it
            // has been shown.
            popupWindow.getContentView().measure(0, 0);
            int height = popupWindow.getContentView().getMeasuredHeight();
            // Anchors whose top lies in the lowest 40% of the screen get the popup above them. On
            // a 2000px screen this means y ≥ 1200.
            if (y >= halfItemHalf) {
                // showAsDropDown places the popup at the anchor's bottom. Subtracting the anchor
                // height and the popup height puts the popup's bottom edge 5dp above the anchor's
                // top.
                popupWindow.showAsDropDown(relativeView, 0, -(height + relativeView.getHeight()+DensityUtils.dp2px(popupView.getContext(), 5)));
            } else {
                popupWindow.showAsDropDown(relativeView, 0, DensityUtils.dp2px(popupView.getContext(), 5));
            }
        }
    }

    /**
     * With no listener set, a click does nothing and the popup stays open.
     */
    @Override
    public void onClick(View v) {
        if (menuItemClickListener != null) {
            menuItemClickListener.itemClickListener(v);
            popupWindow.dismiss();
        }

    }

    public interface MenuItemClickListener {
        void itemClickListener(View v);
    }

    /**
     * Only the first three entries are used, and each one's "menu_name" becomes a slot's text. If
     * an entry is not a JSON object, the error is logged and any slots bound before it stay shown.
     */
    public void prependMenu(JSONArray menuArr) {
        if (menuArr==null || menuArr.length()<=0){
            return;
        }
        try {
            TextView tvCustomAction1 = popupView.findViewById(R.id.tv_custom_action1);
            bindMenuItem(menuArr.getJSONObject(0).optString("menu_name"),tvCustomAction1);
            if(menuArr.length()>1){
                bindMenuItem(menuArr.getJSONObject(1).optString("menu_name"),popupView.findViewById(R.id.tv_custom_action2));
                if(menuArr.length()>2) {
                    bindMenuItem(menuArr.getJSONObject(2).optString("menu_name"), popupView.findViewById(R.id.tv_custom_action3));
                }
            }

        } catch (JSONException e) {
            Log.e("MsgLongclickPopUtil",e.getMessage(),e);
        }
    }

    private void bindMenuItem(String menuName, TextView actionView) {
        actionView.setText(menuName);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(this);
    }
}
