/*
 * Singleton wrapper around Glide that checks the Context, Activity or Fragment before starting a
 * load, and logs instead of loading when it is unusable. Two overloads load a URL or local path,
 * and two load a resource id cropped to a circle.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * description：Glide加载工具单例类
 */
public class GlideLoadUtils {
    private String TAG ="ImageLoader";
   /**
    * Holder idiom: INSTANCE is built when GlideLoadUtilsHolder is first loaded, which happens on
    * the first getInstance call and is guarded by class initialization.
    */
   public static GlideLoadUtils getInstance(){
       return GlideLoadUtilsHolder.INSTANCE;
   }
    private static class GlideLoadUtilsHolder{
       private static final GlideLoadUtils INSTANCE =new GlideLoadUtils();
   }

    /**
     * 直接根据URL加载图片
     * @param url 图片的链接或者本地路径
     * @param imageView 需要加载到的控件
     */
    public void glideLoad(Context context,String url, ImageView imageView){

        if(context!=null) {
            // Calls passing an Activity go to the Activity overload, the more specific type, not
            // to this one.
            Glide.with(context).load(url).into(imageView);
        }else {
            LogUtils.v(TAG,"Picture loading failed,context is null");
        }

    }



    @TargetApi(17)
    public void glideLoad(Activity context, String url, ImageView imageView) {
        // Glide refuses to start a load for a destroyed Activity, so this check skips the load
        // instead; isDestroyed needs API 17.
        if(!context.isDestroyed()) {
            Glide.with(context).load(url).into(imageView);
        }else {
            LogUtils.v(TAG,"Picture loading failed,activity is Destroyed");
        }
    }


    /**
     * 加载本地图片，将图片加载成一个圆形的头像
     *
     * @param fragment  context
     * @param imageView 需要加载到的控件
     * @param id        资源ID
     */
    public void glideLoad(Fragment fragment, ImageView imageView, int id) {
        // getActivity is null while the fragment is detached, and Glide.with(fragment) cannot
        // start a load then.
        if (fragment != null && fragment.getActivity()!=null) {
            GlideApp.with(fragment).load(id).circleCrop().into(imageView);
        } else {
            LogUtils.v(TAG,"Picture loading failed,fragment is null");
        }
    }

    /**
     * 加载本地图片，将图片加载成一个圆形的头像
     *
     * @param activity  activity
     * @param imageView 需要加载到的控件
     * @param id        资源ID
     */
    public void glideLoad(Activity activity, ImageView imageView, int id) {
        if (activity != null && !activity.isDestroyed()) {
            GlideApp.with(activity).load(id).circleCrop().into(imageView);
        } else {
            LogUtils.v(TAG,"Picture loading failed,activity is null");
        }
    }

}
