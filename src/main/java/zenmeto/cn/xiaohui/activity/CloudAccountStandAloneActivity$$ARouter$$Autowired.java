/*
 * Fills the @Autowired type field of a CloudAccountStandAloneActivity from its Intent's "type"
 * extra; the target must be that activity or the cast fails.
 */
package zenmeto.cn.xiaohui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Entity dispatcher generate by ARouter.
 */
public class CloudAccountStandAloneActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The serialization service is looked up through ARouter on each injection.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CloudAccountStandAloneActivity substitute = (CloudAccountStandAloneActivity)target;
        substitute.type = substitute.getIntent().getStringExtra("type");
    }
}
