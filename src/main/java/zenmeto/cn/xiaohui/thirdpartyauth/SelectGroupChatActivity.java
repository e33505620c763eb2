/*
 * Lists the user's group chat rooms and lets the user pick one through SelectGroupChatAdapter,
 * which sends the pick and closes this screen. The close button instead sends {"action":"cancel"}
 * under intent extra "k" and finishes at once. The list is built a single time in onCreate and is
 * never refreshed afterward.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupChatActivity extends BaseNeedLoginBizActivity {

    /**
     * Created in onCreate; it holds the conversation list built there.
     */
    private SelectGroupChatAdapter adapter;

    @BindView(R.id.close)
    View vClose;
    @BindView(R.id.chat_group_list)
    RecyclerView rv;

    @OnClick({
            R.id.close,
    })
    void onClick(View v) {
        int id = v.getId();

        if (id == R.id.close) {
            try {
                JSONObject data = new JSONObject();
                data.put("action", "cancel");
                SendScanDataService.getInstance().send(
                        getIntent().getStringExtra("k"),
                        data.toString(),
                        SelectGroupChatActivity::noop,
                        this::handleBizError
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whether or not the cancel JSON could be built, so close always leaves the
            // screen.
            finish();
        }
    }

    private static void noop() {
        Nil.doNothing();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_chat);

        adapter = new SelectGroupChatAdapter();
        rv.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, mLayoutManager.getOrientation());
        // The divider drawable replaces the default one, following the orientation of the vertical
        // layout manager.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rv.addItemDecoration(dividerItemDecoration);

        final List<GroupConversation> list = new ArrayList<>();
        final List<ChatRoomEntity> roomList = IMChatDataDao.getInstance().listMyAllRoomEntitys();

        // Each room becomes one row, with its natural name as the title and its room name as the
        // target. An empty room list gives an empty adapter.
        for (ChatRoomEntity e: roomList) {
            GroupConversation c = new GroupConversation();
            c.setTitle(e.getNaturalName());
            c.setTargetAtDomain(e.getImRoomName());
            list.add(c);
        }

        // setList only stores the reference, so notifyDataSetChanged is what makes the
        // RecyclerView draw the rows.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }
}
