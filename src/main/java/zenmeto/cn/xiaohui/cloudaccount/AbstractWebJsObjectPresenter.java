/*
 * Shows a short toast through ToastUtils, from a text or a string resource, but only while
 * getContext() returns non-null.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.blankj.utilcode.util.ToastUtils;

public abstract class AbstractWebJsObjectPresenter implements IWebJsObjectPresenter{


    @Override
    public void shortToast(String content) {
        if(null!=getContext()){
            ToastUtils.showShort(content);
        }
    }

    @Override
    public void shortToast(int strId) {
        if(null!=getContext()){
            ToastUtils.showShort(strId);
        }
    }
}
