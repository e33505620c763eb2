/*
 * A confirm dialog with a title, message text and two buttons, or, in MODE_INPUT, a text box with
 * a live character counter instead of the top section. Setters store their value in a field and
 * update a view only if it already exists, so builder calls made before show are kept and replayed
 * by onCreate once the views are found. Each button runs its registered listener, or dismisses the
 * dialog when none is set. The content setters also post a check of the rendered line count and
 * move the divider's top margin to fit.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.StringUtils;

/**
 * 带标题、内容与两按钮的对话框(基类) 业务特殊处理, 使用者可继承即可
 */
public class TwoButDialog extends Dialog implements View.OnClickListener {

    /**显示顶部布局, 隐藏中间布局**/
    public static final int MODE_SIMPLE=1;
    /**显示带输入框的对话框**/
    public static final int MODE_INPUT=3;


    private String cancelText = "取消";// 取消按钮文本
    private String confirmText = "确定";// 确认按钮文本
    private String titleText = "";// 标题
    private LinearLayout rootView;// 整个布局的容器
    private TextView cancelButton;// 取消
    private View divider;
    private TextView confirmButton;// 确定
    private TextView titleView;// 标题文本
    private TextView contentView;// 内容文本
    private View dividerLine;// 按钮分隔
    private boolean cancelVisible = true;// 取消按钮是否显示
    private boolean confirmVisible = true;// 确认按钮是否显示
    /**
     * Read only in onCreate, so isOnBack must be called before the dialog is first shown to have
     * any effect.
     */
    private boolean cancelableOnBack = false;// 是否可通过返回键或点击对话框外部取消
    private Window window;
    private OnTwoButDialogClickListener cancelListener;// 取消事件
    private OnTwoButDialogClickListener confirmListener;// 确定事件
    private SpannableString contentText;
    private Context context;
    /**
     * Fixed by the constructor. onCreate handles only MODE_SIMPLE and MODE_INPUT; any other value
     * leaves both layouts as the layout file sets them.
     */
    private int mode=MODE_SIMPLE;
    private EditText inputView;
    private TextView countView;
    private View middleLayout;
    private View topLayout;
    private int inputCount=0;

    public TwoButDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
    }

    public TwoButDialog(Context context,int mode) {
        super(context, R.style.alert_dialog);
        this.context = context;
        this.mode=mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view must be looked up before the stored values are replayed below, because the
        // setters skip views that are still null.
        setContentView(R.layout.two_but_dialog_layout);
        window = getWindow();
        window.setWindowAnimations(R.style.mydialog_Animation);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        dividerLine = findViewById(R.id.v_line);
        divider = findViewById(R.id.v_diver);
        inputView=(EditText)findViewById(R.id.et_message);
        countView=(TextView)findViewById(R.id.tv_num);
        middleLayout=findViewById(R.id.ll_middle);
        topLayout=findViewById(R.id.ll_top);
        if(mode==MODE_SIMPLE){
            middleLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        }else if(mode==MODE_INPUT){
            middleLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            // The watcher is added only in input mode, so countView is not updated in MODE_SIMPLE.
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    inputCount=charSequence.length();
                    // Shows the current length against 150, for example "(12/150)" after typing 12
                    // characters. Nothing here limits the input to that length.
                    countView.setText("("+inputCount+"/150)");
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        rootView = (LinearLayout) findViewById(R.id.root_view);
        // The dialog gets four fifths of the screen width: on a 1080 px wide screen, 1080 - 1080/5
        // = 864 px. Integer division rounds the removed fifth down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - (width / 5) * 1,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        rootView.setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Replays values set before creation, when the views were still null and only the fields
        // changed.
        setTitleText(titleText);
        setTwo_but_1Text(cancelText);
        setTwo_but_2Text(confirmText);
        setContentText(contentText);
        // Buttons are hidden after their text is set, because the text setters do not change
        // visibility.
        if (!confirmVisible) {
            gonBut_2();
        }
        if (!cancelVisible) {
            gonBut_1();
        }
        setCancelable(cancelableOnBack);
        setCanceledOnTouchOutside(cancelableOnBack);

    }

    /**
     * 设置标题, 为空时隐藏标题
     * @param titleText
     * @return
     */
    public TwoButDialog setTitleText(final String titleText) {
        this.titleText = titleText;
        // Before onCreate titleView is null, so the title is only stored. An empty title hides the
        // view instead of showing blank space.
        if (titleView != null) {
            if (!StringUtils.isEmpty(this.titleText)) {// 标题不为空
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            } else {// 标题为空
                titleView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置第一按钮文本
     * @param left_but_text
     */
    public TwoButDialog setTwo_but_1Text(final String left_but_text) {
        this.cancelText = left_but_text;
        if (cancelButton != null) {
            cancelButton.setText(this.cancelText);
        }

        return this;
    }

    /**
     * 设置第二按钮文本
     * @param the_but_text
     */
    public TwoButDialog setTwo_but_2Text(final String the_but_text) {
        this.confirmText = the_but_text;
        if (confirmButton != null) {
            confirmButton.setText(this.confirmText);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When a listener is set the dialog stays open, so the listener must call dismiss itself
        // if it should close.
        if (id == R.id.tv_cancel) {// 取消
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }


    public TwoButDialog setContentText(final String content_text) {
        // Stored as a SpannableString so onCreate can replay it through the other overload.
        contentText = SpannableString.valueOf(content_text);
        if (contentView != null) {
            contentView.setText(content_text);
            // The line count is read in a posted task rather than right after setText, when layout
            // may not have run yet. More than one line gives the divider a 12 dp top margin,
            // otherwise 23 dp.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    //显示了两行
                    if(contentView.getLineCount()>1){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
                        params.setMargins(0,DisplayUtil.dp2px(context,12),0,0);
                        divider.setLayoutParams(params);
                    } else{
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
                        params.setMargins(0,DisplayUtil.dp2px(context,23),0,0);
                        divider.setLayoutParams(params);
                    }
                }
            });
        }
        return this;
    }


    /**
     * Keeps the spans of styled text. onCreate always replays content through this overload
     * because the field has this type.
     */
    public TwoButDialog setContentText(final SpannableString content_text) {
        contentText=content_text;
        if (contentView != null) {
            contentView.setText(content_text);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    //显示了两行
                    if(contentView.getLineCount()>1){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
                        params.setMargins(0,DisplayUtil.dp2px(context,12),0,0);
                        divider.setLayoutParams(params);
                    } else{
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
                        params.setMargins(0,DisplayUtil.dp2px(context,23),0,0);
                        divider.setLayoutParams(params);
                    }
                }
            });
        }
        return this;
    }



    /**
     * 隐藏第一按钮(覆盖类有需用)
     */
    public TwoButDialog gonBut_1() {
        // The flag lets onCreate hide the button again if this runs before the views exist. Both
        // hide methods also hide the shared dividerLine.
        cancelVisible = false;
        if (dividerLine != null && cancelButton != null) {
            dividerLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 隐藏第二按钮(覆盖类有需用)
     */
    public TwoButDialog gonBut_2() {
        confirmVisible = false;
        if (dividerLine != null && confirmButton != null) {
            dividerLine.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置是否可通过返回键或点击对话框外部取消
     * @param boo 值
     */
    public TwoButDialog isOnBack(boolean boo) {
        cancelableOnBack = boo;
        return this;
    }

    /**
     * inputView exists only after onCreate, and its layout is visible only in MODE_INPUT.
     */
    public String getMessage(){
        return inputView.getText().toString();
    }

    /**
     * 得到 取消点击事件
     */
    public OnTwoButDialogClickListener getBut_1_ClickLister() {
        return cancelListener;
    }

    /**
     * 取消点击事件
     */
    public TwoButDialog setBut_1_ClickLister(OnTwoButDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * 得到 确定点击事件
     */
    public OnTwoButDialogClickListener getBut_2_ClickLister() {
        return confirmListener;
    }

    /**
     * 确定点击事件
     */
    public TwoButDialog setBut_2_ClickLister(OnTwoButDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Receives the dialog so the handler can read getMessage or dismiss it.
     */
    public interface OnTwoButDialogClickListener {
        void onClick(TwoButDialog dialog);
    }


}
