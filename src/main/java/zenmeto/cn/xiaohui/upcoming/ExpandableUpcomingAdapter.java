/*
 * Feeds a RecyclerView from one mixed list holding section headers, a no-more footer and
 * UpcomingBean entries, picks a row layout for each entry and forwards user actions to an
 * ItemHandleListener. getItemViewType returns the layout resource id itself, so onCreateViewHolder
 * inflates the id it is given, and onBindViewHolderSafe switches on the same ids to cast the
 * holder and the item. A click on a section row flips shared expand state and notifies the
 * listener. Both entry holders read that state while binding and hide finished entries (status 2)
 * when collapsed. setList must be called before the RecyclerView queries the adapter, because
 * items starts out null.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

public class ExpandableUpcomingAdapter  extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private final Context context;
    private final ItemHandleListener listener;
    /**
     * The listener's itemCheck and deleteUpcoming receive this same list reference, so any change
     * they make is what getItemCount and binding see afterwards.
     */
    private List<Object> items;
    /**
     * Decides whether finished entries are shown. Only a section click sets it, by copying
     * sectionExpanded; both entry holders read it during bind, and getIsExpand reports it.
     */
    private boolean expanded = false;
    /**
     * Passed to SectionViewHolder.setData on each section bind and set through setNum.
     */
    private int num;
    /**
     * One toggle flag for the whole adapter, not one per section, so every section row flips and
     * reads this same value.
     */
    private boolean sectionExpanded = false;

    /**
     * Each layout id doubles as its view-type value, so onCreateViewHolder and
     * onBindViewHolderSafe compare view types directly against these constants.
     */
    private static final int sectionLayout = R.layout.upcoming_layout_section;
    private static final int itemLayout = R.layout.item_upcoming;
    private static final int chatletLayout = R.layout.item_upcoming_chatlet;
    private static final int noMoreLayout = R.layout.upcoming_layout_nomore;

    public ExpandableUpcomingAdapter(Context context, ItemHandleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both checks index items directly, so position must lie between 0 and items.size() minus one.
     */
    private boolean isSection(int position) {
        return items.get(position) instanceof Section;
    }

    private boolean isNoMore(int position) {
        return items.get(position) instanceof NoMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The no-more and section types are checked first. Any view type that is not one of the
        // three named layouts falls through to the plain item layout.
        if (viewType == noMoreLayout) {
            // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
            // gives the row layout params that fit the parent.
            View view = inflater.inflate(noMoreLayout, parent, false);
            return new NoMoreViewHolder(view);
        }
        if (viewType == sectionLayout) {
            View view = inflater.inflate(sectionLayout, parent, false);
            return new SectionViewHolder(view);
        }
        if (viewType == chatletLayout) {
            View view = inflater.inflate(chatletLayout, parent, false);
            return new UpcomingWebViewHolder(view);
        } else {
            View view = inflater.inflate(itemLayout, parent, false);
            return new UpcomingViewHolder(view);
        }
    }



    @Override
    public void  onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        UpcomingBean bean;
        switch (holder.getItemViewType()) {
            // The view type was computed from this same position, so for the item and chatlet
            // types the entry is an UpcomingBean and the cast holds.
            case itemLayout:
                bean = (UpcomingBean) item;
                ((UpcomingViewHolder) holder).setData(bean);
                break;
            case sectionLayout:
                ((SectionViewHolder) holder).setData((Section) item, num);
                break;
            case chatletLayout:
                UpcomingWebViewHolder webViewHolder = (UpcomingWebViewHolder) holder;
                bean = (UpcomingBean) item;
                // Marking the holder non-recyclable stops RecyclerView from reusing this holder,
                // and the WebView with its loaded chatlet, for another position.
                webViewHolder.setIsRecyclable(false);
                webViewHolder.setData(bean);
                break;
            // The footer has no data to bind.
            case noMoreLayout:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters here: the entry is cast to UpcomingBean only after NoMore and Section are
        // ruled out, and any other object type throws ClassCastException. For example, a bean of
        // type 2 yields chatletLayout and one of type 3 yields itemLayout.
        if (isNoMore(position)) return noMoreLayout;
        if (isSection(position)) return sectionLayout;
        UpcomingBean bean = (UpcomingBean)items.get(position);
        int type = bean.getType();
        // types 1 and 3 use the plain layout, everything else is rendered as a chatlet
        return (type == 1 || type == 3) ? itemLayout : chatletLayout;
    }

    private static class NoMoreViewHolder extends RecyclerView.ViewHolder{

        public NoMoreViewHolder(View items) {
            super(items);
        }
    }

    /**
     * Header row whose whole area toggles the adapter's expand state, while the toggle button only
     * displays that state.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_section)
        TextView sectionTextView;
        @BindView(R.id.toggle_button_section)
        ToggleButton sectionToggleButton;
        @BindView(R.id.ll_section)
        LinearLayout llSection;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(Section section, int number) {
            bindToggle(section);
            bindClick(section);
        }

        private void bindClick(Section section) {
            // The click goes on the surrounding layout and not on the button, because bindToggle
            // makes the button non-clickable.
            llSection.setOnClickListener((view)->onToggleClicked(section, view));
        }

        private void onToggleClicked(Section section, View view){
            // Example: starting from false, the first tap on any section sets sectionExpanded,
            // that section's selected and expanded to true. A second tap, on the same or another
            // section, sets them back to false, and any other section keeps its own selected
            // value.
            if (sectionExpanded) {
                sectionExpanded = false;
            } else {
                sectionExpanded = true;
            }
            section.selected = sectionExpanded;
            // expanded is updated before the listener runs, so any rebind the listener triggers
            // already sees the new value when it decides which finished rows to hide.
            expanded = sectionExpanded;
            if(listener != null)
                listener.onSectionStateChanged();
        }



        private void bindToggle(Section section) {
            // The button mirrors section.selected on every bind and is made non-clickable, so taps
            // pass to llSection instead of flipping the button by themselves.
            sectionToggleButton.setChecked(section.selected);
            sectionToggleButton.setClickable(false);
        }
    }

    /**
     * Plain row used for bean types 1 and 3. setData sets its views and listeners again on every
     * bind, so a reused holder is refreshed for the new bean.
     */
    class UpcomingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_company_name)
        TextView tvCompanyName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_tab)
        ImageView ivTab;
        @BindView(R.id.iv_img)
        ImageView img;
        @BindView(R.id.left_view)
        View leftView;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;
        @BindView(R.id.ll_right)
        LinearLayout llRight;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;

        public UpcomingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindImage(UpcomingBean bean) {
            // When StringUtils.isNotBlank rejects the URL the image is hidden entirely. Otherwise
            // Glide loads the URL into img asynchronously.
            String url = bean.getImgThumbUrl();
            if(StringUtils.isNotBlank(url)){
                img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(url)
                        .into(img);
            }else {
                img.setVisibility(View.GONE);
            }
        }

        private void bindStatusIcon(UpcomingBean bean) {
            // Status 2 takes precedence over the alarm time. Otherwise an alarm time at or before
            // now gets the second style and a future one gets the third. Example: status 1 with
            // alarm time 0 takes the second style, since 0 is not after now, but the time text is
            // then hidden below.
            if (bean.getStatus() == 2) {
                applyStatusStyle(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);
            } else if (bean.getAlarmTime() <= System.currentTimeMillis()) {
                applyStatusStyle(R.drawable.clock_white,  R.drawable.upcoming_ee4320_radius_12dp_selecter,R.color.white);
            } else {
                applyStatusStyle(R.drawable.clock_blue,  R.drawable.upcoming_f5f5f5_radius_12dp_selecter,R.color.color_4178ff);
            }
            // The alarm time is shown as text only when it is positive. Zero or a negative value
            // hides tvTime.
            if (bean.getAlarmTime() > 0) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(StringUtils.longToDateStr(bean.getAlarmTime()));
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }


        private void applyStatusStyle(int iconId, int backgroundId , int color ) {
            // setBounds is required because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws the drawable at its existing bounds. The drawable's minimum width and
            // height give the size.
            Drawable drawable = itemView.getContext().getDrawable(iconId);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvTime.setCompoundDrawables(drawable,null,null,null);
            // 5 dp is converted to pixels for the gap between the icon and the text.
            tvTime.setCompoundDrawablePadding(ArtUtils.dip2px(context,5));
            tvTime.setBackgroundResource(backgroundId);
            tvTime.setTextColor(itemView.getResources().getColor(color));
        }

        private void bindCompanyName(UpcomingBean bean) {
            tvCompanyName.setSelected(false);
            tvCompanyName.setText(bean.getChatServerName());
        }

        private void bindCheck(UpcomingBean bean) {
            // An OnClickListener is used rather than a checked-change listener, so the setChecked
            // call above does not notify the listener during bind. Only a user tap does, and it
            // passes the bean along with the adapter's whole list.
            cbCheck.setChecked(bean.getStatus() == 2);
            cbCheck.setTag(bean);
            cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.itemCheck(bean,items);
                    }
                }
            });
        }

        private void bindLeftColor(UpcomingBean bean){
            if (bean.getStatus() == 2) {
                leftView.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
            } else {
                leftView.setBackgroundColor(context.getResources().getColor(R.color.color_d2dfff));
            }
        }

        private void bindVisibility(UpcomingBean bean){
            // A hidden row is only GONE; it still occupies its adapter position. Example: while
            // collapsed, a status 2 bean is GONE and a status 1 bean is VISIBLE. After expanding,
            // both are VISIBLE.
            if (!expanded && bean.getStatus() == 2) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // The row click is attached here, so it is set again together with visibility on every
            // bind.
            bindRowClick(bean);
        }

        private void bindTitle(UpcomingBean bean) {
            tvTitle.setText(bean.getContent());
        }

        private void bindTabClick(UpcomingBean bean) {
            ivTab.setOnClickListener((view)->onTabClicked(bean,view));
        }
        private void onTabClicked(UpcomingBean bean, View view){
            // Shows the bean's tabs in a popup, passing the tapped icon's context and root view.
            UpcomingPops.getInstance().showTabPop(view.getContext(),view.getRootView(),bean.getTabs());
        }


        private void bindRowClick(UpcomingBean bean) {
            rlMain.setOnClickListener((view)-> onRowClicked(bean,view));
        }
        private void onRowClicked(UpcomingBean bean, View view){
            if(listener != null){
                listener.itemClicked(bean);
            }
        }
        private void bindDeleteClick(UpcomingBean bean){
            llDelete.setOnClickListener((view)->onDeleteClicked(bean, view));
        }
        private void onDeleteClicked(UpcomingBean bean, View view){
            // Delete and forward act only when the bean's isCurrent() is true. For any other bean
            // the tap does nothing.
            if(bean.isCurrent()) {
                if(listener != null){
                    listener.deleteUpcoming(bean, items);
                }
            }
        }

        private void bindForwardClick(UpcomingBean bean){
            llForward.setOnClickListener((view)->onForwardClicked(bean, view));
        }
        private void onForwardClicked(UpcomingBean bean, View view){
            if(bean.isCurrent()) {
                if(listener != null){
                    listener.forwardUpcoming(bean);
                }
            }
        }

        public void setData(UpcomingBean bean) {
            bindVisibility(bean);
            bindStatusIcon(bean);
            bindCheck(bean);
            bindTitle(bean);
            bindCompanyName(bean);
            bindImage(bean);
            bindLeftColor(bean);
            bindTabClick(bean);
            bindForwardClick(bean);
            bindDeleteClick(bean);
        }
    }

    /**
     * Row for any bean type other than 1 and 3, which renders the chatlet as HTML in a WebView.
     * onBindViewHolderSafe marks it non-recyclable.
     */
    class UpcomingWebViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(R.id.tv_corTab)
        TextView tvCorTab;
        @BindView(R.id.iv_tab)
        ImageView ivOpenDetail;
        @BindView(R.id.chatlet_web)
        WebView chatletWeb;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;

        private int delayMillis = 2 * 1000;

        public UpcomingWebViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // WebView setup is deferred instead of running inline: initWebViewDelayed posts it to
            // run 100 ms after the constructor returns.
            initWebViewDelayed(itemView);
        }

        private void initWebViewDelayed(final View itemView) {
            // View.postDelayed runs the Runnable on the UI thread through the view's handler.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewUtil.initWebView(chatletWeb);
                }
            }, 100);
        }
        private void bindCommon(UpcomingBean bean){
                // Uses the same hiding rule as the plain row, so a collapsed adapter hides status
                // 2 beans. The bean is also stored as the itemView's tag.
                if (!expanded && bean.getStatus() == 2) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
                itemView.setTag(bean);
                bindRowClick(bean);
        }

        private void bindRowClick(UpcomingBean bean) {
            rlMain.setOnClickListener((view)-> onRowClicked(bean,view));
        }
        private void onRowClicked(UpcomingBean bean, View view){
            if(listener != null){
                listener.itemClicked(bean);
            }
        }
        private void bindDeleteClick(UpcomingBean bean){
            llDelete.setOnClickListener((view)->onDeleteClicked(bean, view));
        }
        private void onDeleteClicked(UpcomingBean bean, View view){
            if(bean.isCurrent()) {
                if(listener != null){
                    listener.deleteUpcoming(bean, items);
                }
            }
        }

        private void bindForwardClick(UpcomingBean bean){
            llForward.setOnClickListener((view)->onForwardClicked(bean, view));
        }
        private void onForwardClicked(UpcomingBean bean, View view){
            if(bean.isCurrent()) {
                if(listener != null){
                    listener.forwardUpcoming(bean);
                }
            }
        }

        private void bindCheck(UpcomingBean bean){
            // The checked-change listener is removed before setChecked, so setting state during
            // bind does not fire itemCheck. The new listener is attached only afterwards, so only
            // later changes reach the listener.
            cbCheck.setOnCheckedChangeListener(null);
            cbCheck.setChecked(bean.getStatus() == 2);
            cbCheck.setTag(bean);
            cbCheck.setOnCheckedChangeListener((button,isChecked)->onCheckChanged(bean,button,isChecked));
        }
        private void onCheckChanged(UpcomingBean bean, CompoundButton button, boolean isChecked){
            if(listener != null){
                listener.itemCheck(bean,items);
            }
        }

        private void bindTabName(UpcomingBean bean) {
            tvCorTab.setSelected(false);
            tvCorTab.setText(bean.getChatServerName());
        }

        private void bindDetailClick(UpcomingBean bean) {
            ivOpenDetail.setOnClickListener((view)->onOpenDetailClicked(bean,view));
        }
        private void onOpenDetailClicked(UpcomingBean bean, View view){
            UpcomingPops.getInstance().showTabPop(view.getContext(),view.getRootView(),bean.getTabs());
        }
        private void bindChatlet(UpcomingBean bean) {
            chatletWeb.setVisibility(View.VISIBLE);
            bean.getChatletId();
            String xmpp = bean.getChatletXmpp();
            // HandleXmppParser converts the chatlet's XMPP string into the HTML that the WebView
            // loads below.
            String url = HandleXmppParser.getInstance().getContentStr(xmpp);

            ViewGroup.LayoutParams params = chatletWeb.getLayoutParams();
            // The WebView gets a fixed size of 225 by 75 dp, converted to pixels, whatever its
            // content.
            params.width = XiaohuiApp.getApp().dp2pixel(225);
            params.height = XiaohuiApp.getApp().dp2pixel(75);
            chatletWeb.setLayoutParams(params);
            // A null base URL and a null history URL load the HTML as standalone UTF-8 content.
            chatletWeb.loadDataWithBaseURL(null, url, "text/html; charset=utf-8", "utf-8", null);

            bindChatletTouch(bean);

        }
        private void bindChatletTouch(UpcomingBean bean) {
            chatletWeb.setOnTouchListener(((view, motionEvent) ->onChatletTouch(bean,view,motionEvent)));
        }
        private boolean onChatletTouch(UpcomingBean bean, View view, MotionEvent motionEvent){
            // Returning true consumes every touch event, so the WebView itself never handles the
            // touches. Each finger lift, including the end of a drag, counts as a row click.
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                if(listener != null){
                    listener.itemClicked(bean);
                }
            }
            return true;
        }


        public void setData(final UpcomingBean bean) {
            bindCommon(bean);
            bindCheck(bean);
            bindTabName(bean);
            bindDetailClick(bean);
            bindChatlet(bean);
            bindDeleteClick(bean);
            bindForwardClick(bean);
        }

    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify the RecyclerView, so the
     * caller has to refresh after replacing the list.
     */
    public void setList(List<Object> list) {
        items = list;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Reports the state set by the last section click, or false before any section has been
     * clicked.
     */
    public boolean getIsExpand(){
        return this.expanded;
    }
}
