/*
 * Base for screens with a shared rounded title bar above a content area supplied by the subclass.
 * onCreate installs the common layout and looks up the bar's views. It then calls the subclass's
 * initContent, which is expected to call one of the setTitleAndContentLayoutId overloads, and only
 * then wires the click handlers. The back icon and back text both finish the screen, while the
 * more and finish buttons forward to hooks a subclass in this package can override.
 */
package zenmeto.cn.xiaohui.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public abstract class BaseDesktopTitleActivity extends BaseActivity {

    private TextView backTextView;
    private TextView titleView;
    private TextView finishTextView;
    private ImageView backButton;
    private ImageView moreButton;
    private LinearLayout titleBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_desktop_title_bar_round);
        backTextView = findViewById(R.id.tv_toolbar_back);
        titleView = findViewById(R.id.toolbar_title);
        finishTextView = findViewById(R.id.toolbar_finish);
        backButton = findViewById(com.yunbiaoju.online.R.id.toolbar_back);
        moreButton = findViewById(com.yunbiaoju.online.R.id.toolbar_more);

        int headerBg = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());

        // Placeholder text shown until setTitleAndContentLayoutId sets the real title.
        titleView.setText("title");

        // Views are looked up before this call so initContent can use them. Listeners are bound
        // afterwards, so clicks are not handled until initContent returns.
        initContent();
        bindClickListeners();
    }

    protected abstract void initContent();

    private void bindClickListeners() {
        backButton.setOnClickListener(this::onBackButtonClick);
        backTextView.setOnClickListener(this::onBackTextClick);
        moreButton.setOnClickListener(this::onMoreButtonClick);
        finishTextView.setOnClickListener(this::onFinishTextClick);
    }

    private void onBackButtonClick(View view){
        finish();
    }
    private void onBackTextClick(View view){
        finish();
    }
    private void onMoreButtonClick(View view){
        onMoreAction();
    }
    private void onFinishTextClick(View view){
        onFinishAction();
    }
    /**
     * Package-private no-op hooks; only subclasses in this package can override them.
     */
    void onFinishAction(){

    };
    void onMoreAction(){

    };

    public void setTitleAndContentLayoutId(String title,int resId,String buttonString){
        // Sets the right-hand button text before inflating the content, then defers to the
        // two-argument version.
        finishTextView.setText(buttonString);
        setTitleAndContentLayoutId(title,resId);
    }
    public void setTitleAndContentLayoutId(String title,int resId,int buttonIcon){
        // Replaces the back button image, then inflates the content as in the two-argument
        // version.
        backButton.setImageResource(buttonIcon);
        setTitleAndContentLayoutId(title,resId);
    }

    public void setTitleAndContentLayoutId(String title,int resId){
        LayoutInflater inflater = getLayoutInflater();
        // Passing a non-null root makes inflate attach the content to the title bar's grandparent
        // container, so it appears alongside the bar.
        View inflate = inflater.inflate(resId, (ViewGroup) titleView.getParent().getParent());
        titleView.setText(title);
    }
}
