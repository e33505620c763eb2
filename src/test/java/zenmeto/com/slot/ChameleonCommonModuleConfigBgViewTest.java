/*
 * Builds the view and puts a GradientDrawable that the test holds on its container as background.
 * It then calls updateProperties with a config map for a solid red line of width 3. Robolectric's
 * shadow of that drawable must then report that stroke width and colour.
 */
package zenmeto.com.slot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.example.xh_resource_slot.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The module background view draws the border its config asks for: a solid line when the line
 * type is not dashed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChameleonCommonModuleConfigBgViewTest {

    @Test
    public void solidBorderIsDrawn() {
        ChameleonCommonModuleConfigBgView view = new ChameleonCommonModuleConfigBgView(RuntimeEnvironment.getApplication());
        GradientDrawable background = new GradientDrawable();
        View container = view.findViewById(R.id.flLayerContainer);
        // updateProperties strokes the container's existing background, so a known drawable is
        // placed there first.
        container.setBackground(background);
        Map<String, String> config = new HashMap<>();
        config.put("common_module_item_line_display", "1");
        // Type 0 is the non-dashed case.
        config.put("common_module_item_line_type", "0");
        // #FF0000 parses to Color.RED (0xFFFF0000).
        config.put("common_module_item_line_color", "#FF0000");
        config.put("common_module_item_line_width", "3");

        view.updateProperties(config);

        // The string "3" reaches the stroke as 3, with no unit scaling.
        assertEquals(3, shadowOf(background).getStrokeWidth());
        assertEquals(Color.RED, shadowOf(background).getStrokeColor());
    }
}
