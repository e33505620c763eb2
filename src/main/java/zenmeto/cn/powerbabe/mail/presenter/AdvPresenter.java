/*
 * Presenter bound to an AdvRepository. The repository comes from the app component's repository
 * manager and is handed to BasePresenter, and the component itself is kept in a field.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import zenmeto.cn.powerbabe.mail.model.AdvRepository;

public class AdvPresenter extends BasePresenter<AdvRepository> {
    private RxErrorHandler errorHandler;
    private AppComponent appComponent;
    private RxPermissions permissions;

    public AdvPresenter(AppComponent component) {
        // Java requires the super call first, so the repository is created inline there and
        // appComponent is assigned only afterwards.
        super(component.repositoryManager().createRepository(AdvRepository.class));
        this.appComponent=component;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }
}
