package zenmeto.cn.xiaohui.noticeboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The notice board on a screen of its own, as opened from the home page ("from_home"), with a
 * back button. The notice tab's route (/index/notice_board, from pushes and the board's link) opens it.
 */
@Route(path = "/index/notice_board")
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
