/*
 * Copies NoticeDetailActivity's infoType and commentId from the launching Intent's extras when
 * ARouter injects the activity.
 */
package zenmeto.cn.xiaohui.noticeboard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NoticeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NoticeDetailActivity substitute = (NoticeDetailActivity)target;
    // infoType keeps its current value when the extra is missing, while commentId becomes null,
    // which initViews then checks.
    substitute.infoType = substitute.getIntent().getIntExtra("infoType", substitute.infoType);
    substitute.commentId = substitute.getIntent().getStringExtra("commentId");
  }
}
