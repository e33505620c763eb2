/*
 * A full-screen dialog anchored to the bottom, for sending a description and pictures about an
 * order. show stores the order id, displays the dialog and fetches the last feedback for that
 * order, which prefills the text and replaces the pictures with its attachment URLs. Pictures live
 * in pickedPaths, the list shared with PhotoAdapter, where the ADD_PIC_MARK entry stands for the
 * add tile. onItemClickWithView opens the picker, and onItemClick removes the entry at the given
 * position. submit turns each real path into a file on an io thread, downloading http URLs first,
 * then posts the text fields together with the file parts.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.MultipartBody;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapter;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.matisse.Matisse;
import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.MyImageEngine;
import zenmeto.com.xhbizlib.model.LastFeedbackPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

public class ChargeQuestionDialog implements View.OnClickListener, IOnItemClick {
    /**
     * The request code the picker is launched with; addPaths takes the chosen paths into the grid.
     */
    public static final int REQUEST_CODE_PICK = 0x17;
    /**
     * Marks the add tile inside pickedPaths. loadFileParts skips it, so it is never uploaded.
     */
    public static final String ADD_PIC_MARK = "addPic";

    private Dialog dialog;
    private TextView orderIdView, orderStatusView;
    private EditText descriptionEdit;
    private RecyclerView recyclerView;
    private String orderId;
    private BaseNeedLoginBizActivity activity;
    private LastFeedbackPojo lastFeedback;
    /**
     * 用户已选择的图片
     */
    private List<String> pickedPaths = new ArrayList<>();

    private List<String> extraPaths = new ArrayList<>();

    private int selectedIndex = 0;
    /**
     * The picker limit is maxPics minus the current list size, and that size includes the marker.
     */
    private int maxPics = 10;
    private PhotoAdapter photoAdapter;

    private static final String KEY_TOKEN = "token";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_DESCRIPTION = "description";


    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();

    public ChargeQuestionDialog(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_charge_question);
        // A tap outside does not close the dialog; the filter_ll_close view closes it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            // Bottom gravity with MATCH_PARENT width and height makes the window fill the screen,
            // and AnimBottom sets its enter and exit animation.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置dialog的宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.findViewById(R.id.filter_btn_ok).setOnClickListener(this::onClick);
        dialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
        recyclerView = dialog.findViewById(com.lc.library.R.id.recyclerView);
        orderIdView = dialog.findViewById(com.yunbiaoju.online.R.id.payment_order_id_tv);
        orderStatusView = dialog.findViewById(com.yunbiaoju.online.R.id.payment_order_status);
        descriptionEdit = dialog.findViewById(R.id.question_edittext);
        // Must come after recyclerView is looked up, because initPhotoGrid sets its layout manager
        // and adapter.
        initPhotoGrid();
    }

    public void setAnimate(boolean needAnimation) {
        Window window = dialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(needAnimation ? R.style.NoAnimationDialog : R.style.AnimBottom);
        }
    }

    /**
     * Resets the list to the marker alone and shows it in a 3-column grid. Each cell gets 10dp of
     * space on top, bottom and right.
     */
    private void initPhotoGrid() {
        if (!pickedPaths.isEmpty()) {
            pickedPaths.clear();
        }
        pickedPaths.add(ADD_PIC_MARK);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        photoAdapter = new PhotoAdapter(activity, pickedPaths, this);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dp2px(activity, 10);
                outRect.bottom = DisplayUtil.dp2px(activity, 10);
                outRect.right = DisplayUtil.dp2px(activity, 10);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn_ok:
                // 提交反馈...
                submit();
                break;
            case R.id.filter_ll_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Example: 3 pictures plus the marker give a size of 4, so up to 10 - 4 = 6 more can be
     * chosen. Camera capture is on, and photos are stored through the given file-provider
     * authority.
     */
    private void openPicker() {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(maxPics - pickedPaths.size())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.yunbiaoju.online.fileprovider"))//存储到哪里
                .imageEngine(new MyImageEngine())
                .forResult(REQUEST_CODE_PICK);
    }

    /**
     * The marker is removed before adding so that it stays last. Example: 7 pictures plus the
     * marker with 2 added gives 9 pictures; 9 is not below 9, so no marker is re-added and the add
     * tile disappears.
     */
    public void addPaths(List<String> paths) {
        pickedPaths.remove(ADD_PIC_MARK);
        pickedPaths.addAll(paths);
        if (pickedPaths.size() < 9) {
            pickedPaths.add(ADD_PIC_MARK);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A blank description after trimming shows a toast and sends nothing. The loading dialog shown
     * below is hidden by the success or error handler.
     */
    private void submit() {
        String description = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.description_cant_be_null));
            return;
        }
        activity.showLoadingDialog();
        HashMap<String, String> normalParams = new HashMap<>();
        normalParams.put(KEY_TOKEN, UserService.getInstance().getCurrentUserToken());
        normalParams.put(KEY_ORDER_ID, orderId);
        normalParams.put(KEY_DESCRIPTION, descriptionEdit.getText().toString().trim());
        ArrayList<MultipartBody.Part> fileParts = new ArrayList<>();
        // With any entry present, even the marker alone, files are built on the io scheduler and
        // posted from the main thread. With only the marker, the file list is empty.
        if (pickedPaths != null && pickedPaths.size() > 0) {
            buildFileParts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> continueSubmit(normalParams, result), this::onSubmitError);
        } else {
            postFeedback(normalParams, fileParts);
        }
    }

    /**
     * Raw parameter types let the lambda's List result be passed on to postFeedback.
     */
    private void continueSubmit(HashMap normalParams, List fileParts) throws Exception {
        postFeedback(normalParams, fileParts);
    }

    /**
     * Text fields become request bodies through Utils.getRequestBodyMap. The request reads only
     * the network, writes no cache and suppresses the library's error toast, since onSubmitError
     * shows its own. The subscription is added to the activity's compositeDisposable, and
     * onTerminateDetach drops references when the stream ends.
     */
    private void postFeedback(HashMap<String, String> normalParams, List<MultipartBody.Part> fileParts) {
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(dataSource.getInstance().postFeedBack(Utils.getRequestBodyMap(normalParams), fileParts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::onSubmitSuccess, this::onSubmitError));
    }

    /**
     * The success toast is always shown. Hiding the loading dialog and closing this dialog only
     * happen while the dialog is still showing, and they are posted to the edit text's message
     * queue.
     */
    private void onSubmitSuccess(Object result) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            descriptionEdit.post(() -> {
                activity.dismissLoadingDialog();
                dismiss();
            });
        }
        ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.commit_success));
    }

    /**
     * As on success, the loading dialog is hidden only while this dialog is still showing.
     */
    private void onSubmitError(Object object) throws Exception {
        ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.server_is_busy_try_layout));
        if (dialog != null && dialog.isShowing()) {
            descriptionEdit.post(() -> {
                activity.dismissLoadingDialog();
            });
        }
    }

    /**
     * The value 1 carries no data. It only gives map a trigger, so loadFileParts, with its
     * blocking downloads, runs on the scheduler chosen by subscribeOn, which is io in submit.
     */
    private Observable<List<MultipartBody.Part>> buildFileParts() {
        return Observable.just(1).map(this::loadFileParts);
    }

    private List loadFileParts(Integer integer) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < pickedPaths.size(); i++) {
            String path = pickedPaths.get(i);
            if (!ADD_PIC_MARK.equals(path)) {
                if (path.startsWith("http")) {
                    // downloadOnly fetches the image into a file sized 50dp by 50dp, and
                    // future.get blocks until that file is ready. On interruption or failure the
                    // trace is printed and that picture is left out, so the upload goes ahead with
                    // fewer files.
                    FutureTarget<File> future = Glide.with(activity.getApplicationContext()).load(path).downloadOnly(DisplayUtil.dp2px(activity.getApplicationContext(), 50), DisplayUtil.dp2px(activity.getApplicationContext(), 50));
                    try {
                        File file = future.get();
                        files.add(file);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A local path is wrapped as a File as it is, without checking that it exists.
                    files.add(new File(path));
                }
            }
        }
        return Utils.filesToMultipartBodyParts(files);
    }

    private byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Errors from the last-feedback request are ignored, and the dialog keeps whatever it already
     * shows.
     */
    private static void onLoadError(Object object) throws Exception {
    }


    /**
     * orderId is stored first because submit sends it. The token and order id then select the last
     * feedback to prefill.
     */
    public void show(String orderId, String orderStatus) {
        this.orderId = orderId;
        dialog.show();
        orderIdView.setText(orderId);
        orderStatusView.setText(orderStatus);
        //get last content
        HashMap<String, Object> normalParams = new HashMap<>();
        normalParams.put(KEY_TOKEN, UserService.getInstance().getCurrentUserToken());
        normalParams.put(KEY_ORDER_ID, orderId);
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.getInstance().getLastestFeedback(normalParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::onLastFeedbackLoaded, ChargeQuestionDialog::onLoadError));

    }

    private void onLastFeedbackLoaded(LastFeedbackPojo lastFeedbackPojo) throws Exception {
        lastFeedback = lastFeedbackPojo;
        fillLastFeedback();
    }

    /**
     * A null result changes nothing. Attachments replace the picked list only when there is at
     * least one. Example: 4 URLs give 5 entries with the marker, and 9 URLs give 9 entries and no
     * add tile. The http URLs are downloaded again on submit.
     */
    private void fillLastFeedback() {
        if (lastFeedback != null) {
            descriptionEdit.setText(lastFeedback.getDescription());
            if (lastFeedback.getAttachments() != null && lastFeedback.getAttachments().length > 0) {
                //填充图片数据
                pickedPaths.clear();
                for (String url : lastFeedback.getAttachments()) {
                    pickedPaths.add(url);
                }
                if (pickedPaths.size() < 9) {
                    pickedPaths.add(ADD_PIC_MARK);
                }
                photoAdapter.setList(pickedPaths);
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Example: 9 pictures with no marker, one removed, leaves 8, and index 7 holds a picture, so
     * the marker is added back. With 8 pictures plus the marker, removing a picture leaves the
     * marker at index 7, so no second marker is added.
     */
    @Override
    public void onItemClick(int position, int type, Object object) {
        pickedPaths.remove(position);
        if (pickedPaths.size() == 8 && !pickedPaths.get(7).equals(ADD_PIC_MARK)) {
            pickedPaths.add(ADD_PIC_MARK);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentItemClick(View view, int position, int type, MainMessageBean bean, NoticeMessageBean childBean) {

    }

    /**
     * Every call opens the picker, whatever the position or type.
     */
    @Override
    public void onItemClickWithView(int position, int type, View view, Object object) {
        openPicker();
    }
}
