/*
 * Base for search fragments. It reads the conversation's search parameters from the host
 * activity's intent into protected fields, and it keeps one set of subscriptions. onCreate creates
 * that set and fills the fields unless initIntent has already run. onDetach disposes the set. The
 * toast helpers post to the UI thread only while the activity is alive.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.system.ChatServerService;

public class BaseSearchFragment extends Fragment {

    public CompositeDisposable disposables;
    protected String conversationName;
    protected String conIcon;
    protected String searchKey;
    protected String target;
    protected String contactRoomAtDomain;
    protected String groupRickName;
    protected long subjectId;
    protected boolean isFromGroup;
    protected boolean isMoreToOneGroup;
    protected long imRoomId;
    protected boolean fromBottomDialog = false;// 防止Intent中沒有这个参数，默认为false
    /**
     * Set by initIntent, so parameters passed in before onCreate are not overwritten by the
     * activity's intent.
     */
    private boolean intentInitialized = false;
    protected boolean isXiaohuiAssistant = false;
    protected ChatServerService chatServerService;
    public BaseSearchFragment() {
        chatServerService = ChatServerService.getInstance();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so disposables is null before onCreate. onDetach disposes it, and a
        // disposed set disposes anything added later, so each creation needs a new one.
        disposables = new CompositeDisposable();

        if (this.getActivity() != null && this.getActivity().getIntent() != null && !intentInitialized) {
            Intent intent = this.getActivity().getIntent();
            initIntent(intent);
        }
    }

    public void initIntent(Intent intent) {
        conversationName = intent.getStringExtra("conversationName");
        conIcon = intent.getStringExtra("conIcon");
        searchKey = intent.getStringExtra("searchKey");
        target = intent.getStringExtra("target");
        // The extra named target2 is stored as contactRoomAtDomain.
        contactRoomAtDomain = intent.getStringExtra("target2");
        groupRickName = intent.getStringExtra("groupRickName");
        // A missing number defaults to 0. A missing isFromGroup defaults to true, so an intent
        // without it is treated as a group search.
        subjectId = intent.getLongExtra("subjectId", 0);
        isFromGroup = intent.getBooleanExtra("isFromGroup", true);
        isMoreToOneGroup = intent.getBooleanExtra("isMoreToOneGroup", false);
        imRoomId = intent.getLongExtra("imRoomId", 0);
        fromBottomDialog = intent.getBooleanExtra("fromBottomDialog", false);
        isXiaohuiAssistant = intent.getBooleanExtra("isXiaohuiAssistant",false);
        intentInitialized = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disposables.dispose();
    }

    public void displayToast(int id){
        displayToast(getString(id));
    }
    public void displayToast(String msg) {
        // Skipped when the fragment has no activity or the activity is finishing or destroyed.
        if (this.getActivity() != null && !this.getActivity().isFinishing()&&!getActivity().isDestroyed()) {
            this.getActivity().runOnUiThread(() -> showToast(msg));
        }
    }
    private static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
