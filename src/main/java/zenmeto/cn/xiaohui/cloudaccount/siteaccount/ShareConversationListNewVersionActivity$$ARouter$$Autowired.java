/*
 * When ARouter injects ShareConversationListNewVersionActivity, copies the body, data, data-type,
 * _callback_method and _send_success_url_callback string extras straight into its same-named
 * public fields, without decoding them.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareConversationListNewVersionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes target is that activity; any other object throws ClassCastException.
    ShareConversationListNewVersionActivity substitute = (ShareConversationListNewVersionActivity)target;
    substitute.body = substitute.getIntent().getStringExtra("body");
    substitute.data = substitute.getIntent().getStringExtra("data");
    substitute.dataType = substitute.getIntent().getStringExtra("data-type");
    substitute.callbackMethod = substitute.getIntent().getStringExtra("_callback_method");
    substitute.sendSuccessUrlCallback = substitute.getIntent().getStringExtra("_send_success_url_callback");
  }
}
