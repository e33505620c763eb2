package me.jessyan.art.mvp;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): one repository instance per class, built
 * through its (IRepositoryManager) constructor, and one Retrofit service proxy per interface.
 * The app's services take the full URL of every call (@Url), so the base URL only completes
 * Retrofit's configuration and points at this machine.
 */
public class RepositoryManager implements IRepositoryManager {
    private static final String BASE_URL = "http://127.0.0.1/";
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> repositories = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public RepositoryManager(Gson gson) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        this.retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Override
    public synchronized <T extends IModel> T createRepository(Class<T> repository) {
        Object instance = repositories.get(repository);
        if (instance == null) {
            try {
                instance = repository.getConstructor(IRepositoryManager.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(repository.getName()
                        + " needs a public constructor taking IRepositoryManager", e);
            }
            repositories.put(repository, instance);
        }
        return repository.cast(instance);
    }

    @Override
    public synchronized <T> T createRetrofitService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            instance = retrofit.create(service);
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
