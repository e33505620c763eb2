/*
 * Manages the user's saved nicknames, shown as draggable items in a DragFlowLayout capped at
 * three, and a list of group nicknames in a GroupRickNameView; the finish button applies the
 * selected group nickname. onCreate fetches the nickname list and builds the drag layout on the UI
 * thread whether the fetch succeeds or fails, then loads group nicknames and binds the finish
 * button. The drag items are always refilled from NickNameService.getCache(), so each create or
 * delete refetches the list before refreshing from that cache. onMoreAction opens
 * SaveNickNameDialog while fewer than three nicknames are cached, and a successful create or
 * delete sets RESULT_OK for the caller.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.AbstractDragAdapter;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.ViewUtils;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.GroupRickNameView;

import org.jetbrains.annotations.NotNull;

public class EditUserNicknameActivity extends BaseTitleActivity {

    private static final String TAG = "EditUserNicknameActivity";
    /**
     * Filled by EditUserNicknameActivity_ViewBinding; groupRickNameView below is looked up by hand
     * in onCreate instead.
     */
    @BindView(R.id.drag_flowlayout)
    DragFlowLayout mDragFlowLayout;
    @BindView(com.yunbiaoju.online.R.id.tvFinish)
    TextView tvFinish;
    GroupRickNameView groupRickNameView;
    /**
     * Null until the first loadCachedNickNames; while it is null onMoreAction does nothing at all.
     */
    private List<NickNameBean> nickNameList;
    private String initialName;
    /**
     * Limits both how many item views the drag layout prepares and how many nicknames onMoreAction
     * allows creating.
     */
    private static final int MAX_NICKNAME_COUNT = 3;
    public static final int REQUEST_CODE_CREATE=310;
    public static final int REQUEST_CODE_NICKNAME=701;

    /**
     * Starts this screen for a result under REQUEST_CODE_NICKNAME and passes the name as the
     * "name" extra that onCreate reads.
     */
    public static void goActivityForResult(Activity activity, @NotNull String initialName){
        activity.startActivityForResult(new Intent(activity,EditUserNicknameActivity.class).putExtra("name",initialName),REQUEST_CODE_NICKNAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.user_nickname_update_title), R.layout.activity_edit_user_nickname));
        setViewTopRoundWhite().setRightDrawable(R.drawable.toolbar_add);
        groupRickNameView =  findViewById(R.id.group_rick_name);
        initialName= getIntent().getStringExtra("name");
        // Both callbacks switch to the UI thread before touching views; a failed fetch still
        // builds the layout, from whatever the cache holds.
        NickNameService.getInstance().getNickNameList(nickNameBeans -> runOnUiThread(this::initDragFlowLayout), this::onNickNameListError);
        loadGroupNickNames();
        bindClickListeners();
    }


    private void onNickNameListError(int code, String msg) {
           runOnUiThread(this::refreshDragFlowLayout);
    }

    private void refreshDragFlowLayout() {
        this.initDragFlowLayout();
    }

    private void bindClickListeners() {
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckId() is -1 when no group nickname is selected; any other int id is boxed
                // to Long for the service call.
                if(groupRickNameView.getCheckId()!=-1){
                    setGroupNickname(Long.valueOf(groupRickNameView.getCheckId()));
                }else{
                    ToastUtil.getInstance().showToast("请选择昵称");
                }

            }
        });
    }

    private void setGroupNickname(Long id) {
        // Only an error callback is passed here; the activity itself goes to the service as the
        // first argument.
        NickNameService.getInstance().setGroupNickname(this,id,this::showSetNicknameError);
    }

    private void showSetNicknameError(int code, String msg) {
        runOnUiThread(()->showSetNicknameErrorToast(msg));
    }

    private static void  showSetNicknameErrorToast(String msg){
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Runs from the onCreate fetch callbacks; it registers the tap and drag listeners and the
     * adapter, then fills the items from the cache.
     */
    private void  initDragFlowLayout(){


        mDragFlowLayout.setOnItemClickListener(new DragFlowLayout.OnItemClickListener() {
            @Override
            public boolean performClick(DragFlowLayout parent, View view, MotionEvent event, int position) {
                View ivDeleteView = view.findViewById(R.id.iv_delete);
                // 判断ivDeleteView是否可见且被点中
                boolean performClicked =
                        position != 1
                                && ivDeleteView.getVisibility() == View.VISIBLE
                                && ViewUtils.isViewUnderInScreen(ivDeleteView, (int) event.getRawX(), (int) event.getRawY());
                if (performClicked) {
                    onRightClick(view);
                    return true;
                }
                return false;
            }
        });
        mDragFlowLayout.setDragAdapter(new AbstractDragAdapter<NickNameBean>() {
            @Override
            public void onBindData(View view, int position, NickNameBean nickNameBean) {
                    // Each item view keeps its NickNameBean as its tag; getData reads it back and
                    // onMoreClick uses it to find the id to delete.
                    view.setTag(nickNameBean);
                    TextView tv = view.findViewById(R.id.nickname);
                    tv.setText(nickNameBean.getNickName());
            }

            @NonNull
            @Override
            public NickNameBean getData(View dragItemView) {
                return (NickNameBean) dragItemView.getTag();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.listitem_my_nickname;
            }
        });
        // Creates three item views up front, matching MAX_NICKNAME_COUNT.
        mDragFlowLayout.prepareItemsByCount(MAX_NICKNAME_COUNT);

        mDragFlowLayout.setOnDragStateChangeListener((view, state) -> {
            // On any drag state change the current item order is only logged.
            List<NickNameBean> items = mDragFlowLayout.getDragItemManager().getItems();
            for (NickNameBean nickNameBean:items
            ) {
                Lmsg.i(TAG,nickNameBean.getNickName());
            }
        });
        loadCachedNickNames();
    }

    private void onRightClick(View view) {
    // The nickname is deleted only after the user confirms, through deleteNicknameView and then
    // onMoreClick.
    DialogAlertUtil.confirm(mContext, R.string.app_tip, R.string.user_im_confirm_delete_nickname, (di, i)-> {
            deleteNicknameView(view,di,i);
        });
    }

    private void deleteNicknameView(View view,DialogInterface di, int i) {
                onMoreClick(view);
    }


    private void onMoreClick(View view) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        // The loading dialog stays up through the delete-then-reload chain, and every ending
        // dismisses it: showDeleteError if the delete fails, logDeleteError if the reload fails,
        // onDeleteSuccess otherwise.
        NickNameService.getInstance().deleteNickName(String.valueOf(((NickNameBean) view.getTag()).getId()),()-> reloadNickNameList(dialog),(code, msg) -> showDeleteError(dialog, code, msg));
    }

    private void reloadNickNameList(LoadingDialog dialog) {
        NickNameService.getInstance().getNickNameList(list -> onNickNameReloaded(dialog, list), (code,msg)->this.onDeleteError(dialog,code,msg));
    }

    private void onNickNameReloaded(LoadingDialog dialog, List<NickNameBean> nickNameBeans) {
        // The reloaded list itself is not read here; onDeleteSuccess runs on the main thread and
        // refills from the cache.
        XiaohuiApp.getApp().postMain(()-> onDeleteSuccess(dialog));
    }

    /**
     * Refreshes both nickname lists, reloads the user info while ignoring its outcome, and marks
     * the result OK so the caller knows something changed.
     */
    private void onDeleteSuccess(LoadingDialog dialog) {
        CommonUtils.dimissDialog(dialog);
        showToast(R.string.user_nickname_delete_success);
        loadCachedNickNames();
        loadGroupNickNames();
        UserApiService.getInstance().loadUserInfo(()->ignoreCallback(),(code, msg)-> ignoreResult(code,msg));
        setResult(RESULT_OK);
    }

    /**
     * Callback sink for loadUserInfo errors; code and msg are handed to Nil.doNothing.
     */
    private static void ignoreResult(Object code, Object msg) {
        Nil.doNothing(code,msg);
    }

    private static void ignoreCallback() {
        Nil.doNothing();
    }

    private void onDeleteError(LoadingDialog dialog, int code, String msg) {
        // Reload failures after a successful delete are logged with no toast, unlike delete
        // failures, which show one.
        runOnUiThread(()-> logDeleteError(dialog,code,msg));
    }

    private static void logDeleteError(LoadingDialog dialog,int code,String msg) {
        CommonUtils.dimissDialog(dialog);
        Log.e(TAG,"code: " + code + " msg:" + msg);
    }

    private void showDeleteError(LoadingDialog dialog, int code, String msg) {
        CommonUtils.dimissDialog(dialog);
        showToast(R.string.user_nickname_delete_failed);
    }

    /**
     * Loads the cached nick names into the drag layout.
     */
    final void loadCachedNickNames(){
         nickNameList = NickNameService.getInstance().getCache();
         mDragFlowLayout.getDragItemManager().replaceAll(nickNameList);
         mDragFlowLayout.beginDrag();

    }

    private void setGroupNickNameData( LinkedList<zenmeto.com.xhbizlib.model.GroupNickNamePojo> data){
        groupRickNameView.setData(data);

    }
    final void loadGroupNickNames(){
        // Group nicknames load separately from the drag list, and a load error is shown as a toast
        // on the UI thread.
        NickNameService.getInstance().getGroupNickNameList(this::setGroupNickNameData,this::showGroupLoadError);

    }


    private void showGroupLoadError(int code, String msg) {
        runOnUiThread(()->showGroupLoadErrorToast(msg));

    }
    private static void showGroupLoadErrorToast(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }
    @Override
    protected void onMoreAction() {
        // With two cached nicknames the dialog opens; with three the max-size toast shows instead.
        if (nickNameList != null && nickNameList.size() < MAX_NICKNAME_COUNT) {
            SaveNickNameDialog saveNickNameDialog = new SaveNickNameDialog(this);
            saveNickNameDialog.setSaveListener(name -> createNickname(saveNickNameDialog,name));
            saveNickNameDialog.show();
        } else if (nickNameList != null) {
            displayToast(R.string.user_im_nickname_max_size);
        }
    }

    private void createNickname(SaveNickNameDialog saveNickNameDialog, String name) {
        NickNameService.getInstance().createNickname(name, new NickNameService.AddNickNameListener() {
            @Override
            public void callback(NickNameBean nickNameBean) {
                // After a create, the list is refetched and the drag items are refilled from the
                // cache on the UI thread; the group list reload runs from that callback.
                NickNameService.getInstance().getNickNameList(nickNameBeans -> onNickNameListLoaded(), (code,msg)-> Log.e(TAG,"code: " + code + " msg:" + msg));
                UserApiService.getInstance().loadUserInfo(Nil::doNothing, Nil::doNothing);
                // The toast, dialog dismissal and RESULT_OK happen at once, without waiting for
                // the refetch above.
                displayToast(R.string.user_nickname_create_success);
                saveNickNameDialog.dismiss();
                setResult(Activity.RESULT_OK);
            }
            private void onNickNameListLoaded() {
                runOnUiThread(()->loadCachedNickNames());
                loadGroupNickNames();
            }
        },(code, msg) -> showCreateError(saveNickNameDialog, code, msg));

    }

    /**
     * A failed create shows the server's message and closes the dialog, so the entered name is
     * discarded.
     */
    private void showCreateError(SaveNickNameDialog saveNickNameDialog, int code, String msg) {
        displayToast(msg);
        saveNickNameDialog.dismiss();
    }

}
