/*
 * Hosts the domain search screen. It reads the DomainAction from its launching intent and hands
 * its bound views to a SearchDomainsCommonHelp. When a login started from a chosen domain
 * succeeds, it passes that result back to its own caller and closes. For associate actions it also
 * creates a NeedLoginBizEntity, forwards lifecycle callbacks to it and checks the app's foreground
 * state on start and stop.
 */
package zenmeto.cn.xiaohui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yunbiaoju.online.R;

import java.io.Serializable;

import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.utils.ButterKnifeUtil;

@Deprecated
public class SearchRecommendActivity extends FragmentActivity {
    private DomainAction domainAction;
    @BindView(R.id.etKeyword)
    EditText etKeyword;
    @BindView(R.id.rvRecommendList)
    RecyclerView recyclerView;
    @BindView(R.id.tvSearchResultTip)
    TextView tvSearchResultTip;
    @BindView(R.id.tvToNext)
    TextView tvToNext;
    @BindView(R.id.tvSearchOrRecommendDomain)
    TextView tvSearchOrRecommendDomain;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    private NeedLoginBizEntity loginBizEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_search_recommend);
        ButterKnife.bind(this);
        tvToNext.setText("查找所有域名");
        // A missing extra gives null, which is not a DomainAssociateImpl, so the screen then runs
        // without the login entity.
        Serializable serializable = getIntent().getSerializableExtra(BaseDomainActivity.domainActionExtra);
        domainAction = (DomainAction) serializable;
        if (domainAction instanceof DomainAssociateImpl) {

            loginBizEntity = new NeedLoginBizEntity(this, -1);
            loginBizEntity.reloadPrimaryColor();
            loginBizEntity.onActivityCreate();

        }

        // The helper is not stored; the listeners it registers on the views keep it reachable for
        // as long as those views exist.
        new SearchDomainsCommonHelp(this, findViewById(R.id.ivBack), etKeyword, ivClear, recyclerView, tvSearchResultTip, tvToNext, tvSearchOrRecommendDomain, domainAction);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 13 is the one RecommendLoginAdapter uses for the login screen. A result there
        // finishes this screen only when it is OK, has data and LOGIN_RESULT is true. Other codes,
        // including 14 from the associate screen, go to the superclass.
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("LOGIN_RESULT", false)) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set for associate actions, so the destroy callback is skipped otherwise.
        if (loginBizEntity != null) {
            loginBizEntity.onActivityDestroy();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The start, post-create and stop hooks act only when onCreate created the entity, which
        // means only for associate actions.
        if (loginBizEntity != null) {
            AppStatusUtil.checkGoFront(this);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (loginBizEntity != null) {
            loginBizEntity.onActivityPostCreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loginBizEntity != null) {
            AppStatusUtil.checkGoBack(this);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ButterKnifeUtil.resetViewClickable();

    }


}
