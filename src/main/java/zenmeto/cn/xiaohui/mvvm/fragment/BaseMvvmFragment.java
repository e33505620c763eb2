/*
 * Gives fragments a common setup. onCreateView inflates the subclass layout through data binding
 * and creates the view model, then onViewCreated calls initView followed by initData. Subclasses
 * supply the layout id, the view model and those two hooks, and they can show a short toast or a
 * standard request-error message.
 */
package zenmeto.cn.xiaohui.mvvm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;

/**
 * <b>功能：</b>BaseFragment<br>
 */

public abstract class BaseMvvmFragment<T extends ViewDataBinding,E extends BaseViewModel> extends Fragment{

    public T binding;
    public E viewModel;
    public Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getContentViewLayoutId(), container, false);
        // DataBindingUtil.inflate returns null for a layout that isn't a data binding layout; the
        // plain inflate then still gives a root view, but binding stays null for subclasses.
        View rootView = binding != null ? binding.getRoot() : inflater.inflate(getContentViewLayoutId(), container, false);
        viewModel = createViewModel();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView runs before initData, so views such as adapters exist before any data starts
        // loading.
        initView();
        initData();
    }

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public abstract int getContentViewLayoutId();

    public abstract void initView();

    protected void showRequestError(){
        showToast(getString(R.string.sys_request_error));
    }

    protected void showToast(String msg){
        ToastUtils.showShort(msg);
    }

    protected abstract E createViewModel();
}
