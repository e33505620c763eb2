/*
 * Shows the details of one sticker packet and lets the user add it. onCreate reads the packet
 * passed in the intent, fills the header, and sets up a four-column grid adapter. It then requests
 * the packet's stickers from EmojiApiHelper, and the add button stays disabled until that request
 * returns a non-empty list. Tapping add calls the add API; on a "success" status the stickers
 * fetched earlier in packetDetails go back to the helper to be saved, with progress shown on the
 * bar. When progress reaches its maximum, the packet is marked added and an EmojiRefreshEvent is
 * posted on the default EventBus.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情包详情
 */

public class EmojiPacketDetailActivity extends BaseNeedLoginBizActivity {

    @BindView(com.lc.library.R.id.llBack)
    LinearLayout llBackLayout;
    @BindView(com.lc.library.R.id.toolbarContainer)
    FrameLayout toolbarContainer;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView titleTxView;
    @BindView(R.id.emoji_title)
    TextView emojiTitle;
    @BindView(R.id.emoji_state_btn)
    TextView emojiStateBtn;
    @BindView(R.id.progess)
    ProgressBar progressBar;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.emoji_packet_iv)
    ImageViewCricle emojiPacketIv;

    /**
     * Read from the intent in onCreate and used by every later step; its added flag sets the
     * button text and decides whether a click does anything.
     */
    private EmojiPacketMangerTabOneInfo packetInfo;
    /**
     * Grid items built from the loaded stickers; only the URL of each item is set.
     */
    private List<EmojiItemInfo> itemInfos;
    private EmojiItemAdapter adapter;

    private EmojiApiHelper apiHelper;
    /**
     * Sticker list from the last detail load; the add flow reuses it for saving instead of
     * fetching again, so it is null until that load completes.
     */
    private List<EmojiPacketDetailBean> packetDetails;

    /**
     * Intent extra key under which callers must put a serializable EmojiPacketMangerTabOneInfo;
     * without it packetInfo is null and initViews fails on its first dereference.
     */
    public static final String PACKET_INFO="packet_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_packet_detail);
        // Binding must come before any use of the view fields, including initImmersionBar, which
        // adjusts toolbarContainer.
        ButterKnife.bind(this);
        reloadPrimaryColor(getResources().getColor(R.color.transparent));
        initImmersionBar();
        // Must be read before initViews and initData, which both dereference it.
        packetInfo = (EmojiPacketMangerTabOneInfo) getIntent().getSerializableExtra(PACKET_INFO);
        initViews();
        initData();
    }

    private void initData() {
        apiHelper = EmojiApiHelper.getInstance();
        itemInfos = new ArrayList<>();
        // itemInfos is created before the request because the completion callback appends to it.
        loadPacketDetail(packetInfo.getPacketId());
    }

    private void initViews() {
        titleTxView.setText(Cxt.getStr(R.string.emoji_manger));
        emojiStateBtn.setVisibility(View.VISIBLE);
        // The button starts disabled and half transparent; loadPacketDetail enables it only after
        // a non-empty sticker list arrives, so a failed or empty load leaves it disabled.
        emojiStateBtn.setEnabled(false);
        emojiStateBtn.setAlpha(0.5F);
        emojiStateBtn.setText(packetInfo.isAdded() ? getResources().getString(R.string.emoji_added) : getResources().getString(R.string.add_emoji));
        // Selected marks the not-yet-added state; for example, an added packet shows the added
        // text and is not selected.
        emojiStateBtn.setSelected(!packetInfo.isAdded());
        // These intent values are a first fill; loadPacketDetail replaces the name and image when
        // the server returns them.
        if (!TextUtils.isEmpty(packetInfo.getName())) {
            emojiTitle.setText(packetInfo.getName());
        }
        if (!TextUtils.isEmpty(packetInfo.getUrl())) {
            Glide.with(this).load(packetInfo.getUrl())
                    .placeholder(R.drawable.icon_chat_404)
                    .into(emojiPacketIv);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new EmojiItemDecoration());
        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        emojiStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an already-added packet do nothing.
                if (!packetInfo.isAdded()) {
                    addPacket();
                }
            }
        });
    }

    /**
     * The loading dialog opened in onStart stays up on success and is closed later by the download
     * callbacks instead of here.
     */
    private void addPacket() {
        apiHelper.addEmojiPacket(packetInfo.getPacketId(), new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(String status) {
                // Only the exact status "success" counts; any other string, including null, is
                // treated as a failure.
                if ("success".equals(status)) {
                    // Passes the stickers from the earlier detail load, so adding relies on
                    // loadPacketDetail having completed.
                    downloadPacketEmojis(packetInfo.getPacketId(), packetDetails);
                } else {
                    ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
            }
        });
    }

    /**
     * 加载表情包详情数据
     *
     * @param packetId
     */
    private void loadPacketDetail(int packetId) {
        apiHelper.getEmojiPacketDetail(packetId, new EmojiCallBack<EmojiPacketBean>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(EmojiPacketBean bean) {
                dismissLoadingDialog();
                // Stored before the empty check, so an empty response also leaves packetDetails
                // empty or null for the add flow.
                packetDetails = bean.getList();
                // An empty or missing list returns before the button is enabled and before any
                // grid items are added.
                if (packetDetails == null || packetDetails.size() == 0) {
                    return;
                }
                if (!TextUtils.isEmpty(bean.getStickerPkgUrl())) {
                    Glide.with(EmojiPacketDetailActivity.this).load(bean.getStickerPkgUrl())
                            .placeholder(R.drawable.icon_chat_404)
                            .into(emojiPacketIv);
                } else {
                    // Without a packet image URL, the placeholder icon is shown directly.
                    emojiPacketIv.setImageResource(R.drawable.icon_chat_404);
                }

                if (!TextUtils.isEmpty(bean.getStickerPkgName())) {
                    emojiTitle.setText(bean.getStickerPkgName());
                }
                emojiStateBtn.setEnabled(true);
                emojiStateBtn.setAlpha(1F);
                // Each sticker becomes one grid item holding just its URL; items are appended, so
                // a second load would add to the existing ones.
                for (EmojiPacketDetailBean emojiPacketDetail : packetDetails) {
                    EmojiItemInfo emojiItem = new EmojiItemInfo();
                    emojiItem.setUrl(emojiPacketDetail.getStickerUrl());
                    itemInfos.add(emojiItem);
                }
                adapter.setData(itemInfos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // Errors only close the dialog; the button stays disabled.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 下载表情包内的表情
     */
    private void downloadPacketEmojis(int packetId, List<EmojiPacketDetailBean> packetDetails) {
        // A null list returns without saving and without touching the dialog or progress bar.
        if (packetDetails == null) {
            return;
        }
        apiHelper.saveEmojiPacketDetailToDb(EmojiPacketDetailActivity.this, packetId, packetDetails, new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(final int maxProcess, final int currentProcess) {
                // Both callbacks go through runOnUIThread so the views are only changed on the UI
                // thread.
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(maxProcess);
                        progressBar.setProgress(currentProcess);
                        // Completion is detected when current reaches max; for example, with max
                        // 12, calls with 5 and 11 only move the bar, and 12 finishes the add.
                        if (currentProcess >= maxProcess) {
                            progressBar.setVisibility(View.GONE);
                            emojiStateBtn.setVisibility(View.VISIBLE);
                            // Set before the text and selection so both reflect the added state.
                            packetInfo.setAdded(true);
                            emojiStateBtn.setText(getResources().getString(R.string.emoji_added));
                            emojiStateBtn.setSelected(!packetInfo.isAdded());
                            // The event comes from getInstance, and its packet, refresh and
                            // must-refresh flags are all set before it is posted for subscribers
                            // elsewhere.
                            EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                            refreshEvent.setPacket(true);
                            refreshEvent.setRefresh(true);
                            refreshEvent.setMustRefresh(true);
                            EventBus.getDefault().post(refreshEvent);
                            dismissLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        progressBar.setVisibility(View.GONE);
                        emojiStateBtn.setVisibility(View.VISIBLE);
                        // Reverts the local flag so a later click tries the add again.
                        packetInfo.setAdded(false);
                        emojiStateBtn.setText(getResources().getString(R.string.add_emoji));
                        ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
                    }
                });
            }
        });
    }

    @OnClick(com.lc.library.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    /**
     * Makes the navigation bar transparent and gives toolbarContainer a top margin for the status
     * bar.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .titleBarMarginTop(toolbarContainer)
                .init();
    }
}
