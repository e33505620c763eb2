/*
 * Copies the web-link share extras from the target activity's launching intent into that
 * activity's public fields, so inject must run with an activity whose intent is already set.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareConversationListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the SerializationService through ARouter and keeps it in the field; the extras read
    // below are plain strings and a boolean.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is given anything other than a
    // ShareConversationListActivity.
    ShareConversationListActivity substitute = (ShareConversationListActivity)target;
    substitute.forwardUrlTitle = substitute.getIntent().getStringExtra("forwardurl_title");
    substitute.forwardUrlDesc = substitute.getIntent().getStringExtra("forwardurl_desc");
    substitute.forwardUrlLink = substitute.getIntent().getStringExtra("forwardurl_url");
    substitute.forwardUrlImagePath = substitute.getIntent().getStringExtra("forwardurl_imagepath");
    // A missing boolean extra leaves isForwardUrl at its current value, while each missing string
    // extra sets its field to null.
    substitute.isForwardUrl = substitute.getIntent().getBooleanExtra("isforwardurl", substitute.isForwardUrl);
  }
}
