/*
 * Lets the user check collected emojis and then either delete them or send them to the server for
 * reordering. onCreate fetches the list once, and showEmojiList turns each server bean into an
 * edit-mode, unchecked item; this screen has no add tile. Checking items through the check icon
 * enables the buttons. The delete and sort handlers both collect the checked ids into a
 * comma-separated string. Delete goes through a DelDialog confirmation and then removes the items
 * locally, while sort replaces the grid with the list the server returns; both end with the
 * buttons disabled.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.widget.DelDialog;
import zenmeto.cn.xiaohui.widget.EmojiGridItemDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiCollectorSortActivity extends BaseNeedLoginBizActivity implements EmojiItemAdapter.onItemClickLinstener {
    //导航栏
    @BindView(com.lc.library.R.id.tvTitle)
    TextView titleTxView;
    @BindView(com.lc.library.R.id.llBack)
    LinearLayout llBackLayout;


    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView recyclerView;
    @BindView(R.id.sort_btn)
    Button sortBtn;
    @BindView(R.id.del_btn)
    Button delBtn;

    private List<EmojiItemInfo> emojiList;
    private EmojiItemAdapter adapter;
    private EmojiApiHelper apiHelper;
    /**
     * The dialog is created on the first delete and reused; its listener is replaced on each
     * confirmDelete.
     */
    private DelDialog delDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_collector_sort);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Unlike the manager screen, data loads only once here, in onCreate.
     */
    private void initData() {
        apiHelper = EmojiApiHelper.getInstance();
        emojiList = new ArrayList<EmojiItemInfo>();
        //加载表情数据
        loadEmojis();
    }

    private void initViews() {
        titleTxView.setText(Cxt.getStr(R.string.emoji_manger));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(
                new EmojiGridItemDecoration(
                        this,
                        1,
                        R.color.color_f5f5f5));

        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }


    /**
     * 展示表情列表页面
     */
    private void showEmojiList(List<EmojiBean> data) {
        // The list is rebuilt with every item unchecked, so callers must also reset the buttons,
        // as sortEmoji does.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
        emojiList.clear();
        for (EmojiBean emojiBean : data) {
            EmojiItemInfo emojiItemInfo = new EmojiItemInfo();
            emojiItemInfo.setId(emojiBean.getId());
            emojiItemInfo.setRemark(emojiBean.getRemark());
            emojiItemInfo.setEdit(true);
            emojiItemInfo.setCheck(false);
            emojiItemInfo.setUrl(emojiBean.getUrl());
            emojiItemInfo.setItemType(1);
            emojiList.add(emojiItemInfo);
        }
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载表情数据
     */
    private void loadEmojis() {
        // forceUpdate is passed as false. On error only the dialog is closed, and no message is
        // shown.
        apiHelper.getEmojiList(this,false, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> data) {
                showEmojiList(data);
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /*******************************************************************************
     * 事件、回调处理
     *******************************************************************************/

    @OnClick(com.lc.library.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(R.id.del_btn)
    public void ClickDelBtn(View view) {
        // Example: checked items with ids 3 and 7 build "3,7,", and deleteCharAt drops the
        // trailing comma to give "3,7". With nothing checked, the buffer stays empty and no dialog
        // opens.
        List<EmojiItemInfo> data = adapter.getData();
        StringBuffer emojiIds = new StringBuffer();
        List<EmojiItemInfo> checkEmojiData = new ArrayList<>();
        for (EmojiItemInfo emoji : data) {
            if (emoji.isCheck()) {
                emojiIds.append(emoji.getId());
                emojiIds.append(",");
                checkEmojiData.add(emoji);
            }
        }
        if (!TextUtils.isEmpty(emojiIds.toString())) {
            String ids = emojiIds.deleteCharAt(emojiIds.length() - 1).toString();
            confirmDelete(ids, checkEmojiData);
        }
    }

    @OnClick(R.id.sort_btn)
    public void ClickSortBtn(View view) {
        // This uses the same collection as ClickDelBtn, with ids in grid order. updateDelButton
        // enables this button only for 1 to 9 checked items.
        List<EmojiItemInfo> data = adapter.getData();
        StringBuffer emojiIds = new StringBuffer();
        List<EmojiItemInfo> checkEmojiData = new ArrayList<>();
        for (EmojiItemInfo emoji : data) {
            if (emoji.isCheck()) {
                emojiIds.append(emoji.getId());
                emojiIds.append(",");
                checkEmojiData.add(emoji);
            }
        }
        if (!TextUtils.isEmpty(emojiIds.toString())) {
            String ids = emojiIds.deleteCharAt(emojiIds.length() - 1).toString();
            sortEmoji(ids, checkEmojiData);
        }
    }

    private void confirmDelete(String ids, List<EmojiItemInfo> checkEmojiData) {
        // The dialog is reused, but the listener is set again after each show, so a confirm click
        // deletes the current selection rather than an earlier one.
        if (null == delDialog) {
            delDialog = new DelDialog(this);
        }
        delDialog.show();
        delDialog.setListener(view -> deleteEmoji(ids, checkEmojiData, view));
    }

    private void deleteEmoji(String ids, List<EmojiItemInfo> checkEmojiData, View v) {
        apiHelper.delEmoji(ids, new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(String data) {
                // removeAll matches by equals against entries that were taken from
                // adapter.getData() itself. The buttons are then reset because no checked items
                // remain.
                adapter.getData().removeAll(checkEmojiData);
                setButtonsEnabled(false);
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    private void sortEmoji(String ids, List<EmojiItemInfo> checkEmojiData) {
        apiHelper.sortEmojiWithEmojiData(this, ids, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> data) {
                // The returned list replaces the grid with every item unchecked, so both buttons
                // are disabled.
                showEmojiList(data);
                setButtonsEnabled(false);
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only clicks on the check icon toggle an item; other clicks on an item do nothing. The
        // "refresh" payload is passed to the adapter for a partial rebind of that one cell.
        if (v.getId() == R.id.check_iv) {
            EmojiItemInfo info = adapter.getData().get(position);
            info.setCheck(!info.isCheck());
            adapter.notifyItemChanged(position, "refresh");
            // Checking enables both buttons, while unchecking disables them only when the adapter
            // reports no checked items. updateDelButton runs afterwards and overrides both the
            // sort button state and the delete label.
            if (info.isCheck()) {
                setButtonsEnabled(true);
            } else {
                if (adapter.getCheckSize() == 0) {
                    setButtonsEnabled(false);
                }
            }
            updateDelButton();
        }

    }

    /**
     * This count is recomputed from scratch on every updateDelButton call rather than kept up to
     * date step by step.
     */
    private int checkedCount = 0;

    private void updateDelButton() {
        checkedCount = 0;
        for (EmojiItemInfo info : adapter.getData()) {
            if (info.isCheck()) {
                checkedCount++;
            }
        }
        // Sorting allows 1 to 9 checked items; for example, 10 checked keeps delete enabled but
        // disables sort.
        if (checkedCount > 0 && checkedCount < 10){
            setSortEnabled(true);
        }else {
            setSortEnabled(false);
        }
        // The label is the delete string followed by the count in parentheses; for example, 3
        // checked appends "(3)".
        delBtn.setText(getResources().getString(R.string.delete) + "(" + checkedCount + ")");
    }

    /**
     * Disabled buttons are drawn at half alpha, and the delete label loses its count.
     */
    private void setButtonsEnabled(boolean enabled) {
        delBtn.setEnabled(enabled);
        sortBtn.setEnabled(enabled);
        if (enabled) {
            sortBtn.setAlpha(1f);
            delBtn.setAlpha(1f);
        } else {
            sortBtn.setAlpha(0.5f);
            delBtn.setAlpha(0.5f);
            delBtn.setText(getResources().getString(R.string.delete));
        }
    }

    /**
     * Only the sort button changes; delete keeps the state set by setButtonsEnabled.
     */
    private void setSortEnabled(boolean enabled) {
        sortBtn.setEnabled(enabled);
        if (enabled) {
            sortBtn.setAlpha(1f);
        } else {
            sortBtn.setAlpha(0.5f);
        }
    }
}
