package zenmeto.cn.xiaohui.noticeboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The notice board on a screen of its own, as opened from the home page ("from_home"), with a
 * back button.
 */
public class NoticeBoardActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);
        if (savedInstanceState == null) {
            boolean fromHome = getIntent().getBooleanExtra("from_home", false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_notice_board, NoticeBoardFragment.newInstance(fromHome, true))
                    .commit();
        }
    }
}
