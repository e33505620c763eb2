/*
 * Shows the file messages of one conversation in a list, with an empty-state view when there are
 * none. onCreate sets the subclass's layout, reads the target IDs from the intent, creates the
 * adapter, wires its callbacks, then loads the list once. The order matters because the listeners
 * are set on the adapter that initRecyclerView creates. Tapping a file opens
 * ChatFilePreviewActivity unless the file comes from the official cloud. A long press opens a
 * popup whose forward action passes the message's ChatHistory to ShareConversationListActivity.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CoupleOrGroupFileListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * Subclasses supply the layout, which must contain rl_filelist and list_background for the bound
 * fields.
 */
public abstract class AbstractCoupleOrGroupFileListActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.rl_filelist)
    RecyclerView rlFilelist;
    @BindView(R.id.list_background)
    LinearLayout liEmpty;

    /**
     * Passed as the first argument to getFileMessagesList, with target2 as the third and an empty
     * string between them. In group mode it also gives the chattingAtDomain extra through
     * StringUtils.getTargetName.
     */
    protected String target;
    protected String target2;
    /**
     * isFromGroup is true when the intent omits it. It decides whether the preview gets a
     * chattingAtDomain value or an empty string.
     */
    boolean isFromGroup, isMoreToOneGroup;

    private CoupleOrGroupFileListAdapter fileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        readIntentExtras();
        initRecyclerView();
        bindListeners();
        loadFileMessages();
    }

    private void bindListeners() {
        AbstractCoupleOrGroupFileListActivity activity = this;
        fileListAdapter.setPreviewListener((message, content) ->
                activity.onFilePreview(message, content));
        // showPop's parameters match the adapter's long-click callback: context, anchor view,
        // holder and message.
        fileListAdapter.setOnItemLongClickListener(this::showPop);
    }

    private void onFilePreview(AbstractIMMessage message, SIMFileContent content) {
        // Official-cloud files only show a toast telling the user to open them there, and no
        // preview activity is started.
        if (content.isFromOfficalCloud()) {
            displayToast(R.string.please_intoofficalcloud_visitfile);
        } else {
            openFilePreview(this, message, content);
        }
    }

    private void openFilePreview(Context context, AbstractIMMessage message, SIMFileContent content) {
        Intent i = new Intent(context, ChatFilePreviewActivity.class);
        i.putExtra("chatHistoryId", message.getHistoryId());
        // For non-group conversations the extra is an empty string rather than absent.
        i.putExtra("chattingAtDomain", isFromGroup ? StringUtils.getTargetName(target) : "");
        i.putExtra("targetUserName", message.getTargetUserName());
        i.putExtra("targetNickName", message.getTargetUserNickName());
        // True only for received messages; any other direction is sent as false.
        i.putExtra("IS_RECEIVE", message.getDirect() == IMMessageDirect.receive);
        i.putExtra("fileContent", content);
        context.startActivity(i);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        target = intent.getStringExtra("target");
        target2 = intent.getStringExtra("target2");
        isFromGroup = intent.getBooleanExtra("isFromGroup", true);
        isMoreToOneGroup = intent.getBooleanExtra("isMoreToOneGroup", false);
    }

    protected void initRecyclerView() {
        rlFilelist.setLayoutManager(new LinearLayoutManager(this));
        fileListAdapter = new CoupleOrGroupFileListAdapter();
        rlFilelist.setAdapter(fileListAdapter);
    }

    private void loadFileMessages() {
        // Runs on the calling thread from onCreate, and the result goes straight to
        // showFileMessages.
        List<AbstractIMMessage> dataList = CommonMessageService.getInstance().getFileMessagesList(target, "", target2);
        showFileMessages(dataList);
    }

    /**
     * A null or empty list shows the empty view and hides the list, leaving the adapter's data
     * untouched. Otherwise the adapter gets the new list and a full refresh.
     */
    protected void showFileMessages(List<AbstractIMMessage> fileMessages) {
        if (fileMessages == null || fileMessages.size() <= 0) {
            liEmpty.setVisibility(View.VISIBLE);
            rlFilelist.setVisibility(View.GONE);
        } else {
            liEmpty.setVisibility(View.GONE);
            rlFilelist.setVisibility(View.VISIBLE);
            fileListAdapter.setList(fileMessages);
            fileListAdapter.notifyDataSetChanged();
        }
    }

    public void showPop(Context context, View anchorView, RecyclerView.ViewHolder currentHolder, AbstractIMMessage message) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_file_forward, null, false);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView deleteView = contentView.findViewById(R.id.tv_forward);

        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The popup has not been laid out yet, so the content is measured here to get a real width
        // for centring. Without it, the measured width would be 0.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        //计算item在当前屏幕的 x，y坐标
        int[] locations = new int[2];
        View itemView = anchorView;
        itemView.getLocationOnScreen(locations);
        // The item's bottom is its on-screen top plus its height. Example: top 1650, height 150
        // gives 1800.
        int itemBottomY = locations[1] + itemView.getHeight();
        //这里表示屏幕高度的0.8
        int bottomY = (int) (anchorView.getContext().getResources().getDisplayMetrics().heightPixels * 0.8);

        // When the item's bottom lies below 80% of the screen height, the popup is lifted by 1.5
        // item heights instead of hanging below. Example: on a 2000 px screen the limit is 1600,
        // and an item with top 1650 and height 150 ends at 1800, so the y offset is -225.
        if (itemBottomY > bottomY) {
            // The x offset is the anchor's screen x plus half its width minus half the popup
            // width. Example: x 0, width 1080 and popup 200 give 440.
            popupWindow.showAsDropDown(anchorView, locations[0] + anchorView.getWidth() / 2 - popupWidth / 2, (int) (-1.5 * anchorView.getHeight()));
        } else {
            popupWindow.showAsDropDown(anchorView, locations[0] + anchorView.getWidth() / 2 - popupWidth / 2, 0);
        }

        deleteView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The popup is dismissed before share starts the next activity.
                popupWindow.dismiss();
                share(message);
            }
        });
    }

    public void share(AbstractIMMessage message) {
        Long chatHistoryId = message.getHistoryId();

        Intent i = new Intent(this, ShareConversationListActivity.class);
        // If no ChatHistory exists for the message's ID, nothing is started and the tap has no
        // visible effect.
        ChatHistory chatHistory = IMChatDataDao.getInstance().getById(chatHistoryId);
        List<ChatHistory> chatHistoryList = new ArrayList<>();
        if (((chatHistory) != null)) {
            chatHistoryList.add(chatHistory);
            Bundle bundle = new Bundle();
            // The single record is wrapped in a list and put in a Bundle under "chatHistory",
            // which is passed as the "bundle" extra.
            bundle.putSerializable("chatHistory", (Serializable) chatHistoryList);
            i.putExtra("bundle", bundle);
            i.putExtra("isFromForwarding", true);
            // The share list is started for a result with request code 3.
            startActivityForResult(i, 3);
        }
    }

    /**
     * Called in onCreate before anything else is set up, so it must return a valid layout resource
     * at that point.
     */
    public abstract int getLayout();
}
