/*
 * Shows a dialog, animated from bottom to top, where the user types a new tag name and saves it.
 * Save passes non-empty text to the listener given to setSaveListener, while an empty field shows
 * a toast instead. Cancel, or a touch on the background, dismisses the dialog. Touches on the
 * content area are consumed so they do not reach the background. The save button gets a rounded
 * background in the current skin's title bar color.
 */
package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class AppendNewTagDialog extends Dialog {

    public interface AppendNewTagDialogListener{
        void onAppendNewUserTag(String tagName);
    }

    /**
     * May be null, in which case save does nothing beyond the empty check. Set through
     * setSaveListener.
     */
    private AppendNewTagDialogListener listener;

    public AppendNewTagDialog(@NonNull Context context) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the window layout set just below decides the dialog's
        // width.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_user_tag, null);
        setContentView(contentView);
        Window window = getWindow();
        if(window != null){
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        View btn_save = contentView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.user_nickname);
                String tagName = editText.getText().toString();
                // Save never dismisses the dialog itself; with a non-empty name it only calls the
                // listener.
                if(TextUtils.isEmpty(tagName)){
                    ToastUtils.showShort("标签不能为空，请检查");
                }else {
                    if(listener != null){
                        listener.onAppendNewUserTag(tagName);
                    }
                }
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.bg).setOnTouchListener(this::onBackgroundTouch);
        contentView.findViewById(R.id.rl_content).setOnTouchListener(AppendNewTagDialog::onContentTouch);
        // The skin color is read once here in onCreate and applied to a fresh drawable with 8dp
        // corners.
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(8));
        gradientDrawable.setColor(color);
        btn_save.setBackground(gradientDrawable);
    }

    /**
     * 内容区域消费触摸事件，不传给背景
     */
    private static boolean onContentTouch(View v , MotionEvent event){

        return true;
    }

    /**
     * Dismisses on any touch event that reaches the background, including the first down event,
     * and returning false leaves the event unconsumed.
     */
    private boolean onBackgroundTouch(View v , MotionEvent event){
        dismiss();
        return false;
    }

    public void setSaveListener(AppendNewTagDialogListener listener){
        this.listener = listener;
    }
}
