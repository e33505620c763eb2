package zenmeto.cn.xiaohui.im;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.system.BaseApplication;

/** The parts of the app's Application the chat store uses: BaseApplication's instance and Cxt. */
public class ImTestApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Cxt.set(this);
    }
}
