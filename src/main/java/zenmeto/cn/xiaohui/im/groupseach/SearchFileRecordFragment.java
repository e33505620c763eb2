/*
 * Lists the file messages of one conversation, filters them by file name as the user types, and
 * opens the chat at a tapped message or forwards it from a long-press popup. On creation the views
 * are bound, the adapter is built and given its listeners, and the full list is loaded at once
 * from CommonMessageService. Each later text change, Enter key or editor action calls searchFiles.
 * searchFiles reloads and filters on an IO thread and hands the result to showFileList on the main
 * thread. Conversation fields such as target, groupRickName and the disposables container come
 * from BaseSearchFragment, and the group nickname is fetched from the network only when
 * groupRickName is empty.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CoupleOrGroupFileListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.ChatFilePreviewActivity;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * 详情-群聊文件记录
 */
public class SearchFileRecordFragment extends BaseSearchFragment {

    private String logTag = "SearchFileRecordFragment";
    @BindView(R.id.et_search)
    EditText etKeywork;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rl_filelist)
    RecyclerView rlFilelist;
    private View rootView;
    private CoupleOrGroupFileListAdapter fileListAdapter;
    @BindView(R.id.list_background)
    LinearLayout liEmpty;
    private ForwardDialog forwardDialog;
    private GroupRickNameSourceImpl groupNickNameSource = new GroupRickNameSourceImpl();
    /**
     * Subscription of the latest search; searchFiles disposes it before starting the next one, so
     * an older keyword's result cannot replace a newer one on screen.
     */
    private Disposable searchDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seach_group_file, container, false);
        // Binding must come before initViews, which calls methods on the bound EditText, ImageView
        // and RecyclerView.
        ButterKnife.bind(this, rootView);
        initViews();
        // bindListeners must follow initViews because fileListAdapter is only assigned there; in
        // the reverse order it would be called on null.
        bindListeners();
        // Runs last because showFileList needs both the adapter and the bound empty view.
        loadInitialFiles();
        return rootView;
    }

    private void bindListeners() {
        // A tap on a file row goes to previewFile, and a long press goes to showPop with the row's
        // view and message.
        fileListAdapter.setPreviewListener((message, content) -> previewFile(message, content));
        fileListAdapter.setOnItemLongClickListener(this::showPop);
    }

    //定位到文件所在的聊天记录
    private void previewFile(AbstractIMMessage message, SIMFileContent content) {
        openChatForMessage(message);
    }

    //打开对应聊天
    private void openChatForMessage(AbstractIMMessage message) {
        // Group messages open the group chat screen; any other message opens the one-to-one chat.
        // Both receive the message's history id to jump to and the current searchKey.
        if (message instanceof GroupChatMessage) {
            ChatGroupActivity.goActivity(getActivity(), target, conversationName, subjectId, chatServerService.getCurrentChatServerId(), message.getHistoryId(), searchKey);
        } else {
            Intent intent = new Intent(getActivity(), CoupleChatActivity.class);
            intent.putExtra("username", target);
            intent.putExtra("conTitle", conversationName);
            intent.putExtra("conIcon", conIcon);
            intent.putExtra("companyId", chatServerService.getCurrentChatServerId());
            intent.putExtra("markHistoryId", message.getHistoryId());
            intent.putExtra("searchKey", searchKey);
            intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant);
            getActivity().startActivity(intent);
        }
    }

    //启动文件预览页面
    private void openFileActivity(Context context, AbstractIMMessage chatMessage, SIMFileContent content, boolean isOfficeFile) {
        // Office documents go to OfficeFileActivity, and any other file goes to
        // ChatFilePreviewActivity with the same extras.
        Class<?> clz = isOfficeFile ? OfficeFileActivity.class : ChatFilePreviewActivity.class;
        Intent intent = new Intent(context, clz);
        intent.putExtra("chatHistoryId", chatMessage.getHistoryId());
        // For group chats the domain is derived from target by StringUtils.getTargetName;
        // one-to-one chats pass an empty string.
        intent.putExtra("chattingAtDomain", isFromGroup ? StringUtils.getTargetName(target) : "");
        intent.putExtra("targetUserName", chatMessage.getTargetUserName());
        intent.putExtra("targetNickName", chatMessage.getTargetUserNickName());
        // True only when the message direction is receive.
        intent.putExtra("IS_RECEIVE", chatMessage.getDirect() == IMMessageDirect.receive);
        intent.putExtra("groupRickName", groupRickName);
        intent.putExtra("fileContent", content);
        context.startActivity(intent);
    }

    protected void initViews() {
        etKeywork.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        etKeywork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field text rather than the Editable argument; both hold the same
                // text after an edit.
                String queryIntent = etKeywork.getText().toString();
                // Non-blank text shows the clear button and searches on every keystroke with the
                // lower-cased text. Blank or whitespace-only text goes to clearSearch, which lists
                // every file again.
                if (StringUtils.isNotBlank(queryIntent)) {
                    ivClear.setVisibility(View.VISIBLE);
                    String searchKey = queryIntent.toLowerCase();
                    searchFiles(searchKey);
                } else {
                    clearSearch();
                }
            }
        });
        etKeywork.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        ivClear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Setting empty text fires afterTextChanged, which lands in clearSearch, so the
                // clear button needs no reset logic of its own.
                etKeywork.setText("");
            }
        });
        rlFilelist.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given groupRickName as it stands at this point. A name fetched later by
        // loadGroupNickName only updates the field.
        fileListAdapter = new CoupleOrGroupFileListAdapter(getActivity(), groupRickName);
        rlFilelist.setAdapter(fileListAdapter);
    }

    private boolean onSearchKey(View v, int key, KeyEvent event) {
        // Only the key-down of Enter or D-pad center is handled, so the matching key-up does not
        // search a second time. Both the blank case, which shows a toast, and a real search
        // consume the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER)) {
            EditText edit = (EditText) v;
            String queryIntent = edit.getText().toString();
            if (StringUtils.isBlank(queryIntent)) {
                displayToast(getString(R.string.please_printsearchkey));
                return true;
            }
            // Lower-cased here because searchFiles compares the keyword against lower-cased file
            // names.
            searchFiles(queryIntent.toLowerCase());
            return true;
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for plain IME actions, so those return false and get default handling;
        // only a key-down of Enter searches here.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String queryIntent = etKeywork.getText().toString();
            if (StringUtils.isBlank(queryIntent)) {
                displayToast(getString(R.string.please_printsearchkey));
                return true;
            }

            String searchKey = queryIntent.toLowerCase();
            searchFiles(searchKey);
            return true;
        }
        return false;
    }

    //加载初始时给定"条件"的文件列表
    private void loadInitialFiles() {
        // Runs on the calling thread during view creation, unlike searchFiles. It uses the same
        // unfiltered query that searchFiles starts from.
        List<AbstractIMMessage> sIMFileContents = CommonMessageService.getInstance().getFileMessagesList(target, "", contactRoomAtDomain);
        showFileList(sIMFileContents);
        // The nickname is fetched only when BaseSearchFragment supplied none. Long.valueOf throws
        // NumberFormatException if imRoomId is not a number, which would abort onCreateView.
        if (TextUtils.isEmpty(groupRickName)) {
            loadGroupNickName(Long.valueOf(imRoomId));
        }
    }

    protected void showFileList(List<AbstractIMMessage> fileList) {
        // A null or empty list shows the empty view and hides the recycler without changing the
        // adapter's current list.
        if (fileList != null && fileList.size() > 0) {
            liEmpty.setVisibility(View.GONE);
            rlFilelist.setVisibility(View.VISIBLE);
            fileListAdapter.setList(fileList);
            fileListAdapter.notifyDataSetChanged();
        } else {
            liEmpty.setVisibility(View.VISIBLE);
            rlFilelist.setVisibility(View.GONE);
        }
    }
    //展示文件长按转发弹窗
    public void showPop(Context context, View v, RecyclerView.ViewHolder holder, AbstractIMMessage message) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_file_forward, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvForward = (TextView) contentView.findViewById(R.id.tv_forward);

        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//外部可点击
        // measure(0, 0) uses unspecified specs, giving the popup's natural width before it is
        // shown so it can be centred on the row. Example: a 1080 px row at x 0 with a 200 px popup
        // gives an x offset of 0 + 540 - 100 = 440.
        popupWindow.getContentView().measure(0, 0);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The row's bottom is its on-screen top plus its height. Example: a 150 px row at top 1350
        // gives 1500. On a 1920 px screen the limit is 1536, so the popup drops below the row.
        int irvHeight = location[1] + v.getHeight();
        // The cut-off is 80% of the screen height in pixels.
        int vHeight = (int) (v.getContext().getResources().getDisplayMetrics().heightPixels * 0.8);
        if (irvHeight > vHeight) {
            // The offset of -1.5 row heights lifts the popup over the row. Example: with a 150 px
            // row the offset is -225, so the popup top lands 75 px above the row's top.
            popupWindow.showAsDropDown(v, location[0] + v.getWidth() / 2 - width / 2, (int) (v.getHeight() * -1.5));
        } else {
            popupWindow.showAsDropDown(v, location[0] + v.getWidth() / 2 - width / 2, 0);
        }

        // The lambda captures this popup and message, so each popup forwards its own row.
        tvForward.setOnClickListener(view -> onForwardClicked(popupWindow, message, view));
    }

    private void onForwardClicked(PopupWindow popupWindow, AbstractIMMessage message, View view) {
        // The popup closes before either branch runs.
        popupWindow.dismiss();
        // The content is cast without a check, so the message must carry SIMFileContent. Overdue
        // files show ForwardDialog instead of the share list.
        if (((SIMFileContent) message.getContent()).isOverdue()) {
            showForwardDialog();
        } else {
            share(message);
        }
    }

    private void clearSearch() {
        ivClear.setVisibility(View.GONE);
        // An empty keyword makes searchFiles emit the full unfiltered list.
        searchFiles("");
    }

    //根据关键词搜索文件聊天记录
    private void searchFiles(String keyword) {
        // Each subscription reloads from CommonMessageService on the IO thread, so every search
        // reflects the current stored messages.
        Observable<List<AbstractIMMessage>> observable = Observable.unsafeCreate(new ObservableSource<List<AbstractIMMessage>>() {
            @Override
            public void subscribe(Observer<? super List<AbstractIMMessage>> observer) {
                List<AbstractIMMessage> sIMFileContents = CommonMessageService.getInstance().getFileMessagesList(target, "", contactRoomAtDomain);
                // A blank keyword returns the list as loaded, including any non-file content.
                // Otherwise only messages with SIMFileContent are kept.
                if (StringUtils.isBlank(keyword)) {
                    observer.onNext(sIMFileContents);
                } else {
                    List<AbstractIMMessage> matched = new LinkedList<>();
                    for (int i = 0; i < sIMFileContents.size(); i++) {
                        AbstractIMMessage chatMessage = sIMFileContents.get(i);
                        AbstractIMMessageContent content = chatMessage.getContent();
                        if (content instanceof SIMFileContent) {
                            String fileName = ((SIMFileContent) content).getFileName();
                            // The keyword must already be lower case, as every caller ensures.
                            // Example: "rep" matches "Q3 Report.PDF", compared as "q3 report.pdf",
                            // but a file with a blank name never matches.
                            if (StringUtils.isNotBlank(fileName) && fileName.toLowerCase().contains(keyword)) {
                                matched.add(chatMessage);
                            }
                        }
                    }
                    observer.onNext(matched);
                }
                observer.onComplete();
            }
        });
        // Disposing the earlier subscription keeps its result from reaching showFileList after a
        // newer search has started.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileList -> showFileList(fileList),
                        throwable -> onSearchError(throwable),
                        () -> onSearchComplete()
                );
        // Registered in the shared container and also kept in searchDisposable, so the next search
        // can cancel this one on its own.
        disposables.add(disposable);
        searchDisposable = disposable;
    }

    private void onSearchError(Throwable throwable) throws Exception {
        // Errors are only logged, and the list on screen stays as it was.
        Log.e(logTag, throwable.getMessage(), throwable);
    }

    private void onSearchComplete() throws Exception {
        LogUtils.v(logTag, "loadPage complete");
    }

    //转发文件
    public void share(AbstractIMMessage message) {
        Long historyId = message.getHistoryId();
        Intent i = new Intent(getActivity(), ShareConversationListActivity.class);
        // Looks up the stored chat record by the message's history id.
        ChatHistory chatHistory = IMChatDataDao.getInstance().getById(historyId);
        List<ChatHistory> chatHistories = new ArrayList<>();
        // If no record exists for that id, nothing opens and the user sees no message.
        if (chatHistory != null) {
            chatHistories.add(chatHistory);
            Bundle bundle = new Bundle();
            // A single-entry list is passed as a Serializable inside a nested bundle under
            // "chatHistory", and the activity starts with request code 3.
            bundle.putSerializable("chatHistory", (Serializable) chatHistories);
            i.putExtra("bundle", bundle);
            i.putExtra("isFromForwarding", true);
            startActivityForResult(i, 3);
        }
    }

    private void showForwardDialog() {
        // Created on the first overdue forward and reused afterwards.
        if (forwardDialog == null) {
            forwardDialog = new ForwardDialog();
        }
        forwardDialog.show(getActivity().getSupportFragmentManager(), "ForwardDialog");
    }
    //加载和更新群昵称
    private void loadGroupNickName(Long convJid) {
        FragmentActivity activity = getActivity();
        // Returns when the fragment is detached, because the request builder needs an activity.
        if (activity == null) return;
        String userToken = UserService.getInstance().getCurrentUserToken();
        // The request reads only from the network, writes no cache and shows no error toast;
        // onTerminateDetach drops the observer reference once the stream ends.
        RxRetrofitEnhancer.Builder.newBuilder(activity).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(groupNickNameSource.getNickName(userToken, convJid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe(new Observer<GroupNickNamePojoList>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                // Registered so the shared container can dispose the request.
                disposables.add(d);
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull GroupNickNamePojoList nickNamePojoList) {
                // A response with null data leaves groupRickName unchanged.
                if (nickNamePojoList.getData() != null) {
                    updateGroupNickName(nickNamePojoList);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // Failures are only logged, so groupRickName keeps its empty value.
                LogUtils.e(logTag, "onError: " + e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void updateGroupNickName(GroupNickNamePojoList nickNamePojoList) {
        // If several entries are flagged current, the last one wins; if none is flagged, the field
        // is unchanged.
        for (GroupNickNamePojo pojo : nickNamePojoList.getData()) {
            if (pojo.getCurrent()) {
                groupRickName = pojo.getTagName();
            }
        }
    }
}
