/*
 * Builds NoticeVisibleListActivity from a MainMessageBean parsed from JSON with Gson. Each test
 * checks the title and list that the bean's accessMode and person list decide. No server is
 * involved, so the plain Application is enough.
 */
package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;

/**
 * A notice's visible list: the notice, as the feed hands it on, opens the list of the
 * people it is shown to (access mode 1) or hidden from (any other mode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeVisibleListActivityTest {

    private NoticeVisibleListActivity open(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeVisibleListActivity.class);
        // The bean travels under the key "MainMessageBean", the extra the activity reads. Gson
        // fills only the fields the JSON names; the rest keep their defaults.
        intent.putExtra("MainMessageBean", new Gson().fromJson(json, MainMessageBean.class));
        return Robolectric.buildActivity(NoticeVisibleListActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePeopleANoticeIsShownTo() {
        NoticeVisibleListActivity activity = open("{\"accessMode\":1,\"person\":[{\"userName\":\"Ann\"},{\"userName\":\"Bob\"}]}");
        assertEquals("部分可见", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two entries in person give two rows, one per person.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void otherModesListThePeopleItIsHiddenFrom() {
        // Mode 2 is used as an example of a mode other than 1; only the title is checked here.
        NoticeVisibleListActivity activity = open("{\"accessMode\":2,\"person\":[{\"userName\":\"Cy\"}]}");
        assertEquals("不给谁看", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
