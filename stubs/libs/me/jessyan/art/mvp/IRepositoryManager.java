package me.jessyan.art.mvp;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): hands out repositories (IModel classes with a
 * constructor taking this manager) and Retrofit services.
 */
public interface IRepositoryManager {
    <T extends IModel> T createRepository(Class<T> repository);

    <T> T createRetrofitService(Class<T> service);
}
