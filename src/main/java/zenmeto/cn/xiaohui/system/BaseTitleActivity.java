/*
 * Builds activity screens topped by a shared, skin-coloured title bar. A subclass calls one of the
 * initContentView overloads with its title and layout id. That call inflates the bar layout,
 * stacks it above the subclass layout in a vertical LinearLayout, binds the bar widgets into
 * fields, and returns the combined view. Taps on the back icon or the left text finish the
 * activity through closeActivity, while the right text and the more icon call onRightAction and
 * onMoreAction. The chainable setters and show methods act on the bound fields, so they only work
 * after initContentView has run.
 */
package zenmeto.cn.xiaohui.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public abstract class BaseTitleActivity extends BaseNeedLoginBizActivity {
    private ConstraintLayout actionBar;
    private TextView leftText,titleText,rightText;
    private ImageView backImage,moreImage;
    private LinearLayout titleRoot;
    private View backgroundView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both children get MATCH_PARENT params, so the content fills the width and the height left
     * below the bar. Each call overwrites the bar fields with the newly inflated widgets, so the
     * setters drive only the bar of the last view returned.
     */
    public View initContentView(String titleText,int layoutId){
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_desktop_title_bar_round,null);
        View contentView = LayoutInflater.from(this).inflate(layoutId,null,true);
        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout parentLayout = new LinearLayout(mContext);
        parentLayout.setLayoutParams(titleLayoutParam);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(titleLayoutParam);
        parentLayout.addView(titleView);
        parentLayout.addView(contentView);
        bindViews(titleText,titleView);
        return parentLayout;
    }

    /**
     * Same as the two-argument overload, with an option to pull the content up under the bar.
     */
    public View initContentView(String titleText,int layoutId,boolean negativeMargin){
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_desktop_title_bar_round,null);
        View contentView = LayoutInflater.from(this).inflate(layoutId,null,true);
        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout parentLayout = new LinearLayout(mContext);
        parentLayout.setLayoutParams(titleLayoutParam);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // A -12dp top margin makes the content overlap the bottom 12dp of the title bar. The
        // params object is also parentLayout's params, so it carries the margin as well.
        if(negativeMargin){
            titleLayoutParam.topMargin = DensityUtil.dp2px(-12);
        }
        contentView.setLayoutParams(titleLayoutParam);
        parentLayout.addView(titleView);
        parentLayout.addView(contentView);
        bindViews(titleText,titleView);
        return parentLayout;
    }

    /**
     * All of these ids must exist in the inflated bar layout. Otherwise the setBackgroundColor and
     * setOnClickListener calls below throw NullPointerException.
     */
    private void bindViews(String titleStr,View view){
        actionBar = view.findViewById(R.id.actionBar);
        leftText = view.findViewById(R.id.tv_left);
        titleText = view.findViewById(com.yunbiaoju.online.R.id.tv_title);
        rightText = view.findViewById(R.id.tv_right);
        backImage = view.findViewById(com.yunbiaoju.online.R.id.toolbar_back);
        moreImage = view.findViewById(com.yunbiaoju.online.R.id.toolbar_more);
        titleRoot = view.findViewById(R.id.ll_title_root);
        backgroundView = view.findViewById(R.id.view_bg);
        // The skin's title bar colour string is parsed to an int and painted on both actionBar and
        // the title root so they match. For the same reason, setTitleBarColor updates both.
        int titleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        actionBar.setBackgroundColor(titleColor);
        titleRoot.setBackgroundColor(titleColor);
        titleText.setText(titleStr);
        bindClickListeners();
    }

    /**
     * Back and left-text taps both close the screen, while more and right-text taps go to
     * overridable hooks.
     */
    private void bindClickListeners(){
        backImage.setOnClickListener(v->onBackClick(v));
        leftText.setOnClickListener(v->onLeftClick(v));
        moreImage.setOnClickListener(v->onMoreClick(v));
        rightText.setOnClickListener(v->onRightClick(v));
    }

    private void onBackClick(View v){
        closeActivity();
    }

    private void onLeftClick(View v) {
        closeActivity();
    }

    private void onMoreClick(View v){
        onMoreAction();
    }

    private void onRightClick(View v) {
        onRightAction();
    }

    /**
     * Hook for a tap on the right-hand text. It is empty by default, so subclasses override only
     * what their bar shows.
     */
    protected void onRightAction(){

    }

    /**
     * Hook for a tap on the more icon; it is empty by default.
     */
    protected void onMoreAction(){

    }

    /**
     * Shared exit path for the back icon and the left text. A subclass can override it to run work
     * before finish() or instead of it.
     */
    protected void closeActivity(){
        finish();
    }

    /**
     * Replaces the title given to initContentView. It returns this so calls can be chained, e.g.
     * setTitleTxt(a).setRightTxt(b).
     */
    public BaseTitleActivity setTitleTxt(String title){
        titleText.setText(title);
        return this;
    }

    /**
     * Setting the text also makes it visible, so callers need not call showRightTxt(true)
     * separately.
     */
    public BaseTitleActivity setRightTxt(String rightStr){
        rightText.setText(rightStr);
        showRightTxt(true);
        return this;
    }

    /**
     * Takes a colour int, not a resource id, and overrides the skin colour applied in bindViews on
     * both bar containers.
     */
    public BaseTitleActivity setTitleBarColor(int color){
        actionBar.setBackgroundColor(color);
        titleRoot.setBackgroundColor(color);
        return this;
    }

    /**
     * Puts the drawable resource on the more icon and shows it; taps on it still reach
     * onMoreAction.
     */
    public BaseTitleActivity setRightDrawable(int resId){
        moreImage.setImageResource(resId);
        showRightDrawable(true);
        return this;
    }

    /**
     * Uses a drawable resource as the background of the view_bg view in the bar.
     */
    public BaseTitleActivity setViewTopRound(int resId){
        backgroundView.setBackgroundResource(resId);
        return this;
    }

    public BaseTitleActivity setViewTopRoundWhite(){
        backgroundView.setBackgroundResource(R.drawable.bg_top_double_round_12);
        return this;
    }

    /**
     * Here color is a colour resource id resolved through getResources().getColor. Passing a raw
     * colour int makes that lookup throw Resources.NotFoundException.
     */
    public BaseTitleActivity setViewTopRoundColor(int color){
        backgroundView.setBackgroundColor(getResources().getColor(color));
        return this;
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden item takes no space in the bar.
     */
    public BaseTitleActivity showRightTxt(boolean show){
        if(show) {
            rightText.setVisibility(View.VISIBLE);
        }else{
            rightText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same VISIBLE/GONE switch as showRightTxt, applied to the left text.
     */
    public BaseTitleActivity showLeftTxt(boolean show){
        if(show) {
            leftText.setVisibility(View.VISIBLE);
        }else{
            leftText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same VISIBLE/GONE switch, applied to the more icon.
     */
    public BaseTitleActivity showRightDrawable(boolean show){
        if(show) {
            moreImage.setVisibility(View.VISIBLE);
        }else{
            moreImage.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 单击事件
     */
    private void onClick(View v){
        finish();
    }
}
