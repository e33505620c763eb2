/*
 * Base for the notice board's MVP screens. In onCreate it reflectively builds the presenter and
 * model and a footer view for paged lists, then hands control to the subclass hooks. It also gives
 * subclasses a shared loading dialog, status bar colouring, and permission requests that run a
 * callback only once access is held. The swipe-back helper is told of both onCreate and
 * onPostCreate. onDestroy closes the dialog and releases the presenter.
 */
package zenmeto.cn.xiaohui.cof.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;

/**
 * Base screen of the notice board. When a subclass names concrete presenter and model classes as
 * type arguments, both are created with their no-argument constructors before the hooks run.
 * onCreate sets the layout, then calls the hooks in this order: initPresenter, bindPresenter,
 * initView, initViews, initListener, initListeners, bindListeners, initData, loadData.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity
        implements BaseView {
    protected P presenter;
    protected M model;
    protected Context context;
    /**
     * Built lazily by the first showLoading and reused after that, so only one loading dialog ever
     * exists per screen.
     */
    private Dialog loadingDialog;
    /** The list footer of paged screens ("loading", "no more"), its text in footTextView. */
    protected View footView;
    protected TextView footTextView;
    /** Paged screens: set while a page is being fetched, the page last loaded, the page size. */
    protected boolean isLoading;
    /**
     * Starts at 1, so the first page fetched is page 1, not 0.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    private SimpleSwipBackBizEntity swipeBackEntity;
    /**
     * Marks permission results that belong to this class's own requests, so results for other
     * request codes are ignored below.
     */
    private static final int REQUEST_BASE_PERMISSION = 0x7b1;
    /**
     * Holds the callback of the one permission request in flight; a second request made before the
     * answer replaces it.
     */
    private Runnable onPermissionGranted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must be created before onPostCreate runs, which calls into it.
        swipeBackEntity = new SimpleSwipBackBizEntity(this);
        swipeBackEntity.onActivityCreate();
        setContentView(getLayoutId());
        footTextView = new TextView(this);
        footTextView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels: at density 2.0 this is 24 px above and below the footer text.
        int footPad = (int) (12 * getResources().getDisplayMetrics().density);
        footTextView.setPadding(0, footPad, 0, footPad);
        footTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footView = footTextView;
        // The presenter and model are created before any hook runs, so initPresenter can still
        // replace them.
        presenter = newTypeArgument(0);
        model = newTypeArgument(1);
        initPresenter();
        bindPresenter();
        initView();
        initViews();
        initListener();
        initListeners();
        bindListeners();
        initData();
        loadData();
    }

    @SuppressWarnings("unchecked")
    private <T> T newTypeArgument(int index) {
        // Only the direct superclass is read. A class two levels down, extending a subclass that
        // already names the arguments, gets a plain Class here and both fields stay null.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        // A type variable or parameterized type in that slot is not a Class and yields null
        // instead of an instance.
        if (args.length <= index || !(args[index] instanceof Class)) {
            return null;
        }
        try {
            // For a screen declared as X extends BaseActivity<FooPresenter, FooModel>, index 0
            // gives new FooPresenter() and index 1 gives new FooModel(); a missing no-argument
            // constructor makes onCreate throw.
            return (T) ((Class<?>) args[index]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + args[index], e);
        }
    }

    protected abstract int getLayoutId();

    protected void initPresenter() {
    }

    protected void bindPresenter() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /**
     * A small modal dialog with a spinner and the message; calling it again changes the message.
     */
    @Override
    public void showLoading(String msg) {
        // A dialog cannot be shown for a window that is being torn down, so calls that arrive late
        // do nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            text.setId(android.R.id.message);
            text.setPadding(pad, 0, 0, 0);
            box.addView(text);
            loadingDialog.setContentView(box);
            // Back presses cannot close it; only dismissLoading does.
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(android.R.id.message)).setText(msg);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissLoading();
        if (presenter != null) {
            presenter.onDettach();
            presenter.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackEntity.onActivityPostCreate();
    }

    public SimpleSwipBackBizEntity getSwipeBackEntity() {
        return swipeBackEntity;
    }

    /** Colours the status bar; dark icons when darkFont. */
    protected void initStatusBar(boolean darkFont, int color) {
        ImmersionBar.with(this).statusBarColorInt(color).statusBarDarkFont(darkFont).init();
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    protected void showLoad(String msg) {
        showLoading(msg);
    }

    protected void updateLoad(String msg) {
        showLoading(msg);
    }

    protected void dismissLoad() {
        dismissLoading();
    }

    /** Runs onGranted once the storage permissions are held, asking for them first if needed. */
    protected void requestStoragePermission(Runnable onGranted) {
        requestPermissions(onGranted, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs onGranted once camera and microphone may be used, asking for them first if needed. */
    protected void requestMediaPermission(Runnable onGranted) {
        requestPermissions(onGranted, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void requestPermissions(Runnable onGranted, String... permissions) {
        // If any one permission is missing, all of them are asked for in a single request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted = onGranted;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_BASE_PERMISSION);
                return;
            }
        }
        // Runs immediately and on the calling thread when every permission is already held.
        onGranted.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_BASE_PERMISSION || onPermissionGranted == null) {
            return;
        }
        Runnable action = onPermissionGranted;
        // Cleared before running so a repeated result cannot run the same callback twice.
        onPermissionGranted = null;
        for (int result : grantResults) {
            // Any single denial cancels the action and shows a toast instead.
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast("同意获取权限后才能使用");
                return;
            }
        }
        // An empty result array, as when the request is interrupted, drops the action without a
        // toast.
        if (grantResults.length > 0) {
            action.run();
        }
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
