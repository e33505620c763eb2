/*
 * Lays out an ArcRelativeView of 100×50 inside a FrameLayout under Robolectric's native graphics.
 * It then checks that the pixel at (50, 10), in the top middle, has the arc colour.
 */
package zenmeto.cn.xiaohui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zenmeto.cn.xiaohui.main.SignedIn;

/**
 * The arc layout, placed with no background in a parent, draws its arc across its top edge when
 * the parent is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcRelativeViewTest {

    @Test
    public void theArcIsDrawnWithoutABackground() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ArcRelativeView arc = new ArcRelativeView(RuntimeEnvironment.getApplication());
        arc.setArcColor(Color.RED);
        parent.addView(arc, new FrameLayout.LayoutParams(100, 50));
        // Measure and layout run before drawing, so the arc has its 100×50 size when it is drawn.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 50);
        Bitmap drawn = SignedIn.drawn(parent);
        // (50, 10) is the horizontal centre, 10 px below the top edge, where the arc band must be
        // red.
        assertEquals(Color.RED, drawn.getPixel(50, 10));
    }
}
