/*
 * Lists the embedded apps available for login in a grid. An empty adapter is attached first and
 * filled once listSysEmbedment delivers its list, while errors go to handleBizError. The toolbar
 * back button closes the screen.
 */
package zenmeto.cn.xiaohui.embed;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SelectEmbedApp2LoginActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.gv_embedapps)
    GridView gvEmbedapps;
    private EmbedAppAdapter adapter;
    private EmbedAppService embedAppService = EmbedAppService.getInstance();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_embedapp_login);
        adapter = new EmbedAppAdapter(this);
        gvEmbedapps.setAdapter(adapter);
        embedAppService.listSysEmbedment(1, list -> onSysEmbedmentsLoaded(list), this::handleBizError);
    }

    private void onSysEmbedmentsLoaded(List list) {
        // The list is applied on the main thread because changing the adapter updates the
        // GridView.
        runOnUiThread(()->updateAdapter(list));
    }

    private void updateAdapter(List list){
        this.adapter.setList(list);
        // notifyDataSetChanged makes the grid redraw with the new list.
        this.adapter.notifyDataSetChanged();
    }

    @OnClick(com.yunbiaoju.online.R.id.toolbar_back)
    public void onClicks(View view){
        switch (view.getId()){
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
        }
    }
}
