/*
 * Filters a chat's file messages by a typed keyword and shows the matches in the inherited list.
 * Text edits, the enter key and the editor action all end in searchFiles. That method loads the
 * full file list for target and target2 on the io scheduler, keeps messages whose file name
 * contains the lower-cased keyword, and passes the result to showFileMessages on the main thread.
 * Only the newest search stays live, because each call disposes the one before it. An empty box
 * shows every file.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 聊天文件搜索
 */

public class CoupleOrGroupFileSearchListActivity extends AbstractCoupleOrGroupFileListActivity {

    //关键字
    @BindView(R.id.et_keyword)
    EditText etKeywork;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    private String tag = "CoupleOrGroupFileSearchListActivity";

    /**
     * Subscription of the latest search, replaced on each searchFiles call.
     */
    private Disposable searchDisposable;


    @OnClick(com.yunbiaoju.online.R.id.tv_cancel)
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.tv_cancel:
                // Closing without an animation matches the way the list screen opened this one.
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
        }
    }

    @Override
    protected void initRecyclerView() {
        // Listeners are attached before the base class sets up the list.
        etKeywork.setOnKeyListener((view, i, keyEvent) -> onSearchKey(view, i, keyEvent));
        etKeywork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a search, so typing "rep" runs three searches one after
                // another, each cancelling the previous one. Blank text hides the clear icon and
                // lists all files.
                String keyword = etKeywork.getText().toString();
                if (StringUtils.isNotBlank(keyword)) {
                    ivClear.setVisibility(View.VISIBLE);
                    searchFiles(keyword.toLowerCase());
                } else {
                    showAllFiles();
                }
            }
        });
        etKeywork.setOnEditorActionListener((v, actionId, event) -> onEditorSearch(v, actionId, event));
        ivClear.setOnClickListener(view -> clearKeyword(view));
        super.initRecyclerView();
    }


    /**
     * 按键检测监听
     *
     * @param v
     * @param keyCode
     * @param keyEvent
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled. Enter or D-pad center searches the current text even when it
        // is blank, which then lists all files. Other keys return false, so the EditText handles
        // them as usual.
        if (keyEvent.getAction() == 0) { // KeyEvent.ACTION_DOWN
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            } else {
                // 回车键
                EditText ev = (EditText) v;
                String searchKey = ev.getText().toString();
                searchFiles(searchKey.toLowerCase());
                return true;
            }
        }
        return false;
    }

    private boolean onEditorSearch(TextView v, int actionId, KeyEvent event) {
        // This acts only on a key-down enter event; an editor action with a null event returns
        // false. A blank keyword shows a toast instead of searching, and both paths consume the
        // event.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String searchKey = etKeywork.getText().toString();
            if (StringUtils.isBlank(searchKey)) {
                displayToast(getString(R.string.please_printsearchkey));
                return true;
            } else {
                searchFiles(searchKey.toLowerCase());
                return true;
            }
        }
        return false;
    }

    //清空文字
    private void clearKeyword(View v) {
        // Setting empty text fires afterTextChanged, which calls showAllFiles.
        etKeywork.setText("");
    }

    private void showAllFiles() {
        ivClear.setVisibility(View.GONE);
        //查询所有群文件
        searchFiles("");
    }


    /**
     * 查询消息
     */
    private void searchFiles(String keyword) {
        // The query runs on the io scheduler and results arrive on the main thread. The
        // subscription goes into compositeDisposable so it can be disposed together with the
        // screen. A new search disposes the previous one so stale results are not shown.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        Disposable d = Observable.unsafeCreate(new ObservableSource<List<AbstractIMMessage>>() {
            @Override
            public void subscribe(Observer<? super List<AbstractIMMessage>> observer) {
                //查询当前群的所有文件
                List<AbstractIMMessage> fileMessagesList = CommonMessageService.getInstance().getFileMessagesList(target, "", target2);
                //关键字为空，显示所有的文件
                if (StringUtils.isBlank(keyword)) {
                    observer.onNext(fileMessagesList);
                } else {
                    // The callers lower-case the keyword and the file name is lower-cased here, so
                    // the match ignores case: "pdf" matches "Report.PDF". Messages without
                    // SIMFileContent or with a blank file name are dropped.
                    LinkedList<AbstractIMMessage> searchMessages = new LinkedList<>();
                    for (AbstractIMMessage message : fileMessagesList) {
                        AbstractIMMessageContent content = message.getContent();
                        if (content instanceof SIMFileContent) {//只关注文件链接
                            SIMFileContent fcContent = (SIMFileContent) content;
                            String fileName = fcContent.getFileName();
                            if (StringUtils.isNotBlank(fileName)) {
                                String lowFileName = fileName.toLowerCase();
                                //使用关键字筛选文件
                                if (lowFileName.contains(keyword)) {
                                    searchMessages.add(message);
                                }
                            }
                        }
                    }
                    observer.onNext(searchMessages);
                }
                // Each search emits exactly one list and then completes.
                observer.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> showFileMessages(list),
                throwable -> logSearchError(throwable),
                () -> logSearchComplete());
        // Adding it to compositeDisposable as well lets a search that is still running stop when
        // the screen is disposed.
        compositeDisposable.add(d);
        searchDisposable = d;
    }

    /**
     * Errors are only logged; the list keeps whatever it showed last.
     */
    private void logSearchError(Throwable throwable) throws Exception {
        Log.e(tag, throwable.getMessage(), throwable);
    }

    private void logSearchComplete() throws Exception {
        LogUtils.v(tag, "loadPage complete");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_coupleorgroup_file_list_for_search;
    }
}
