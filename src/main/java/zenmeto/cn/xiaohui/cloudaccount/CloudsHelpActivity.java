/*
 * Screen at route /cloud/helps. It lists help entries built by CloudAccountFragmentHandlerFactory
 * and opens each entry's page through the /h5/webview route. A tap adds settitleonce=true to the
 * entry's URL. It passes a title made of the entry title followed by the help suffix, with
 * hadSetTitle set to true.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.yunbiaoju.online.R;

import java.util.List;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/cloud/helps")
public class CloudsHelpActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    CloudHelpAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_clouds_help);
        setDefaultBack(toolbarBack);

        // The application context is used, so building the entries does not depend on this
        // activity's context.
        List<CloudHelpBean> cloudHelpBeans =
                CloudAccountFragmentHandlerFactory.getCloudHelpBeans(getApplicationContext());

        adapter = new CloudHelpAdapter(this, cloudHelpBeans);
        adapter.setDetailClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Ignores taps on views whose tag is not a CloudHelpBean, including views with no
                // tag.
                if (view.getTag() == null || !(view.getTag() instanceof CloudHelpBean)) {
                    return;
                }
                CloudHelpBean bean = (CloudHelpBean) view.getTag();
                // Existing query parameters are kept. For example, a query x=1 becomes
                // x=1&settitleonce=true.
                Uri uri = Uri.parse(bean.url).
                        buildUpon()
                        .appendQueryParameter("settitleonce", "true").build();

                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url",uri.toString())
                        .withString("title",bean.title+"帮助")
                        .withBoolean("hadSetTitle",true)
                        .navigation();

            }
        });
        // Lays rows out in a single vertical, non-reversed column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
