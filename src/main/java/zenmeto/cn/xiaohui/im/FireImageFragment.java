/*
 * Shows a self-destructing chat image. Before viewing it shows a placeholder; a long press reveals
 * the real image and starts a per-second countdown. When time runs out, the image is marked
 * destroyed in the stored chat history and its local file is deleted. The content travels in the
 * arguments, while the click and finish listeners are set straight on fields by newInstance. The
 * countdown runs onTick on an IO scheduler every 1000 ms and posts UI updates back with
 * runOnUiThread. fireTime is the shared state: positive seconds means not yet destroyed, "0" means
 * destroyed, and Integer.parseInt assumes it is numeric.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 封装焚毁图片展示的加载逻辑
 */
public class FireImageFragment extends Fragment {
    private static final String TAG = "FireImageFragment";
    /**
     * Bundle key under which newInstance stores the serialized content and onCreateView reads it
     * back.
     */
    static final String imageContentKey = "imageContent";

    PhotoView photoView;
    RelativeLayout rootLayout;
    ProgressBar loadingBar;

    /**
     * Ticks counted since the countdown began; it stays 0 until the first tick. exit, onStop and
     * the back button use it to tell whether viewing has started, and destroyImage resets it to 0.
     */
    int elapsedSeconds = 0;
    private View toolbar;
    private TextView titleText;

    View.OnClickListener imageClickListener;
    /**
     * Remaining lifetime in seconds, as a string copied from the content; destroyImage sets it to
     * "0".
     */
    private String fireTime;
    private ImmersionBar immersionBar;
    private IMImageFireContent fireContent;
    private ImageView backgroundImage;
    /**
     * Set in onViewCreated; showFireImg and showRealFireImage read it to decide whether to act now
     * or defer through pendingShow.
     */
    private volatile boolean viewCreated = false;
    /**
     * Holds the periodic tick subscriptions; clearing it in finishDestroy or onStop stops the
     * countdown.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Scheduler ioScheduler;
    /**
     * Deferred-show flag. When it is set, onViewCreated replays applyFireState, whichever public
     * show method set it.
     */
    private boolean pendingShow;
    /**
     * Scheduled every 1000 ms once the real image is loaded. It is built in inflateView, so the
     * countdown can only start after the view exists.
     */
    private Runnable refreshTask;
    private AbstractChatActivity.FragmentFinishListener finishListener;

    /**
     * The listeners live only on this instance's fields and are not saved in the arguments Bundle,
     * unlike the content.
     */
    public static FireImageFragment newInstance(IMImageFireContent fireContent, View.OnClickListener onClickListener, AbstractChatActivity.FragmentFinishListener finishListener) {
        FireImageFragment fragment = new FireImageFragment();
        fragment.imageClickListener = onClickListener;
        fragment.finishListener = finishListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable(imageContentKey, fireContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        // The cast assumes newInstance stored an IMImageFireContent under imageContentKey.
        IMImageFireContent fireImageContent = (IMImageFireContent) getArguments().getSerializable(imageContentKey);
        return inflateView(inflater, fireImageContent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready first, so a show request queued before creation can now run
        // applyFireState.
        viewCreated = true;
        if (pendingShow) {
            applyFireState();
        }
    }

    /**
     * Inflates and binds the views, then loads the image: it decodes the local file if there is
     * one, otherwise it downloads without starting the countdown. It also sets FLAG_SECURE,
     * colours the toolbar from the skin and wires the click handlers. The title parses fireTime as
     * an int, so a null or non-numeric value throws here.
     */
    private RelativeLayout inflateView(LayoutInflater inflater, IMImageFireContent fireImageContent) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_fireimg_layout, null, false);
        photoView = rootLayout.findViewById(R.id.fragment_chat_image);
        backgroundImage = rootLayout.findViewById(R.id.fragment_bg_image);
        loadingBar = rootLayout.findViewById(R.id.pb_loading);

        toolbar = rootLayout.findViewById(com.lc.library.R.id.toolbar);
        ImageView backBtn = rootLayout.findViewById(R.id.iv_left);
        titleText = rootLayout.findViewById(R.id.conTitle);
        immersionBar = ImmersionBar.with(this)
                .titleBarMarginTop(toolbar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f);
        assert fireImageContent!=null;
        fireContent = fireImageContent;
        fireTime = fireImageContent.getFireTime();
        if (StringUtils.isNotBlank(fireImageContent.getLocalPath())) {
            if (getContext()!=null)
                Glide.with(getContext())
                        .load(BitmapFactory.decodeFile(fireImageContent.getLocalPath()))
                        .placeholder(R.drawable.read_fire)
                        .error(R.drawable.read_fire)
                        .into(photoView);
        } else {
            downloadImage(fireImageContent, false);
        }
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // FLAG_SECURE keeps the window out of screenshots and the recents thumbnail while the
            // image is shown; onStart re-adds it and onStop clears it.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
        toolbar.setBackgroundColor(CommonUtils.parseColor(titleBarColor));
        toolbar.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        immersionBar.statusBarColor(titleBarColor);
        immersionBar.init();
        titleText.setText(getString(R.string.fire_pic_longsee_hint, Integer.parseInt(fireTime)));
        backBtn.setOnClickListener(createClickListener());
        photoView.setOnClickListener(this::onPhotoClick);
        backgroundImage.setOnClickListener(this::onBackgroundClick);
        // The ticker runs on the IO pool, so onTick, and at the end destroyImage, execute off the
        // UI thread.
        ioScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
        refreshTask = this::onTick;
        return rootLayout;
    }

    /**
     * Taps are ignored while fireTime is positive, that is, before and during the countdown. They
     * reach imageClickListener only after destruction (fireTime "0") or when fireTime is blank.
     */
    private void onPhotoClick(View v) {
        if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0) {
            return;
        }
        if (imageClickListener != null) {
            imageClickListener.onClick(v);
        } else {
            Log.e(TAG, "imageClickListener not found!");
        }
    }

    /**
     * Same gate as onPhotoClick, applied to the placeholder or destroyed background.
     */
    private void onBackgroundClick(View v) {
        if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0) {
            return;
        }
        if (imageClickListener != null) {
            imageClickListener.onClick(v);
        } else {
            Log.e(TAG, "imageClickListener not found!");
        }
    }

    /**
     * Runs once per second. With fireTime "5", the ticks at 0 to 4 s raise elapsedSeconds to 1..5
     * and show 4..0 remaining; the tick at 5 s sees 5 >= 5 and destroys the image.
     */
    private void onTick() {
        if (elapsedSeconds >= Integer.parseInt(fireTime)) {
            destroyImage();
        } else {
            tick();
        }
    }

    private View.OnClickListener createClickListener() {
        return this::handleImageClick;
    }

    /**
     * Back-button handler. remTime differs from fireTime only after a tick has happened, so a
     * running countdown asks for confirmation first. With fireTime 10 and elapsedSeconds 3,
     * remTime is 7 and a dialog appears. With elapsedSeconds 0, remTime is 10 and the listener is
     * called directly, as it is after destruction, when remTime is 0.
     */
    private void handleImageClick(View v) {
        if (StringUtils.isBlank(fireTime)) {
            return;
        }
        int remTime = Integer.parseInt(fireTime) - elapsedSeconds;
        if (remTime > 0 && remTime != Integer.parseInt(fireTime)) {
            DialogAlertUtil.confirm(getContext(), R.string.hint_title, R.string.destroy_pic_hint, (dialog, which) -> onDestroyConfirmed(v, dialog, which));
        } else {
            if (imageClickListener != null) {
                imageClickListener.onClick(v);
            } else {
                Log.e(TAG, "imageClickListener not found!");
            }
        }
    }

    /**
     * A confirmed exit destroys the image before passing the click on, so leaving mid-countdown
     * burns it.
     */
    private void onDestroyConfirmed(View v, DialogInterface dialog, int which) {
        destroyImage();
        if (imageClickListener != null) {
            imageClickListener.onClick(v);
        } else {
            Log.e(TAG, "imageClickListener not found!");
        }
    }

    private View.OnLongClickListener createLongClickListener() {
        return this::onLongClick;
    }

    /**
     * Returning true consumes the long press.
     */
    private boolean onLongClick(View v) {
        startFireCountdown();
        return true;
    }

    /**
     * Does nothing without content, or with fireTime blank or 0, so a destroyed image is not
     * revealed again. Otherwise it shows the photo view. With no local file it downloads and
     * starts ticking only on success; with a local file the ticker starts at once with zero delay.
     */
    private void startFireCountdown() {
        if (fireContent == null) {
            return;
        }
        if (StringUtils.isBlank(fireTime) || Integer.parseInt(fireTime) == 0) {
            return;
        }
        setImageVisibility(true, false);
        if (StringUtils.isBlank(fireContent.getLocalPath())) {
            downloadImage(fireContent, true);
        } else {
            Glide.with(Objects.requireNonNull(getContext()))
                    .load(fireContent.getLocalPath())
                    .placeholder(R.drawable.read_fire)
                    .error(R.drawable.read_fire)
                    .into(photoView);
            Disposable disposable = ioScheduler.schedulePeriodicallyDirect(refreshTask, 0, 1000, TimeUnit.MILLISECONDS);
            disposables.add(disposable);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    private void setImageVisibility(boolean photoViewVisible, boolean backgroundImageVisible) {
        photoView.setVisibility(photoViewVisible ? View.VISIBLE : View.GONE);
        backgroundImage.setVisibility(backgroundImageVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts one second and posts the new remaining time to the title on the UI thread. remTime is
     * captured before posting, so the label shows this tick's value.
     */
    private void tick() {
        elapsedSeconds++;
        int remTime = Integer.parseInt(fireTime) - elapsedSeconds;
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> showCountdown(remTime));
    }

    private void showCountdown(int remTime) {
        titleText.setText(getString(R.string.fire_pic_destroy_hint, remTime));
    }

    /**
     * Can run on the IO thread (from onTick) or the UI thread (dialogs, onStop). UI work is posted
     * through runOnUiThread, and getActivity() must be non-null. State is reset first, so later
     * exit, onStop or back presses see a destroyed image.
     */
    private void destroyImage() {
        elapsedSeconds = 0;
        this.fireTime = "0";
        fireContent.setFireTime(fireTime);
        Objects.requireNonNull(getActivity()).runOnUiThread(this::showDestroyedHint);

        // Persists the destroyed state by writing fire_time "0" into the data object of the stored
        // message's extend JSON. If parsing fails, the stack trace is printed and the record is
        // saved unchanged; a missing data object also leaves it unchanged.
        if (fireContent.chatHistoryId !=null) {
            ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(fireContent.chatHistoryId);
            String extendData = chatHistory.getExtendData();
            try {
                JSONObject extendObj = new JSONObject(extendData);
                JSONObject dataObj = extendObj.optJSONObject("data");
                if (dataObj != null) {
                    dataObj.put("fire_time", fireTime);
                }
                String extendJson = extendObj.toString();
                chatHistory.setExtendData(extendJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
        }

        // Removes the local copy of the image, if any.
        deleteLocalFile(fireContent);

        Objects.requireNonNull(getActivity()).runOnUiThread(this::finishDestroy);
    }

    private void showDestroyedHint() {
        titleText.setText(getString(R.string.fire_pic_destroy));
    }

    /**
     * Swaps in the destroyed picture, stops the ticker and asks the host to close.
     */
    private void finishDestroy() {
        setImageVisibility(false, true);
        Glide.with(getActivity())
                .load(R.drawable.read_destroy)
                .into(backgroundImage);
        disposables.clear();
        //执行退出
        if (finishListener != null) {
            finishListener.callFinish();
        }
    }

    /**
     * Does nothing for a blank path or a missing file; the boolean result of delete is ignored.
     */
    private void deleteLocalFile(IMImageFireContent fireContent) {
        if (StringUtils.isBlank(fireContent.getLocalPath())) {
            return;
        }

        File file = new File(fireContent.getLocalPath());
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Entry point for the host. If it is called before onViewCreated, the request is queued and
     * replayed there.
     */
    public void showFireImg() {
        if (viewCreated) {
            applyFireState();
        } else {
            pendingShow = true;
        }
    }

    /**
     * Before the view exists, this only sets pendingShow, which later runs applyFireState rather
     * than the countdown.
     */
    public void showRealFireImage() {
        if (viewCreated) {
            startFireCountdown();
        } else {
            pendingShow = true;
        }
    }

    /**
     * Callback the host passes to exit; it is invoked once leaving is allowed.
     */
    interface BackPressListener {
        void callback();
    }

    /**
     * Shows the loading bar and starts the content's own download; showRealImage tells the
     * callback whether to begin the countdown.
     */
    private void downloadImage(IMImageFireContent fireContent, boolean showRealImage) {
        if (fireContent == null) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        fireContent.downloadFireImage((code, msg, content) -> onDownloaded(showRealImage, code, msg, content));
    }

    /**
     * Code 0 means success; any other code hides the bar, shows a failure toast and logs msg. The
     * File argument is not used, because the image is loaded from the content's local path.
     */
    private void onDownloaded(boolean showRealImage, int code, String msg, File content) {
        if (code == 0) {
            loadingBar.setVisibility(View.GONE);
            loadLocalImage(showRealImage);
        } else {
            loadingBar.setVisibility(View.GONE);
            ToastUtils.showShort(R.string.fire_pic_getfailed);
            Log.e(TAG, msg);
        }
    }

    /**
     * With no context (detached fragment), neither the image load nor the ticker starts.
     */
    private void loadLocalImage(boolean showRealImage) {
        Context context = getContext();
        if (context != null) {
            Glide.with(context)
                    .load(fireContent.getLocalPath())
                    .placeholder(R.drawable.read_fire)
                    .error(R.drawable.read_fire)
                    .into(photoView);
            if (showRealImage) {
                Disposable disposable = ioScheduler.schedulePeriodicallyDirect(
                        refreshTask,
                        0,
                        1000,
                        TimeUnit.MILLISECONDS);
                disposables.add(disposable);
            }
        }
    }

    /**
     * Sets the pre-view look. A positive fireTime shows the read_fire placeholder and wires a long
     * press to start the countdown; "0" shows the destroyed picture. Both branches hide the photo
     * view.
     */
    private void applyFireState() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (fireContent == null || !StringUtils.isNotBlank(fireTime)) {
            return;
        }
        if (Integer.parseInt(fireTime) > 0) {
            setImageVisibility(false, true);
            if (getContext()!=null)
                backgroundImage.setImageResource(R.drawable.read_fire);
            backgroundImage.setOnLongClickListener(createLongClickListener());
        } else {
            setImageVisibility(false, true);
            if (getContext()!=null)
                Glide.with(getContext()).load(R.drawable.read_destroy).into(backgroundImage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0 && elapsedSeconds > 0) {
            ToastUtils.showShort(R.string.fire_pic_destroy);
            destroyImage();
        }
    }

    /**
     * Called by the host on back press. Mid-countdown it asks for confirmation and destroys the
     * image before calling back; otherwise it calls back immediately.
     */
    public void exit(BackPressListener backPressListener) {
        if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0 && elapsedSeconds > 0) {
            DialogAlertUtil.confirm(getContext(), R.string.hint_title, R.string.destroy_pic_hint, (dialog, which) -> onExitConfirmed(backPressListener, dialog, which));
        } else {
            backPressListener.callback();
        }
    }

    private void onExitConfirmed(BackPressListener backPressListener, DialogInterface dialog, int which) {
        destroyImage();
        backPressListener.callback();
    }
}
