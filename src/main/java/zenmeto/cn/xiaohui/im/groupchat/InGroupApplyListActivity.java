/*
 * Lists pending requests to join a group and lets the user accept or decline each one. onCreate
 * sets up the list, attaches the handler, then loads the requests for the room named in the
 * imRoomName extra. A decision in a row goes through InGroupApplyService; on success that row is
 * redrawn with the outcome and RESULT_OK is set for the caller. Tapping a row opens the detail
 * page, whose answer returns through onActivityResult and updates the same row.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.FriendRequestsDetailActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * @Description:待验证群成员列表
 */
@Route(path = "/im/groupchat/InGroupApplyListActivity")
public class InGroupApplyListActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.rv_applylist)
    RecyclerView rvApplylist;
    @BindView(R.id.list_empty_view)
    LinearLayout listEmptyView;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;

    /**
     * Room name from the imRoomName extra, read in loadApplyList and passed unchanged to the
     * service.
     */
    private String roomName;
    private GroupApplyListAdapter adapter;

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        if (view.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_group_apply_list);
        initViews();
        // Must follow initViews, which creates the adapter this call attaches to.
        setupHandleListener();
        loadApplyList();
    }

    private void setupHandleListener() {
        adapter.setHandleGroupApplyListener(new GroupApplyListAdapter.HandleGroupApplyListener() {
            @Override
            public void callback(int oprate, int adapterPosition) {
                showLoadingDialog();
                // The request id is read from the row at call time, and an empty string is sent as
                // the second argument. On success, oprate 1 redraws the row with payload true and
                // any other value redraws it with false.
                InGroupApplyService.getInstance().dealInGroupApply(adapter.getList().get(adapterPosition).getId(), "", oprate, () -> {
                            if (oprate == 1) {
                                adapter.notifyItemChanged(adapterPosition, true);
                            } else {
                                adapter.notifyItemChanged(adapterPosition, false);
                            }
                            displayToast(R.string.handle_apply_suc);
                            dismissLoadingDialog();
                            // RESULT_OK is set after any successful decision and stays set even if
                            // a later decision fails.
                            setResult(Activity.RESULT_OK);
                    },
                        (errorCode, message) -> {
                            dismissLoadingDialog();
                            handleBizError(errorCode,message);
                        });
            }

            @Override
            public void onItemClicked(View view, InGroupApplyBean item, int pos) {
                // The id string is parsed as a long, so an id that is not numeric throws here. pos
                // is passed along and comes back as adapterPosition.
                FriendRequestsDetailActivity.goActivityForResult(Long.valueOf(item.getId()), InGroupApplyListActivity.this, pos);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: request code used when opening the friend request detail page
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (data != null) {
                // -1 marks a missing position, and in that case no row is touched.
                int adapterPosition = data.getIntExtra("adapterPosition", -1);
                if (adapterPosition != -1) {
                    boolean isAgree = data.getBooleanExtra("isAgree", false);
                    adapter.notifyItemChanged(adapterPosition, isAgree);
                }
            }
        }
    }


    private void loadApplyList() {
        roomName = getIntent().getStringExtra("imRoomName");
        InGroupApplyService.getInstance().getGroupApplyList(roomName,
                data -> InGroupApplyListActivity.this.showApplyList(data)
                , this::handleBizError);
    }

    private void showApplyList(List<InGroupApplyBean> data) {
        // Null or empty data shows the empty view and leaves the adapter's previous list as it
        // was.
        if (data != null && data.size() > 0) {
            listEmptyView.setVisibility(View.GONE);
            adapter.setList(data);
            adapter.notifyDataSetChanged();
        } else {
            listEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        conTitle.setText(R.string.group_apply);
        rvApplylist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupApplyListAdapter();
        rvApplylist.setAdapter(adapter);
    }
}
