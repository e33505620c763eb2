/*
 * Shows the user's collected stickers in a five-column grid and sends a tapped sticker into the
 * hosting chat screen with the current anonymity map. The first cell is an add tile that opens the
 * collection manager. When the view is created, a local packet row with id -1 is inserted if none
 * exists, the list is fetched from the server, and the fragment registers for refresh events.
 * Later resumes read from the database and fall back to the server when that is empty. Every
 * redraw puts addItem at index 0, which onItemClick relies on.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiCollectorFragment extends Fragment
        implements EmojiItemAdapter.onItemClickLinstener {
    private EmojiApiHelper apiHelper;
    private EmojiItemAdapter adapter;
    private EmojiDbUtil dbUtil;
    @BindView(R.id.tip_layout)
    RelativeLayout tipLayout;
    @BindView(R.id.tip_textView)
    TextView textView;
    @BindView(R.id.tip_close)
    ImageView tipIv;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    private List<EmojiItemInfo> items;
    /**
     * One instance is reused at index 0 on every rebuild of items.
     */
    private EmojiItemInfo addItem;
    /**
     * Holds the last decoded sticker image; it is recycled before the next decode and in
     * onDestroy.
     */
    private Bitmap bitmap;

    private Map<String, Serializable> anonymityMap;
    private long anonymityId = -1;

    /**
     * Cleared when the first server fetch completes, so the first resume after creation does not
     * repeat that fetch from the database.
     */
    private boolean firstLoad = true;

    public EmojiCollectorFragment() {
        apiHelper = EmojiApiHelper.getInstance();
    }

    /**
     * anonymityId also goes into the arguments so that initData can read it back after recreation.
     */
    public EmojiCollectorFragment(long anonymityId) {
        this();
        this.anonymityId = anonymityId;
        Bundle args = new Bundle();
        args.putLong("anonymityId", anonymityId);
        setArguments(args);
    }

    public static EmojiCollectorFragment newInstance(long anonymityId) {
        EmojiCollectorFragment fragment = new EmojiCollectorFragment(anonymityId);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_collector, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        initData();
        return view;
    }

    private void initData() {
        // The map stays empty unless an anonymity session is found for anonymityId, which a
        // fragment the system recreated reads back from its arguments.
        if (getArguments() != null) anonymityId = getArguments().getLong("anonymityId", anonymityId);
        anonymityMap = new HashMap<>();
        if (anonymityId != -1) {
            AnonymityInfo anonymityInfo = AnonymityService.getInstance()
                    .getCurrentAnonymityInfo(anonymityId);
            if (anonymityInfo != null) {
                anonymityMap = anonymityInfo.getAnonymityMap();
            }
        }
        // The add tile is drawn at once, before any fetch returns.
        items = new ArrayList<>();
        addItem = new EmojiItemInfo();
        addItem.setResId(R.mipmap.emoji_add_icon);
        items.add(addItem);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        dbUtil = EmojiDbUtil.getInstance();
        List<EmojiPacketEntity> list = dbUtil.queryLocalPacket();
        // With no local packet, a collection packet with id -1 is created for the current user and
        // chat server. Its name comes from a string resource, and -1 is the id that loadFromDb
        // queries.
        if (list == null || list.size() == 0) {
            EmojiPacketEntity packet = new EmojiPacketEntity();
            packet.setPacketId(-1l);
            packet.setCreateTime(System.currentTimeMillis());
            packet.setLoadId(0);
            packet.setName(getActivity().getResources().getString(R.string.emoji_collect_tx));
            packet.setIllegal(0);
            packet.setUserName(UserService.getInstance().getCurrentImUserName());
            packet.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
            packet.setSource(0);
            packet.setState(0);
            dbUtil.insertOrReplace(packet);
        }
        fetchEmojiList(true);
        // Paired with the unregister call in onDestroy.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad)loadFromDb();
    }

    /**
     * 接收到表情刷新事件的回调，主要刷新收藏表情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent event) {
        // Events arriving while the activity is finishing or gone are dropped, because a redraw
        // touches views.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        if (!event.isRefresh()) return;
        // Only events not marked as packet changes refetch here, and without the progress dialog.
        if (!event.isPacket()) {
            fetchEmojiList(false);
        }
    }

    private void loadFromDb() {
        // Reads collected stickers for packet id -1. An empty result falls back to a server fetch
        // with a dialog, and errors are ignored, leaving the grid as it was.
        apiHelper.getEmojiListFromDb(-1, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<EmojiBean> emojis) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                    return;
                if (emojis.size() == 0) {
                    fetchEmojiList(true);
                } else
                    showEmojiList(emojis);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 获取收藏列表
     */
    private void fetchEmojiList(boolean isShowProcessDialog) {
        apiHelper.getEmojiList(getActivity(), isShowProcessDialog, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<EmojiBean> emojis) {
                // Cleared before the activity check, so later resumes use the database even when
                // this result is dropped.
                firstLoad = false;
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
                showEmojiList(emojis);
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * items is rebuilt on the calling thread; only the notify and tip text are posted to the UI
     * thread. Example: 12 stickers give 13 items, and the tip shows 12 because the add tile is not
     * counted.
     */
    private void showEmojiList(final List<EmojiBean> emojis) {
        items.clear();
        items.add(addItem);
        for (EmojiBean bean : emojis) {
            EmojiItemInfo info = new EmojiItemInfo();
            info.setId(bean.getId());
            info.setRemark(bean.getRemark());
            info.setUrl(bean.getUrl());
            items.add(info);
        }
        adapter.setData(items);
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                textView.setText(String.format(getString(R.string.emoji_collect_tip_tx), emojis.size() + ""));
            }
        });

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.addItemDecoration(new EmojiItemDecoration());
        adapter = new EmojiItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }

    /**
     * Hides the tip bar for the life of this view.
     */
    @OnClick({R.id.tip_close})
    public void OnTipIvClick(View view) {
        tipLayout.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(View layout, int position) {
        // Index 0 is always addItem, so it opens the manager instead of sending.
        if (position == 0) {
            Intent in = new Intent(getActivity(), EmojiCollectorMangerActivity.class);
            startActivity(in);
            return;
        }

        if (getActivity() instanceof AbstractChatActivity) {
            EmojiItemInfo itemInfo = (EmojiItemInfo) adapter.getData().get(position);
            EmojiEntity emojiEntity = dbUtil.queryEmoji(itemInfo.getId());
            // A sticker whose image is not kept on the device yet has no row, and is not sent.
            if (emojiEntity == null) return;
            EmojiPacketEntity emojiPacketEntity = dbUtil.queryEmojiPacket(emojiEntity.getPacketId());
            EmojiSendMsgBean msgBean = new EmojiSendMsgBean();
            msgBean.setSticker_id(emojiEntity.getId() + "");
            msgBean.setSticker_url(emojiEntity.getUrl());
            msgBean.setSticker_localurl(emojiEntity.getLocalUrl());
            msgBean.setSticker_name(emojiEntity.getName());
            msgBean.setSticker_pkg_name(emojiPacketEntity.getName());
            msgBean.setSticker_pkg_url(emojiPacketEntity.getIconUrl());
            msgBean.setSticker_pkg_localurl(emojiPacketEntity.getIconUrl());
            // The previous image is recycled before a new one replaces it, so only one decoded
            // sticker is held at a time.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // The image is decoded only to read its width and height for the message.
            bitmap = BitmapFactory.decodeFile(emojiEntity.getLocalUrl());
            if (TextUtils.isEmpty(emojiEntity.getLocalUrl())) {
                return;
            }
            // decodeFile returns null for a missing or unreadable file, and then nothing is sent.
            if (bitmap != null)
            {
                msgBean.setWidth(bitmap.getWidth());
                msgBean.setHeight(bitmap.getHeight());
                ((AbstractChatActivity)getActivity()).sendImageMessage(msgBean,anonymityMap);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here rather than when the view goes, matching the registration in initData.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        if (bitmap != null)
            bitmap.recycle();
    }
}
