/*
 * Holds a model and a view, and hands out a dynamic proxy of the view instead of the view itself.
 * Each call on the proxy goes through NotNullHandler, which forwards it only while a view is still
 * bound. bindModeAndView must run before getView returns anything but null. After onDettach, proxy
 * calls are logged and return null instead of reaching the view. Subscriptions gathered in
 * disposables are released together by dispose().
 */
package zenmeto.cn.xiaohui.cof.base;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import zenmeto.cn.xiaohui.cof.util.BaseSchedulerProvider;
import zenmeto.cn.xiaohui.cof.util.SchedulerProvider;

public class BasePresenter<M extends BaseModel,V extends BaseView> {

    private static final String TAG = "BasePresenter";

    protected BaseSchedulerProvider schedulerProvider=SchedulerProvider.getInstance();
    protected CompositeDisposable disposables;
    private M model;
    /**
     * The real view that the proxy forwards to; onDettach sets it to null, and the proxy keeps
     * existing after that.
     */
    private V boundView;
    /**
     * Null until bindModeAndView runs; getView returns this proxy, never boundView.
     */
    protected V viewProxy;

    public BasePresenter() {
        disposables=new CompositeDisposable();
    }

    public void dispose(){
        disposables.dispose();
    }

    /**
     * 1、绑定相关的MVP实体
     * 2、构建一个View接口的动态代理，确保每个View接口的方法执行之前都会判断当前Presenter是否已经和View取得绑定
     * */
    public void bindModeAndView(M model,V view){
        // getInterfaces returns only the interfaces the concrete view class declares itself, not
        // those of its superclasses, so V must be declared directly on the view class for the cast
        // of the proxy to hold.
        this.model = model;
        boundView = view;
        // 构建动态代理，这里需要获取View实现的所有接口
        viewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),new NotNullHandler());
    }

    public V getView() {
        return viewProxy;
    }

    public M getModel(){
        return model;
    }

    public void onDettach(){
        if(boundView!=null){
            boundView=null;
        }
    }


    /**
     * 非空动态代理实现类
     */
    public class NotNullHandler implements InvocationHandler{

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            // Reads boundView on every call, so a detach takes effect on the very next view call
            // without rebuilding the proxy.
            if(boundView!=null){
                    try {
                        // If the view method throws, the exception is printed and the call falls
                        // through to return null instead of propagating.
                        return method.invoke(boundView, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }else{
                Log.e(TAG, "什么都没执行~~~~~~~~~~~~~");
            }
            return null;
        }
    }
}
