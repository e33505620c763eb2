/*
 * Shows the people a notice's visibility setting applies to, taken from the MainMessageBean passed
 * as a serializable intent extra. initView titles the page "部分可见" when the access mode is 1 and
 * "不给谁看" for any other value. It lays the person list out in a five-column grid through
 * VisibleListAdapter.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.library.R;

import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;
import zenmeto.cn.xiaohui.noticeboard.adapter.VisibleListAdapter;

/**
 * 不给谁看 可见名单
 */

@Route(path="/noticeboard/NoticeVisibleListActivity")
public class NoticeVisibleListActivity extends BaseActivity{

    private LinearLayout backButton;

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        MainMessageBean mainMessageBean = (MainMessageBean) getIntent().getSerializableExtra("MainMessageBean");
        backButton = findViewById(R.id.llBack);
        TextView tvTitle = findViewById(R.id.tvTitle);
        RecyclerView recyclerView=findViewById(com.yunbiaoju.online.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        // Without the extra, the title and adapter are left unset, so the grid stays empty.
        if (mainMessageBean != null) {
            tvTitle.setText(mainMessageBean.getAccessMode()==1?"部分可见":"不给谁看");
            List<RequestPersonBean> person = mainMessageBean.getPerson();
            VisibleListAdapter adapter=new VisibleListAdapter(this,person);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * No presenter is used; the screen only displays data from the intent.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.activity_visible_list;
    }
}
