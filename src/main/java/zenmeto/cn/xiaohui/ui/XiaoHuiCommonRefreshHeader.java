/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a loading image above a status text.
 * The image is picked, in order, from a GIF drawable returned by the provider at the ARouter path
 * "/function/chameleon/skin_manager", then a first-frame bitmap from that same provider, then the
 * built-in frame animation. onStateChanged sets the text and shows a still frame while the user
 * pulls. onStartAnimator starts the animation when the refresh begins, and onFinish stops it,
 * shows the result and asks for a 500 ms pause before the header closes. The refreshDrawable and
 * firstFrame fields carry the chosen image between these callbacks.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.route.IChameleonProvider;

import org.jetbrains.annotations.Nullable;

@SuppressLint("RestrictedApi")
public class XiaoHuiCommonRefreshHeader extends LinearLayout implements RefreshHeader, ChameleonRefreshHeader {

    /**
     * Inflating with this header as root attaches the layout to it, so inflate returns the header
     * itself and rootView is the same object as this.
     */
    protected View rootView;
    private ImageView loadingImage;
    private TextView headerText;
    private Bitmap firstFrame;
    private GifDrawable refreshDrawable;

    public XiaoHuiCommonRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public XiaoHuiCommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XiaoHuiCommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor; whatever layout getLayoutId returns must contain tvHeader and
     * ivLoading, because the later callbacks use both views.
     */
    protected void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        headerText = rootView.findViewById(R.id.tvHeader);
        loadingImage = rootView.findViewById(R.id.ivLoading);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is dragged, rather
        // than staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    /**
     * 设置颜色
     *
     * @param colors int...
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    /**
     * Called when the refresh animation begins; it takes the first source available, as in
     * onStateChanged.
     */
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {


        // Re-queried on every refresh, so a drawable the provider changes in the meantime is
        // picked up here.
        refreshDrawable = getRefreshDrawable();
        if (refreshDrawable != null) {
            loadingImage.setImageDrawable(refreshDrawable);
            refreshDrawable.startFromFirstFrame();
        } else {
            // Without a GIF, a valid first frame is shown as a still image with no animation; the
            // frame animation plays only when that bitmap is also missing or recycled.
            if (firstFrame != null && !firstFrame.isRecycled()) {
                loadingImage.setImageBitmap(firstFrame);
            } else {
                loadingImage.setImageResource(R.drawable.common_header_loading_animation);
                // The cast relies on common_header_loading_animation being an animation-list
                // drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                animationDrawable.start();
            }
        }
    }

    /**
     * The returned value is the delay in milliseconds that the layout waits before closing the
     * header; both branches return 500.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {

        if (loadingImage != null && headerText != null) {

            if (refreshDrawable != null) {
                refreshDrawable.stop();
            } else {
                // A recycled first frame means onStartAnimator fell back to the frame animation,
                // so that animation is stopped and the bitmap is fetched again for the next pull.
                if (firstFrame != null) {
                    if (firstFrame.isRecycled()){
                        if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) loadingImage.getDrawable()).stop();
                        }
                        firstFrame = getFirstRefreshFrame();
                    }
                } else {
                    // A null first frame also means the frame animation was set on the image; the
                    // cast relies on that.
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            }

            if (success) {
                headerText.setText("刷新完成");
            } else {
                headerText.setText("刷新失败");
            }

            return 500;
        } else {
            return 500;
        }
    }


    /**
     * Maps each refresh state to its header text; states not listed leave the text unchanged.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // 需要处理或者监听的改变的状态
        switch (newState) {
            case PullDownToRefresh:
            case None:
                // 下拉开始刷新
                headerText.setText("下拉开始刷新");
                // While pulling, a GIF from the provider is asked to render a frame and its first
                // frame becomes the still image shown until the refresh starts.
                refreshDrawable = getRefreshDrawable();
                if (refreshDrawable != null) {
                    refreshDrawable.onFrameReady();
                    firstFrame = refreshDrawable.getFirstFrame();
                }
                if (firstFrame != null && !firstFrame.isRecycled()) {
                    loadingImage.setImageBitmap(firstFrame);
                } else {
                    // Falls back to the provider's own first-frame bitmap, and if that is missing
                    // or recycled, to the headerloading_1 resource.
                    firstFrame = getFirstRefreshFrame();
                    if (firstFrame != null && !firstFrame.isRecycled()) {
                        loadingImage.setImageBitmap(firstFrame);
                    } else {
                        loadingImage.setImageResource(R.drawable.headerloading_1);
                    }
                }
                break;
            // Refreshing falls through to RefreshReleased, so both states show the same text.
            case Refreshing:
                // 正在刷新
            case RefreshReleased:
                headerText.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                headerText.setText("释放立即刷新");
                break;
            case ReleaseToTwoLevel:
                headerText.setText("释放进入二楼");
                break;
            case Loading:
                headerText.setText("正在加载");
                break;
        }
    }

    /**
     * Each call looks up the provider again through ARouter and casts the result to
     * IChameleonProvider.
     */
    @Nullable
    @Override
    public GifDrawable getRefreshDrawable() {
        return ((IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation())
                .getRefreshLoadingDrawable();
    }

    /**
     * A value stored here lasts only until the next onStateChanged or onStartAnimator, both of
     * which overwrite it with getRefreshDrawable.
     */
    @Override
    public void setRefreshDrawable(@Nullable GifDrawable refreshDrawable) {
        this.refreshDrawable = refreshDrawable;
    }

    /**
     * The argument is not stored; firstFrame is filled only from the GIF or the provider.
     */
    @Override
    public void setFirstRefreshFrame(@Nullable Bitmap firstFrame) {

    }

    @Nullable
    @Override
    public Bitmap getFirstRefreshFrame() {
        return ((IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation())
                .getRefreshLoadingFirstFrame();
    }

    /**
     * Returning false tells the layout not to deliver horizontal drags, so onHorizontalDrag can
     * stay empty.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Subclasses override this to use another layout with the same two view ids.
     */
    protected int getLayoutId() {
        return R.layout.xiaohui_common_refresh_header;
    }
}
