/*
 * Builds one page of a paged panel of chat function entries, with at most eight per page arranged
 * in two rows of four. newInstance packs the full list, a 1-based page number, the total page
 * count and an indicator flag into arguments. onCreateView unpacks them and builds the page
 * layout. Each entry's name and icon are filled according to its concrete bean type, using Glide,
 * and taps on the icon are forwarded to a CustomViewItemListener that the host sets.
 * computePageItemCount works out this page's slice of the list and writes its start into the
 * static pageOffset, which the layout loops then read.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.skin.SkinService;

public class ChatCustomFunctionFragment extends Fragment {

    private static final String ARG_DATAS = "datas";
    private static final String ARG_PAGE_NUM = "pageNum";
    private static final String ARG_TOTAL_PAGE_NUM = "totalPageNum";
    private static final String ARG_IS_SHOW_SPOT = "isShowSpot";
    private static final String TAG="CustomViewFragment";
    private int pageNum;
    private int totalPageNum;
    private boolean showSpot=true;
    private Context context;
    /**
     * This field is static, so it is shared by every instance. createPageLayout depends on
     * computePageItemCount setting it just before the item loops run.
     */
    private static int pageOffset;
    private int itemCount;
    private List<ChatkitViewBean> items;
    /**
     * Stays null until the host calls setCustomViewItemListener, and taps before then are ignored.
     */
    private CustomViewItemListener customViewItemListener;

    public ChatCustomFunctionFragment() {
        // Required empty public constructor
    }

    /**
     * The list is cast to Serializable, so its runtime class must implement it or this throws
     * ClassCastException. pageNum counts from 1.
     */
    public static ChatCustomFunctionFragment newInstance(List<ChatkitViewBean> items, int pageNum, int totalPageNum, boolean isShowSpot) {
        ChatCustomFunctionFragment fragment = new ChatCustomFunctionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATAS, (Serializable) items);
        args.putInt(ARG_PAGE_NUM, pageNum);
        args.putInt(ARG_TOTAL_PAGE_NUM, totalPageNum);
        args.putBoolean(ARG_IS_SHOW_SPOT,isShowSpot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fields are filled only when arguments exist, which newInstance provides. The context
        // captured here is later used by Glide and by the page indicator.
        if (getArguments() != null) {
            context=getContext();
            items=(List<ChatkitViewBean>) getArguments().getSerializable(ARG_DATAS);
            pageNum=getArguments().getInt(ARG_PAGE_NUM);
            totalPageNum=getArguments().getInt(ARG_TOTAL_PAGE_NUM);
            showSpot=getArguments().getBoolean(ARG_IS_SHOW_SPOT);
            itemCount=items.size();
        }

        return createPageLayout(inflater);
    }

    @NonNull
    private LinearLayout createPageLayout(LayoutInflater inflater) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_custom_view, null , false);
        TableLayout tableLayout=new TableLayout(getContext());
        // The table height is fixed at 200dp whether the page has one row or two.
        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ConvertUtils.dp2px(200));
        TableLayout.LayoutParams layoutParam2=new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam2.topMargin=ConvertUtils.dp2px(10);
        tableLayout.setPadding(ConvertUtils.dp2px(25),0,0,0);
        // This local shadows the field: the field holds the size of the whole list, and this holds
        // only this page's count.
        int itemCount= computePageItemCount(this.itemCount,pageNum);
        // Fewer than four items go in a single left-aligned row. Otherwise the first four go in
        // the top row and the rest in the bottom row. For example, six items at offset 8 put
        // indices 8 to 11 on top and 12 to 13 below.
        if(itemCount<4){
            layoutParam.gravity=Gravity.LEFT;
            TableRow tableRow=new TableRow(getContext());
            for(int i=pageOffset;i<(pageOffset+itemCount);i++){
                View view=createItemView(inflater,items.get(i));
                tableRow.addView(view);
            }
            tableLayout.addView(tableRow);
        }else {
            layoutParam.gravity=Gravity.CENTER_HORIZONTAL;
            TableRow tableRow=new TableRow(getContext());
            TableRow tableRow1=new TableRow(getContext());
            // Only the second row gets the 10dp top margin, which separates it from the first.
            tableRow1.setLayoutParams(layoutParam2);
            for(int i=pageOffset;i<(pageOffset+itemCount);i++){
                View view=createItemView(inflater,items.get(i));
                if(i-pageOffset<4){
                    tableRow.addView(view);
                }else {
                    tableRow1.addView(view);
                }
            }
            tableLayout.addView(tableRow);
            tableLayout.addView(tableRow1);
        }
        tableLayout.setLayoutParams(layoutParam);
        layout.addView(tableLayout);
        // The dot indicator, when enabled, is added below the table.
        if(showSpot){
            layout.addView(createPageIndicator());
        }
        return layout;
    }

    @NonNull
    private View createItemView(LayoutInflater inflater, ChatkitViewBean chatkitViewBean) {
        View view=inflater.inflate(R.layout.cloud_desklive_msg_view_item,null, false);
        // The 25dp right padding on each item matches the table's 25dp left padding.
        view.setPadding(0,0, ConvertUtils.dp2px(25),0);

        ImageView desktopLiveView = (ImageView)view.findViewById(R.id.desktop_live);
        TextView tvName = (TextView)view.findViewById(com.yunbiaoju.online.R.id.tvName);
        // Chooses how to fill the name and icon by the bean's concrete type. A bean of any other
        // type keeps the layout's default name and image, but its click is still wired.
        if (chatkitViewBean instanceof FixedChatkitViewBean){
            FixedChatkitViewBean bean=(FixedChatkitViewBean)chatkitViewBean;
            tvName.setText(bean.getNameStrId());
            IconUriListener uriListener = bean.getUriListener();
            //使用图片缓存
            if (uriListener!=null){
                File file=new File(uriListener.getPath());
                if(file.exists()||file.isFile()){
                    Glide.with(context).load(uriListener.getPath()).into(desktopLiveView);
                }else {
                    Glide.with(context).load(bean.getIconDrawable()).into(desktopLiveView);
                }
            }else {
                Glide.with(context).load(bean.getIconDrawable()).into(desktopLiveView);
            }
        }else if(chatkitViewBean instanceof SimpleChatletViewBean) {
            SimpleChatletViewBean bean=(SimpleChatletViewBean)chatkitViewBean;
            tvName.setText(bean.getChatkitDisplayName());
            String url = bean.getIconUrl();
            Log.d(TAG,"simple chatlet icon displaying:"+url);
            // The listener only logs. Returning false lets Glide go on with its normal handling,
            // so the result is still set into the view.
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    Log.d(TAG, url + " load failed");
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, url + " load success");
                    return false;
                }
            }).into(desktopLiveView);
        }else if(chatkitViewBean instanceof ComplexChatletViewBean){
            ComplexChatletViewBean bean=(ComplexChatletViewBean)chatkitViewBean;
            tvName.setText(bean.getChatkitDisplayName());
            String url = bean.getIconUrl();
            Log.d(TAG,"complex chatlet icon displaying:"+url);
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    Log.d(TAG, url + " load failed");
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, url + " load success");
                    return false;
                }
            }).into(desktopLiveView);
        }else if(chatkitViewBean instanceof EmbedChatkitViewBean){
            EmbedChatkitViewBean bean=(EmbedChatkitViewBean)chatkitViewBean;
            tvName.setText(bean.getName());
            Glide.with(context).load(bean.getIcon()).into(desktopLiveView);
        }else if(chatkitViewBean instanceof OpenUserDefineChatletBean){
            OpenUserDefineChatletBean bean=(OpenUserDefineChatletBean)chatkitViewBean;
            tvName.setText(bean.getNameStr());
            Glide.with(context).load(bean.getIconDrawable()).into(desktopLiveView);
        }
        // Only the icon is clickable, not the whole item. The tapped bean is passed to the host
        // listener.
        desktopLiveView.setOnClickListener(v->dispatchItemClick(chatkitViewBean,v));
        return view;
    }
    private void dispatchItemClick(ChatkitViewBean cntentObj,View v){
        if(customViewItemListener!=null){
            customViewItemListener.customViewItemClick(cntentObj);
        }
    }

    /**
     * Pages hold eight items. The offset is (pageNum-1)*8, and any page before the last is full.
     * For example, with size 11, page 1 gives 11/8=1 and returns 8, while page 2 gives offset 8
     * and 11/16=0, so it returns 11-8=3.
     */
    private int computePageItemCount(int size, int pageNum) {
        int pageOffset=ChatCustomFunctionFragment.pageOffset=(pageNum-1)*8;
        int remPageItemCount=size/(pageNum*8);
        return remPageItemCount<1 ? size-pageOffset : 8;
    }

    public void setCustomViewItemListener(CustomViewItemListener customViewItemListener) {
        this.customViewItemListener = customViewItemListener;
    }

    @NonNull
    private LinearLayout createPageIndicator() {
        LinearLayout pageIndicator=new LinearLayout(context);
        pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ConvertUtils.dp2px(200));
        pageIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        pageIndicator.setLayoutParams(params);
        // Draws one dot per page, with the dot at index pageNum-1 selected.
        for(int k=0;k<totalPageNum;k++){
            ImageView page=new ImageView(context);
            StateListDrawable stateListDrawable=new StateListDrawable();
            // The selected dot is recolored with the skin's title bar color. The cast requires
            // bg_black_point to be a shape drawable.
            Drawable selectDrawable=getResources().getDrawable(R.drawable.bg_black_point, null);
            GradientDrawable gradientDrawable=(GradientDrawable) selectDrawable;
            gradientDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},selectDrawable);
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected},getResources().getDrawable(R.drawable.bg_gray_point, null));

            page.setBackground(stateListDrawable);
            page.setPadding(ConvertUtils.dp2px(3),0,0,ConvertUtils.dp2px(3));
            if(k==pageNum-1){
                page.setSelected(true);
            }else {
                page.setSelected(false);
            }
            pageIndicator.addView(page);
        }
        return pageIndicator;
    }
    /**
     * Implemented by the host to receive the bean of the tapped entry.
     */
    public interface CustomViewItemListener{
        void customViewItemClick(ChatkitViewBean cntentObj);
    }

}
