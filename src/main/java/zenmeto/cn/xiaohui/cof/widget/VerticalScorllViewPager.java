/*
 * A ViewPager that pages vertically. Before ViewPager handles a touch, the x and y coordinates are
 * swapped and scaled to the view's size, so a vertical swipe drives its normal horizontal paging.
 * DefaultTransformer then cancels each page's horizontal offset and moves the page vertically
 * instead. The constructor also replaces ViewPager's private scroller through reflection so every
 * page scroll runs for 500 ms.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class VerticalScorllViewPager extends ViewPager {

    private Context context;

    public VerticalScorllViewPager(@NonNull Context context) {
        this(context,null);
    }

    public VerticalScorllViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setPageTransformer(true,new DefaultTransformer());
        initScroller();
    }

    /**
     * Reuses ViewPager's static interpolator, read with get(null), so only the duration changes.
     * If either field is not found, the default scroller stays.
     */
    private void initScroller() {

        try {
            Class<ViewPager> vpClass = ViewPager.class;
            Field declaredField = vpClass.getDeclaredField("mScroller");
            declaredField.setAccessible(true);

            Field interpolator = vpClass.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            Scroller scroller = new Scroller(context,(Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Ignores the requested duration and always scrolls for 500 ms.
                    super.startScroll(startX, startY, dx, dy, 500);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            };

            declaredField.set(this,scroller);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 反射失败时保留默认的滚动器
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swapAxes changes the event in place, so a second swap restores the original coordinates
        // before the event continues to child views.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(swapAxes(ev));
        swapAxes(ev);
        return onInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapAxes(ev));
    }

    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // For a 1080x1920 view, a touch at (0, 1920) becomes (1920/1920*1080, 0/1080*1920) =
        // (1080, 0). Moving the finger upward therefore moves x leftward, which pages forward.
        event.setLocation(event.getY()/height * width,event.getX()/width*height);
        return event;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return super.startNestedScroll(axes);
    }

    public class DefaultTransformer implements ViewPager.PageTransformer{
        @Override
        public void transformPage(@NonNull View page, float position) {
            // At position 1 (the next page), the page is moved by -width in x, which cancels
            // ViewPager's offset, and by +height in y, which puts it directly below the current
            // page.
            float x = page.getWidth()*-position;
            page.setTranslationX(x);
            float y = page.getHeight() * position;
            page.setTranslationY(y);
        }
    }


}
