/*
 * Lists the files of a one-to-one or group chat, adding a skin-colored top bar, a back button and
 * a search entry to the base list screen. Tapping search reopens the current intent against the
 * search screen, so that screen receives the same chat extras.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CoupleOrGroupFileListActivity extends AbstractCoupleOrGroupFileListActivity {
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.ll_bg_top)
    LinearLayout llbgTop;

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, R.id.li_search})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.li_search://搜索文件
                Intent intent = getIntent();
                // Only the class of the original intent changes, so every extra that chose the
                // chat and its files reaches the search screen; no_anim on both sides makes the
                // switch look instant.
                intent.setClass(this, CoupleOrGroupFileSearchListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
        }
    }


    @Override
    protected void initRecyclerView() {
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTop.setBackgroundColor(color);
        // Both checks set the same title; a group chat that is not many-to-one keeps the title
        // from the layout.
        if (!isFromGroup) {
            titleTxt.setText(R.string.more2one_chatfile_title);
        }
        if (isMoreToOneGroup) {
            titleTxt.setText(R.string.more2one_chatfile_title);
        }
        // Styling and title are applied first, then the base class builds the list.
        super.initRecyclerView();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_coupleorgroup_file_list;
    }

}
