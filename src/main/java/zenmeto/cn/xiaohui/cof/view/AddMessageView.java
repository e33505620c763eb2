package zenmeto.cn.xiaohui.cof.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;

/**
 * The notice publishing screen, as its presenter sees it.
 */
public interface AddMessageView extends BaseView {
    /**
     * One picture or file is uploaded; url is where the server keeps it.
     */
    void uploadImageSuccess(String url);

    void uploadImageFail(String msg);

    void addMessageSuccess();

    void addMessageFail(String msg);

    void showLoading(int tips);
}
