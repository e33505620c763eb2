/*
 * One view serves as both refresh header and load footer: it inflates a layout with a text label
 * and a loading image and rewrites the label for each refresh state. The loading image comes from
 * a skin provider found through an ARouter route. The order of choice is a GIF drawable if the
 * provider returns one, then a cached or newly fetched first-frame bitmap, then a bundled frame
 * animation or a static image. refreshDrawable and firstRefreshFrame are shared by onStateChanged,
 * onStartAnimator and onFinish, so the idle state prepares the still image that the later start
 * and stop steps use.
 */
package zenmeto.cn.xiaohui.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.route.IChameleonProvider;

import org.jetbrains.annotations.Nullable;

/**
 * 公共刷新footer、header组件
 */
@SuppressLint("RestrictedApi")
public class XiaoHuiCommonFooterHeader extends LinearLayout implements RefreshFooter, ChameleonRefreshHeader {
    /**
     * Milliseconds returned from onFinish, so the finished or failed label stays visible for half
     * a second before the layout closes.
     */
    private static final int FINISH_DELAY = 500;
    private TextView headerTextView;
    protected View contentView;
    private ImageView loadingImageView;
    /**
     * Re-fetched from the skin provider on idle states and animator starts, or set through
     * setRefreshDrawable; null means no skin GIF and selects the bitmap and frame-animation
     * fallbacks.
     */
    private GifDrawable refreshDrawable;
    /**
     * Cached still of the loading image; it is fetched again from the provider when found
     * recycled, because a recycled bitmap cannot be drawn.
     */
    private Bitmap firstRefreshFrame;


    /**
     * Subclasses can override this to inflate another layout, which must still contain tvHeader
     * and ivLoading for initView.
     */
    protected int getLayoutId() {
        return R.layout.xiaohui_common_refresh_header;

    }

    public XiaoHuiCommonFooterHeader(Context context) {
        super(context);
        initView(context);
    }

    public XiaoHuiCommonFooterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XiaoHuiCommonFooterHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // Inflating with this as root attaches the layout, so the returned view is this
        // LinearLayout and the lookups search its children.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        headerTextView = contentView.findViewById(R.id.tvHeader);
        loadingImageView = contentView.findViewById(R.id.ivLoading);
    }


    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returns false to report that this view does not handle the no-more-data state.
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves this view along with the content while dragging.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int refreshHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int refreshHeight, int maxDragHeight) {
        // The provider is queried again on every start, so a skin changed since the last state
        // change is picked up. The bundled fallback's drawable is cast to AnimationDrawable and
        // started.
        refreshDrawable = getRefreshDrawable();
        if (refreshDrawable != null) {
            loadingImageView.setImageDrawable(refreshDrawable);
            refreshDrawable.startFromFirstFrame();
        } else if (firstRefreshFrame != null && !firstRefreshFrame.isRecycled()) {
            loadingImageView.setImageBitmap(firstRefreshFrame);
        } else {
            loadingImageView.setImageResource(R.drawable.common_header_loading_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
            animationDrawable.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (loadingImageView != null && headerTextView != null) {
            if (refreshDrawable != null) {
                refreshDrawable.stop();
            } else {
                // A recycled cached frame is replaced here so the next idle state has a usable
                // bitmap.
                if (firstRefreshFrame != null && firstRefreshFrame.isRecycled()) {
                    firstRefreshFrame = getFirstRefreshFrame();
                }
                if (loadingImageView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingImageView.getDrawable()).stop();
                }
            }
            // The same class may sit in the header or the footer slot. Comparing with the layout's
            // footer picks load wording (loaded or load failed) or refresh wording (refreshed or
            // refresh failed).
            if (layout.getRefreshFooter() == this) {
                headerTextView.setText(success ? "加载完成" : "加载失败");
            } else if (success) {
                headerTextView.setText("刷新完成");
            } else {
                headerTextView.setText("刷新失败");
            }
        }
        return FINISH_DELAY;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout layout, int refreshHeight, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Each state gets a fixed label; states not listed leave the label unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                headerTextView.setText("下拉开始刷新");
                // Idle and pull-down reset the image to a still: first the skin GIF's first frame,
                // then a still from the provider, then the bundled first loading frame.
                refreshDrawable = getRefreshDrawable();
                if (refreshDrawable != null) {
                    refreshDrawable.onFrameReady();
                    firstRefreshFrame = refreshDrawable.getFirstFrame();
                }
                if (firstRefreshFrame != null && !firstRefreshFrame.isRecycled()) {
                    loadingImageView.setImageBitmap(firstRefreshFrame);
                } else {
                    firstRefreshFrame = getFirstRefreshFrame();
                    if (firstRefreshFrame != null && !firstRefreshFrame.isRecycled()) {
                        loadingImageView.setImageBitmap(firstRefreshFrame);
                    } else {
                        loadingImageView.setImageResource(R.drawable.headerloading_1);
                    }
                }


                break;
            case Refreshing:
            case RefreshReleased:
                headerTextView.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                headerTextView.setText("释放立即刷新");
                break;
            case ReleaseToTwoLevel:
                headerTextView.setText("释放进入二楼");
                break;
            case PullUpToLoad:
                headerTextView.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                headerTextView.setText("释放立即加载");
                break;
            case Loading:
            case LoadReleased:
                headerTextView.setText("正在加载");
                break;
        }
    }

    @Nullable
    @Override
    public GifDrawable getRefreshDrawable() {
        // Each call navigates the skin manager route again and casts the result; a null drawable
        // sends callers to the fallbacks.
        IChameleonProvider chameleonProvider = (IChameleonProvider) ARouter.getInstance()
                .build("/function/chameleon/skin_manager")
                .navigation();
        return chameleonProvider.getRefreshLoadingDrawable();
    }

    @Override
    public void setFirstRefreshFrame(@Nullable Bitmap frame) {

    }

    @Nullable
    @Override
    public Bitmap getFirstRefreshFrame() {
        IChameleonProvider chameleonProvider = (IChameleonProvider) ARouter.getInstance()
                .build("/function/chameleon/skin_manager")
                .navigation();
        return chameleonProvider.getRefreshLoadingFirstFrame();
    }

    @Override
    public void setRefreshDrawable(@Nullable GifDrawable drawable) {
        // The stored drawable is replaced on the next idle state or animator start, since both
        // query the provider again.
        this.refreshDrawable = drawable;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
