/*
 * Shows the stickers of one downloaded sticker packet in a five-column grid and sends a tapped
 * sticker into the hosting chat screen. The packet is chosen by its position in the list from
 * queryNetPacket. loadData reads that packet and its stickers from the local database on an IO
 * thread. It then either draws them at once or first asks the server for the packet detail. After
 * a server reply, local stickers the server no longer lists are deleted and the detail is saved.
 * Each progress or error callback from the save re-reads the database and redraws through
 * showEmojis, which rebuilds items on the UI thread.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

public class EmojiChildFragment extends Fragment implements EmojiItemAdapter.onItemClickLinstener {
    private EmojiApiHelper apiHelper;
    private EmojiDbUtil dbUtil;
    private EmojiItemAdapter adapter;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    private List<EmojiItemInfo> items;
    /**
     * -1 means no packet was chosen, and loadData then stops before reading anything.
     */
    private int position = -1;
    /**
     * Stays at its default of 0 when position is past the end of the net packet list.
     */
    private int packetId;
    private Map<String, Serializable> anonymityMap;
    /**
     * -1 means no anonymity session, so messages go out with an empty anonymity map.
     */
    private long anonymityId = -1;

    public EmojiChildFragment() {
        apiHelper = EmojiApiHelper.getInstance();
    }

    /**
     * The position goes into the arguments bundle as well as the field so that onCreate can
     * restore it after the system recreates the fragment.
     */
    public EmojiChildFragment(int position) {
        this();
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    public EmojiChildFragment(int position, long anonymityId) {
        this(position);
        this.anonymityId = anonymityId;
        // getArguments is non-null here because this(position) has just set a bundle.
        getArguments().putLong("anonymityId", anonymityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreated with the no-argument constructor reads both back here.
        if (getArguments() != null) {
            position = getArguments().getInt("position", position);
            anonymityId = getArguments().getLong("anonymityId", anonymityId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_child, container, false);
        // Binding must come first: initRecyclerView uses recyclerView, and loadData's redraw needs
        // the adapter that initRecyclerView creates.
        ButterKnife.bind(this, view);
        initRecyclerView();
        loadData();
        return view;
    }

    private void loadData() {
        items = new ArrayList<>();
        dbUtil = EmojiDbUtil.getInstance();
        // Without a position the grid stays empty, and anonymityMap stays null, which is harmless
        // because no cell can be tapped.
        if (position == -1) return;
        anonymityMap = new HashMap<>();
        if (anonymityId != -1) {
            AnonymityInfo anonymityInfo = AnonymityService.getInstance()
                    .getCurrentAnonymityInfo(anonymityId);
            if (anonymityInfo != null) {
                anonymityMap = anonymityInfo.getAnonymityMap();
            }
        }
        // Example: with three net packets and position 1, packetId becomes the second packet's id;
        // with position 3 the lookup is skipped and packetId keeps its earlier value.
        List<EmojiPacketEntity> netPacketList = dbUtil.queryNetPacket();
        if (position < netPacketList.size()) {
            packetId = netPacketList.get(position).getPacketId().intValue();
        }
        //查询包信息
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                EmojiPacketEntity entity = dbUtil.queryEmojiPacket(packetId);
                List<EmojiEntity> list = dbUtil.queryEmojiList(packetId);
                // Cached stickers are shown only when the packet is not flagged for sync and has
                // at least one sticker. Otherwise, including an empty packet, the server is asked,
                // and the local list is passed along for diffing and for the error path.
                if (!entity.getIsNeedSync() && list.size() != 0) {
                    showEmojis(list);
                } else {
                    syncPacketDetail(list);
                }
            }
        });

    }

    /**
     * Posts to the UI thread because callers run on the IO pool or in network and download
     * callbacks. Each id is narrowed to int for EmojiItemInfo.
     */
    private void showEmojis(List<EmojiEntity> list) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                for (EmojiEntity entity : list) {
                    EmojiItemInfo info = new EmojiItemInfo();
                    info.setId(entity.getId().intValue());
                    info.setRemark(entity.getName());
                    info.setUrl(entity.getUrl());
                    items.add(info);
                }
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Fetches the server's sticker list for packetId and reconciles the local rows against it. On
     * error, the stickers already stored are shown unchanged.
     */
    private void syncPacketDetail(final List<EmojiEntity> list) {
        apiHelper.getEmojiPacketDetail(packetId, new EmojiCallBack<EmojiPacketBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(EmojiPacketBean packetBean) {
                List<EmojiPacketDetailBean> detailBeans = packetBean.getList();
                // A missing or empty server list ends here: nothing is deleted or saved, and the
                // grid is not redrawn.
                if (detailBeans == null || detailBeans.size() == 0) return;
                List<Long> deleteStickerIds = new ArrayList<>();
                for (EmojiEntity emojiEntity : list) {
                    // has stays true only when no server sticker carries this local id. Example:
                    // local ids 1, 2, 3 against server ids 2, 3, 4 collect [1] for deletion.
                    boolean has = true;
                    long localSticker = emojiEntity.getId();
                    for (EmojiPacketDetailBean detailBean : detailBeans) {
                        if (localSticker == detailBean.getStickerId()) {
                            has = false; //netSticker is contain localSticker
                        }
                    }

                    if (has) {
                        deleteStickerIds.add(emojiEntity.getId());
                    }
                }

                //刷新表情包
                apiHelper.reFreshEmoji(packetId);

                //删除无用的表情
                deleteEmojis(deleteStickerIds);

                //更新数据
                saveDetailsToDb(detailBeans);
            }

            @Override
            public void onError(String msg) {
                showEmojis(list);
            }
        });

    }

    /**
     * Both callbacks re-query the database, so the grid grows as stickers are stored and still
     * shows what was saved if the download fails.
     */
    private void saveDetailsToDb(List<EmojiPacketDetailBean> detailBeans) {
        apiHelper.saveEmojiPacketDetailToDb(getActivity(), packetId, detailBeans,
                new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(int process, int total) {
                List<EmojiEntity> _list = dbUtil.queryEmojiList(packetId);
                showEmojis(_list);
            }

            @Override
            public void onError() {
                List<EmojiEntity> _list = dbUtil.queryEmojiList(packetId);
                showEmojis(_list);
            }
        });
    }

    private void deleteEmojis(final List<Long> deleteStickerIds) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (Long stickId : deleteStickerIds) {
                    // Sticker ids are narrowed to int for deleteEmoji.
                    dbUtil.deleteEmoji(stickId.intValue());
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.addItemDecoration(new EmojiItemDecoration());
        adapter = new EmojiItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Taps are routed to onItemClick below.
        adapter.setOnItemClickLinstener(this);
    }

    @Override
    public void onItemClick(View layout, int position) {
        // Only a chat screen can send, so taps elsewhere do nothing.
        if (getActivity() instanceof AbstractChatActivity) {
            // position indexes the adapter data that showEmojis filled. The sticker is re-read
            // from the database by id to get its local file and packet.
            EmojiItemInfo itemInfo = (EmojiItemInfo) adapter.getData().get(position);
            EmojiEntity emojiEntity = dbUtil.queryEmoji(itemInfo.getId());
            EmojiPacketEntity emojiPacketEntity = dbUtil.queryEmojiPacket(emojiEntity.getPacketId());
            EmojiSendMsgBean msgBean = new EmojiSendMsgBean();
            msgBean.setSticker_id(emojiEntity.getId() + "");
            msgBean.setSticker_url(emojiEntity.getUrl());
            msgBean.setSticker_localurl(emojiEntity.getLocalUrl());
            msgBean.setSticker_name(emojiEntity.getName());
            msgBean.setSticker_pkg_name(emojiPacketEntity.getName());
            msgBean.setSticker_pkg_url(emojiPacketEntity.getIconUrl());
            msgBean.setSticker_pkg_localurl(emojiPacketEntity.getIconUrl());
            // The bean is built first, but nothing is sent unless the sticker has a local file
            // path.
            if (TextUtils.isEmpty(emojiEntity.getLocalUrl())) {
                return;
            }
            ((AbstractChatActivity)getActivity()).sendImageMessage(msgBean,anonymityMap);
        }
    }
}
