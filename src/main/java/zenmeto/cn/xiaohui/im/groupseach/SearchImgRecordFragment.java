/*
 * Shows the image messages of a one-to-one or group conversation in a four-column grid, grouped
 * under time headers, and opens a preview dialog when an image is tapped. onCreateView binds the
 * views, builds the adapter and grid, loads messages at once from a GroupMessageService or
 * CoupleMessageService, and then attaches the click listener. Loading drops duplicate message ids,
 * sorts by creation time and fills two parallel lists. messages holds one entry per image whose
 * thumbnail exists locally. imageContents adds header items and is the list the adapter shows.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMMessageUtil;
import zenmeto.cn.xiaohui.im.adapter.SearchImgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

/*
*群聊图片记录
* */
public class SearchImgRecordFragment extends BaseSearchFragment {
    @BindView(R.id.rv_search_img)
    RecyclerView rvSearchImg;
    @BindView(R.id.search_root)
    LinearLayout search_root;

    @BindView(R.id.list_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.chat_img)
    ViewPagerFixed chatImageView;
    @BindView(R.id.chat_img_container)
    RelativeLayout chatImgContainer;
    private View rootView;

    private SearchImgRecordAdapter imageAdapter;
    /**
     * Adapter data: header items mixed with image contents, in display order.
     */
    private List<IMImageContent> imageContents = new ArrayList<>();
    /**
     * Kept messages only, without headers; an image's oriPosition is its index here.
     */
    private List<AbstractIMMessage> messages = new ArrayList<>();
    private AbstractIMMessageService messageService;
    private GroupSearchImgPreviewDialog previewDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_img_record, container, false);
        ButterKnife.bind(this, rootView);
        // Must run first, because loadImages refreshes imageAdapter and setupItemClick attaches a
        // listener to it.
        setupRecycler();
        loadImages();
        setupItemClick();
        return rootView;
    }

    private void setupItemClick() {
        imageAdapter.setItemClickListener((imageView, position) -> showPreview(imageView, position));
    }

    private void showPreview(ImageView imageView, int position) {
        // Skipped when detached. Each tap builds a new dialog from the kept messages, the tapped
        // position and the tapped view.
        if (getActivity() != null) {
            previewDialog = new GroupSearchImgPreviewDialog(position, messages,imageView);
            previewDialog.show(getActivity().getSupportFragmentManager(), "GroupSearchImgPreviewDialog");
        }
    }

    private void setupRecycler() {
        imageAdapter = new SearchImgRecordAdapter(getContext(), imageContents);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before an adapter is set every item takes one column; afterwards view type 1
                // takes all four.
                RecyclerView.Adapter itemAdapter = rvSearchImg.getAdapter();
                if (null == itemAdapter) {
                    return 1;
                }
                int viewType = itemAdapter.getItemViewType(position);
                // 标题行占满一整行
                return viewType == 1 ? 4 : 1;
            }
        });
        rvSearchImg.setLayoutManager(gridLayoutManager);
        rvSearchImg.setAdapter(imageAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration.Builder(getActivity(), LinearLayout.VERTICAL)
                .setGridLayoutManager(true)
                .setItemSpacing(DensityUtils.dp2px(8))
                .setDividerAlpha(0)
                .build();
        rvSearchImg.addItemDecoration(itemDecoration);
    }

    private void loadImages() {
        //建立内部消息列表
        loadMessages();
    }

    private void loadMessages() {
        // Group chats parse subjectId with Long.valueOf, which throws NumberFormatException if it
        // is not a number.
        if (isFromGroup)
            messageService = new GroupMessageService(target, Long.valueOf(subjectId), conversationName);
        else
            messageService = new CoupleMessageService(target);
        List<AbstractIMMessage> absList = messageService.getImageMessages();
        List<AbstractIMMessage> result = IMMessageUtil.filterDuplicatedMsgId(absList, null);
        // The reverse comes before a stable sort, so images with equal creation times end up in
        // the opposite of the service's order.
        Collections.reverse(result);
        // The cast requires every message to carry IMImageContent; creation time ascends, so the
        // newest image comes last.
        Collections.sort(result, (source, dest) -> compareCreateTime((IMImageContent) source.getContent(), (IMImageContent) dest.getContent()));
        // Both lists are cleared so a reload does not append to an older result.
        messages.clear();
        imageContents.clear();
        buildImageItems(result);
        refreshImageList();
    }

    private void refreshImageList() {
        if (null != imageContents && imageContents.size() > 0) {
            rvSearchImg.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            imageAdapter.setList(imageContents);
            imageAdapter.notifyDataSetChanged();
        } else {
            rvSearchImg.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Scrolls to the last item, which holds the newest image under the ascending sort.
        rvSearchImg.scrollToPosition(imageAdapter.getItemCount() - 1);
    }

    private static int compareCreateTime(IMImageContent first, IMImageContent second) {
        // Null creation times sort first. Example: (null, t) gives -1, (t, null) gives 1, and two
        // nulls compare equal.
        if (first.getCreateTime() != null) {
            if (second.getCreateTime() != null) {
                return Long.compare(first.getCreateTime().getTime(), second.getCreateTime().getTime());
            } else {
                return 1;
            }
        } else {
            if (second.getCreateTime() != null) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    //将图片对象组织为可以显示时间头的"图片列表"
    private void buildImageItems(List<AbstractIMMessage> abstractIMMessages) {
        // Null or empty input leaves both lists cleared, so refreshImageList shows the empty view.
        if (null == abstractIMMessages || abstractIMMessages.size() == 0) return;
        int innerPostion = 0;
        for (int i = 0; i < abstractIMMessages.size(); i++) {
            IMImageContent imageContent = (IMImageContent) abstractIMMessages.get(i).getContent();
            String imgPath = imageContent.getLocalThumbnailPath();
            // Images without an existing local thumbnail are skipped entirely: they get no header
            // and take no position.
            if (TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) continue;
            messages.add(abstractIMMessages.get(i));
            if (innerPostion == 0) {
                // The first kept message always gets a header row, built with the flag true, carrying
                // its own image time.
                imageContents.add(new IMImageContent(null, 0L, null, null, true, imageContent.getImgTime()));
            } else {
                // innerPostion counts the earlier kept messages, so index innerPostion - 1 is the
                // previous kept image, not the previous raw message.
                IMImageContent preImage = (IMImageContent) messages.get(innerPostion - 1).getContent();
                // A header is added whenever imgTime changes. Example: times A, A, B give [header
                // A, img0, img1, header B, img2].
                if (!imageContent.getImgTime().equals(preImage.getImgTime())) {
                    imageContents.add(new IMImageContent(null, 0L, null, null, true, imageContent.getImgTime()));
                }
            }
            // Stores the index in messages, not in imageContents; in the example img2 has index 2
            // but sits at adapter position 4.
            imageContent.setOriPosition(innerPostion++);
            imageContents.add(imageContent);
        }
    }
    public Boolean hintImg(){
        // If the container is not GONE, a click on it is simulated and false is returned;
        // otherwise nothing happens and the result is true.
        if(chatImgContainer!=null&&chatImgContainer.getVisibility()!=View.GONE) {
            chatImgContainer.performClick();
            return false;
        }
        return true;
    }
}
