package zenmeto.cn.powerbabe.mail.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * The mail module's repository for AdvPresenter. It makes no calls of its own yet; the manager is
 * kept as in the other mail repositories, to create Retrofit services.
 */
public class AdvRepository implements IModel {
    private IRepositoryManager repositoryManager;

    public AdvRepository(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }
}
