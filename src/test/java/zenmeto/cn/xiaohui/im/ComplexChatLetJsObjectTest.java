/*
 * Checks that a page's request to pause recording is answered even when no recording is running.
 * The listener collects each method name passed to callBack, and the media call must produce
 * exactly one answer, "onPaused". A plain Application is used, so the app's own startup does not
 * run.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page that asks to pause a recording while none is running gets its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComplexChatLetJsObjectTest {

    @Test
    public void aPauseWithNothingRecordingIsAnswered() {
        List<String> answered = new ArrayList<>();
        ComplexChatLetJsObject jsObject = new ComplexChatLetJsObject("chatlet", null, null);
        jsObject.setListener(new ComplexChatLetJsObject.JsCallListener() {
            @Override
            public void callBack(String jsMethodName, JSONObject result) {
                answered.add(jsMethodName);
            }

            @Override
            public void shortVideoCallBack(String jsMethodName, String shortVideoName, Boolean success, int code, JSONArray fenceShortVideoFileList) {
            }
        });
        // The mode goes in as JSON, and the second argument is the name the answer must come back
        // under.
        jsObject.media("{\"mode\":" + ComplexChatLetJsObject.MODE_RECORD_PAUSE + "}", "onPaused");
        // Comparing the whole list also fails on a missing or repeated answer.
        assertEquals("[onPaused]", answered.toString());
    }
}
