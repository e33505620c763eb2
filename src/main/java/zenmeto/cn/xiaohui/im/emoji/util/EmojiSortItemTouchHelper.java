/*
 * Lets the user reorder emoji packets by dragging rows of a RecyclerView, then reports the new
 * order to the server. Each onMove rearranges the adapter's info list and marks a sort as pending.
 * When the drag ends, clearView joins the packet ids in list order and sends them through
 * EmojiApiHelper, cancelling any earlier request still held. Swiping is disabled.
 */
package zenmeto.cn.xiaohui.im.emoji.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBaseResonse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerRecycleAdapter;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;

import retrofit2.Call;

/**
 *
 *
 * 文件名：EmojiSortItemTouchHelper$
 * 功能描述:
 * 表情包排序
 *
 */
public class EmojiSortItemTouchHelper extends ItemTouchHelper.Callback {
    private EmojiApiHelper apiHelper;
    private EmojiPacketMangerRecycleAdapter adapter;
    /**
     * Reused buffer for the comma-joined id list; it is emptied before each rebuild.
     */
    private StringBuilder packetIds = new StringBuilder();
    private boolean sortPending;
    /**
     * Last sort request, kept so that a newer order can cancel it.
     */
    private Call<EmojiBaseResonse> sortCall;
    private EmojiCallBack<String> sortCallBack;
    public EmojiSortItemTouchHelper(EmojiPacketMangerRecycleAdapter adapter) {
        apiHelper = EmojiApiHelper.getInstance();
        this.adapter = adapter;
    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        final int swipeFlags = 0;
        // The grid check must come first: GridLayoutManager is a LinearLayoutManager subclass, so
        // a grid would otherwise get only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final int linearLayoutDragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            dragFlags = linearLayoutDragFlags;
        } else {
            dragFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);

    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Adjacent swaps carry the dragged item to its target and shift the items in between by
        // one; e.g. from 0 to 3 swaps (0,1), (1,2), (2,3), so A,B,C,D becomes B,C,D,A.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.getInfoList(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.getInfoList(), i, i - 1);
            }
        }
        // Tells the adapter about the move after the list already holds the new order, so the
        // animation matches the data.
        adapter.notifyItemMoved(fromPosition, toPosition);
        // 标记需要排序
        sortPending = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the dragged item is released, so one request goes out per drag
        // instead of one per step.
        if (sortPending) {
            packetIds.delete(0, packetIds.length());
            for (EmojiPacketMangerTabOneInfo info : adapter.getInfoList()) {
                packetIds.append(info.getPacketId()).append(",");
            }
            // Strips the trailing comma; e.g. ids 5, 2, 9 give "5,2,9".
            packetIds.deleteCharAt(packetIds.lastIndexOf(","));
            sendSortRequest(packetIds.toString());
        }
    }

    public void setSortCallBack(EmojiCallBack<String> sortCallBack) {
        this.sortCallBack = sortCallBack;
    }

    private void sendSortRequest(String packetId) {
        // Cancels the previous call, if any, so only the latest order is pursued; the callback set
        // at this moment is the one passed on.
        if(sortCall != null){
            sortCall.cancel();
        }
        sortCall = apiHelper.sortEmojiPacket(packetId, sortCallBack);
    }
}
