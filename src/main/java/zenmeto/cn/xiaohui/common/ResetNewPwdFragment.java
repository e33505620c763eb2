/*
 * Second step of the reset: it takes the mobile number and verification code from its arguments,
 * asks for a new password, and submits all three through UserApiService.resetPassword, reporting
 * the result as a toast. The back control asks the host to return to the first step; the host must
 * implement OnFragmentBackactionListener. Views are bound in onCreateView and released in
 * onDestroyView through the stored Unbinder.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ResetNewPwdFragment extends Fragment {

    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    private static final String MOBILE_KEY = "mobile";
    private static final String CODE_KEY = "code";
    /**
     * Stays null if the fragment was created without arguments.
     */
    private String mobile;
    private String code;
    @BindView(R.id.et_newPwd) EditText etNewPwd;
    @BindView(R.id.iv_showPwd) ImageView ivShowPwd;
    @BindView(R.id.rl_newPwd)
    RelativeLayout rlNewPwd;
    @BindView(R.id.btn_finish) Button btnFinish;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    private OnFragmentBackactionListener backListener;
    private Unbinder unbinder;

    @OnClick({R.id.btn_finish,com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view){
        switch (view.getId()){
            case R.id.btn_finish:
                String newPwd=etNewPwd.getText().toString();
                // Only blankness is checked; any non-blank password is sent as typed.
                if(StringUtils.isBlank(newPwd)){
                    showMessage(getStr(R.string.reset_newpwd));
                    return;
                }
                // Success and failure both only show a toast; this fragment stays on screen either
                // way.
                UserApiService.getInstance().resetPassword(mobile, code, newPwd, this::showResetSuccess, this::showResetFailure);
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
                // The host replaces this fragment with a fresh first step.
                backListener.onFragmentBack();
                break;
        }
    }

    private void showResetSuccess(){
        showMessage(getStr(R.string.resetpwd_success));
    }

    /**
     * The server message is formatted into the failure string; the numeric code is not shown.
     */
    private void showResetFailure(int code,String msg){
        showMessage(getStr(R.string.resetpwd_fail,msg));
    }


    /**
     * Values go into the arguments bundle so they survive the framework recreating the fragment,
     * which always uses the empty constructor.
     */
    public static ResetNewPwdFragment newInstance(String mobile,String code) {
        ResetNewPwdFragment fragment = new ResetNewPwdFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_KEY, mobile);
        args.putString(CODE_KEY, code);
        fragment.setArguments(args);
        return fragment;
    }

    public ResetNewPwdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile = getArguments().getString(MOBILE_KEY);
            code = getArguments().getString(CODE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_reset_new_pwd, container, false);
        // The Unbinder is kept so onDestroyView can release the view references.
        unbinder = ButterKnife.bind(this,view);
        int color= CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnFinish.setBackgroundColor(color);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentBackactionListener, otherwise attaching fails at once.
        if(!(context instanceof  OnFragmentBackactionListener)){
            throw new RuntimeException(context.toString()+" must implement OnFragmentBackactionListener");
        }
        backListener= (OnFragmentBackactionListener) context;
    }

    private static void showToast(String message){
        ToastUtils.showShort(message);
    }

    /**
     * Posting to the main looper lets the reset callbacks show a toast from any thread.
     */
    protected void showMessage(String message){
        new Handler(Looper.getMainLooper()).post(()->{
            showToast(message);
        });
    }

    /**
     * Returns an empty string when the activity is gone or finishing, so late callbacks still
     * format safely.
     */
    public String getStr(int resId, Object... objects){
        if(getActivity()==null||getActivity().isFinishing()||getActivity().isDestroyed()){
            return "";
        }
        return getActivity().getString(resId,objects);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, after which the back click in onClicks would find no listener.
        backListener=null;
    }

    /**
     * This interface must be implemented by activities that contain this
     */
    public interface OnFragmentBackactionListener {
        void onFragmentBack();
    }
}
