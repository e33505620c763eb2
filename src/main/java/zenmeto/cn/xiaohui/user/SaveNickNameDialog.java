/*
 * Bottom-to-top animated dialog for entering a new nickname, tied to an EditUserNicknameActivity
 * that is also used to show toasts. onCreate inflates the layout, makes the window full width and
 * centered, and wires the save, cancel and outside-touch handling. A non-empty entry is handed to
 * the listener set with setSaveListener. Saving never dismisses the dialog itself, so closing it
 * after a save is left to that listener.
 */
package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * @description: 修改昵称的弹出框.
 */
public class SaveNickNameDialog extends Dialog {

    private final EditUserNicknameActivity activity;
    private NickNameListener saveListener;

    public SaveNickNameDialog(@NonNull EditUserNicknameActivity ctx) {
        super(ctx, R.style.DialogWindowAnimBottomToTop);
        this.activity = ctx;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View container = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_nickname, null);
        setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        View btnSave = container.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //这里的意思是显示在EditText里面的内容
                String nickName = ((EditText) findViewById(R.id.user_nickname)).getText().toString();
                // Only an empty entry is rejected with a toast; a name made only of spaces is not
                // empty and goes to the listener as typed.
                if (TextUtils.isEmpty(nickName)) {
                    //显示还是 activity 上下文.
                    activity.displayToast(activity.getString(R.string.user_nickname_update_input_hint));
                    return;
                }
                // With no listener set, a valid name is silently ignored.
                if (saveListener != null) {
                    saveListener.callback(nickName);
                }
            }
        });
        View btnCancel = container.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Any touch on the bg view closes the dialog; returning false leaves the event unconsumed.
        container.findViewById(R.id.bg).setOnTouchListener((v, event) -> {
            dismiss();
            return false;
        });
        // Every touch on the content panel is consumed here.
        container.findViewById(R.id.rl_content).setOnTouchListener((v, event) -> true);
        // The save button is filled with the skin's title bar color and given 8 dp rounded
        // corners, replacing any background from the layout.
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(8));
        gradientDrawable.setColor(color);
        btnSave.setBackground(gradientDrawable);
    }

    public void setSaveListener(NickNameListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface NickNameListener {
        void callback(String nickName);
    }
}
