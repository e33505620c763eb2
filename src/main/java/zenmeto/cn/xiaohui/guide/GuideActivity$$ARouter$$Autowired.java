/*
 * Copies the "type" int extra of GuideActivity's launch intent into guideType, keeping the field's
 * current value when the extra is missing; the serialization service is looked up first.
 */
package zenmeto.cn.xiaohui.guide;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuideActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuideActivity substitute = (GuideActivity)target;
    substitute.guideType = substitute.getIntent().getIntExtra("type", substitute.guideType);
  }
}
