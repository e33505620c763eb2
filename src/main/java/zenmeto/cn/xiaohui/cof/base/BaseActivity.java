package zenmeto.cn.xiaohui.cof.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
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
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (args.length <= index || !(args[index] instanceof Class)) {
            return null;
        }
        try {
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
        dismissLoading();
        if (presenter != null) {
            presenter.onDettach();
            presenter.dispose();
        }
        super.onDestroy();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
