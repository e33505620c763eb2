/*
 * Fills a ScanActivity's fields from the intent that started it: the extra "type" goes to
 * scanType2, "fileid" to fileId and "file_type" to fileType, and each is null when its extra is
 * absent.
 */
package zenmeto.cn.xiaohui.scan;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ScanActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ScanActivity; any other object makes this cast throw
    // ClassCastException.
    ScanActivity substitute = (ScanActivity)target;
    substitute.scanType2 = substitute.getIntent().getStringExtra("type");
    substitute.fileId = substitute.getIntent().getStringExtra("fileid");
    substitute.fileType = substitute.getIntent().getStringExtra("file_type");
  }
}
