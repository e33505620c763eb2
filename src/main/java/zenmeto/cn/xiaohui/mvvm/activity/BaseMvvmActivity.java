/*
 * Base activity that inflates a data-binding layout, creates the subclass's view model, a loading
 * dialog and an optional title bar, and then hands control to initData. Subclasses supply the
 * layout id, title text, view model and initData. onCreate calls them in a fixed order, so
 * binding, viewModel and loadingDialog are all set by the time initData runs. Each instance is
 * passed to AppManager's addActivity on create and finishActivity on destroy.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public abstract class BaseMvvmActivity<T extends ViewDataBinding, E extends BaseViewModel> extends AppCompatActivity {

    public T binding;
    public E viewModel;
    public LoadingDialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // A layout id of 0 is rejected before any view is inflated; the id is read twice, so
        // getContentViewLayoutID must return the same value each time.
        if(getContentViewLayoutID() == 0){
            throw new RuntimeException("you have to return the layout id!");
        }
        binding = DataBindingUtil.setContentView(this,getContentViewLayoutID());
        // createViewModel runs after the binding exists, and initData runs last so it can rely on
        // every field set above.
        viewModel = createViewModel();
        initLoadingDialog();
        initTitleBar();
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both are null-checked because onCreate can throw before they are assigned; the dialog is
        // closed before super.onDestroy and the view model is released after it.
        if(loadingDialog != null){
            loadingDialog.close();
        }
        super.onDestroy();
        if(viewModel != null){
            viewModel.onDestroy();
        }
        AppManager.getInstance().finishActivity(this);
    }

    protected void initTitleBar(){
        // The title bar is optional: a layout without cl_note_activity_mvvm gets no title text or
        // back handling, and both text views must exist for either to be wired.
        ConstraintLayout clTitle = findViewById(R.id.cl_note_activity_mvvm);
        if(clTitle == null){
            return;
        }
        TextView tvBack = findViewById(R.id.tv_title_back);
        TextView tvTitle = findViewById(R.id.tv_title_content);
        if(tvBack != null && tvTitle != null){
            tvTitle.setText(getTitleText());
            tvBack.setOnClickListener(view -> {
                onTitleBackClick(view);
            });
        }
    }

    private void onTitleBackClick(View view){
        finish();
    }

    /**
     * 针对不同的界面要求，可以重写改方法来变更右边按钮的点击事件。
     */
    protected void onRightActionClick(){
    }

    /**
     * Does nothing unless the layout has the title bar and tv_drawable_right; clicks on the icon
     * reach onRightActionClick.
     */
    protected void setTitleRightIcon(int imageResId){
        ConstraintLayout clTitle = findViewById(R.id.cl_note_activity_mvvm);
        if(clTitle == null){
            return;
        }
        TextView tvRight = findViewById(R.id.tv_drawable_right);
        if(tvRight != null){
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0,0,imageResId,0);
            tvRight.setOnClickListener(view -> {
                onTitleRightClick(view);
            });
        }
    }

    private void onTitleRightClick(View view){
        onRightActionClick();
    }

    protected abstract String getTitleText();

    protected void initLoadingDialog(){
        // The null check keeps a repeated call from replacing a dialog that may already be
        // showing.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
    }
    /**
     * Depends on initLoadingDialog having run in onCreate; when the dialog is already visible, a
     * call only changes its message.
     */
    protected void showLoading(String message){
        loadingDialog.setMessage(message);
        if(loadingDialog.isShowing()){
            return;
        }
        loadingDialog.show();
    }

    protected void hideLoading(){
        loadingDialog.close();
    }

    protected void showToast(String message){
        ToastUtils.showShort(message);
    }

    protected void showRequestError(){
        showToast(getString(R.string.sys_request_error));
    }

    protected void showNote(String message,float textSize){
        BitmapFactory.decodeFile("ss");

        // Only tv_mvvm_note is changed, and textSize is read as dip.
        TextView noteView = findViewById(R.id.tv_mvvm_note);
        if(noteView != null){
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(message);
            noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade runs after every finish, including the one triggered by the title back button.
        overridePendingTransition(R.anim.fade_out,R.anim.fade_in);
    }


    protected abstract E createViewModel();

    protected abstract void initData(Bundle savedInstanceState);

    public abstract int getContentViewLayoutID();
}
