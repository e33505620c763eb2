/*
 * Fills MainActivity's tabIndex from the launch intent's int extra "p". The current tabIndex is
 * used as the default, so it is kept when the extra is absent.
 */
package zenmeto.cn.xiaohui.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.tabIndex = substitute.getIntent().getIntExtra("p", substitute.tabIndex);
  }
}
