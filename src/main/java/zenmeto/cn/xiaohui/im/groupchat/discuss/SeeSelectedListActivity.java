/*
 * Shows a read-only list of the member nicknames passed in the "checkItemList" intent extra.
 * onCreate sets the layout and builds the recycler view, which then loads the passed members into
 * the adapter; both toolbar buttons simply close the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SeeSelectedListActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.rv_selectedlist)
    RecyclerView rvSelectedlist;
    private SelectMemberAdapter selectMemberAdapter;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.tv_finish)
    TextView tvFinish;

    private List<GroupMemberCell> selectedMembers = new ArrayList<>();

    /**
     * Back and finish both just close the screen and return no result, since this screen only
     * displays the selection.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.tv_finish})
    public void onClicks(View view) {
        int resId = view.getId();
        if (resId == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        } else if (resId == com.yunbiaoju.online.R.id.tv_finish) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_selected_list);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSelectedlist.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvSelectedlist.addItemDecoration(divider);
        // The drawable is set on the same decoration object already added, so the custom divider
        // is used when the list draws.
        divider.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        // The adapter must exist before loadSelectedMembers runs, because that method hands the
        // built list to it.
        this.selectMemberAdapter = new SelectMemberAdapter();
        rvSelectedlist.setAdapter(this.selectMemberAdapter);
        loadSelectedMembers();
    }

    private void loadSelectedMembers() {
        // SelectComChatMemberActivity.openSelectedList fills this extra with its adapter's checked
        // ComMemberListItem objects. If the extra is missing, the method returns early and the
        // adapter is never given a list.
        List<ComMemberListItem> checkedIntentMembers = (List) getIntent().getSerializableExtra("checkItemList");
        if (checkedIntentMembers == null) {
            return;
        }
        // Only the nickname is copied into each GroupMemberCell, so each row can show nothing but
        // the name.
        for (int i = 0; i < checkedIntentMembers.size(); i++) {
            GroupMemberCell tmpItemBean = new GroupMemberCell();
            tmpItemBean.setNickName(checkedIntentMembers.get(i).getNickName());
            this.selectedMembers.add(tmpItemBean);
        }
        // The adapter is given this activity's own list, and notifyDataSetChanged makes it redraw
        // all rows at once.
        this.selectMemberAdapter.setSelectMemberList(this.selectedMembers);
        this.selectMemberAdapter.notifyDataSetChanged();
    }
}
