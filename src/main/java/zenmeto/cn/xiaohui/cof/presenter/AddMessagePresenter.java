/*
 * Presenter for the new-notice screen: it uploads single files and posts the notice through
 * AddMessageModel and reports results to the view. It also stores or clears a per-user draft in
 * SharedPreferences. Each request runs through ResponseTransformer and the scheduler provider. Its
 * Disposable goes into the presenter's disposables.
 */
package zenmeto.cn.xiaohui.cof.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.disposables.Disposable;
import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.view.AddMessageView;

/**
 * Publishing a notice: uploads its pictures or file one at a time, then posts it; keeps one
 * unpublished draft per user.
 */
public class AddMessagePresenter extends BasePresenter<AddMessageModel, AddMessageView> {
    /**
     * Name of the private SharedPreferences file that holds the drafts.
     */
    private static final String PREFS = "notice_board_draft";

    private static SharedPreferences prefs() {
        return Cxt.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String draftKey() {
        // The signed-in user's id is part of the key, so each user on the device keeps a separate
        // draft and getDraft only sees the current user's.
        return "draft_" + XiaohuiUtil.getMInstance().getXiaohui().getXiaohui();
    }

    /**
     * The saved draft as JSON, or null when there is none.
     */
    public String getDraft() {
        return prefs().getString(draftKey(), null);
    }

    /**
     * Asks whether to keep the unpublished notice: yes stores it as the draft, no drops any
     * draft; either way the screen closes.
     */
    public void showSaveDraft(Activity activity, String draftJson) {
        // The preferences are fetched once, before the dialog, and both buttons write to them.
        SharedPreferences store = prefs();
        new AlertDialog.Builder(activity)
                .setMessage("是否保存草稿？")
                .setPositiveButton("保存", (d, w) -> {
                    // apply writes in the background, so the screen can finish right away.
                    store.edit().putString(draftKey(), draftJson).apply();
                    activity.finish();
                })
                .setNegativeButton("不保存", (d, w) -> {
                    store.edit().remove(draftKey()).apply();
                    activity.finish();
                })
                .show();
    }

    public void uploadImage(String path) {
        upload(new File(path));
    }

    public void uploadFile(String path, File file) {
        // An explicit File wins; the path is used only when file is null.
        upload(file != null ? file : new File(path));
    }

    private void upload(File file) {
        Disposable disposable = getModel().uploadFile(file)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(optional -> getView().uploadImageSuccess(optional.getIncludeNull()),
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String message) {
                                getView().uploadImageFail(message);
                            }
                        });
        disposables.add(disposable);
    }

    /**
     * Posts the notice; on success the draft is dropped.
     */
    public void reportMessage(ReportMessageRequestBean bean) {
        Disposable disposable = getModel().reportMessage(bean)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(optional -> {
                            // The draft is removed before the view hears of success, so a screen
                            // that closes on success leaves no stale draft.
                            prefs().edit().remove(draftKey()).apply();
                            getView().addMessageSuccess();
                        },
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String message) {
                                getView().addMessageFail(message);
                            }
                        });
        disposables.add(disposable);
    }
}
