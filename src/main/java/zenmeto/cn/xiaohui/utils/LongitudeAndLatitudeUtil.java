/*
 * Fetches the device position through the AMap location client and hands one-shot results to
 * registered listeners. startLocation queues a listener and, unless a request is already pending,
 * rebuilds the client, which starts a new request. onLocationChanged clears the pending flag and
 * stores the position converted from GCJ-02 to WGS-84 as strings. It then notifies and removes
 * every listener queued at that moment. Stored coordinates stay until the next successful result
 * and are read through the getters or as JSON.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LongitudeAndLatitudeUtil implements AMapLocationListener {
   public static final String TAG = "LongiAndLatdeUtil";
   /**
    * Shared by getInstance; the public constructor still lets callers build independent instances,
    * each with its own client.
    */
   private static LongitudeAndLatitudeUtil instance;

   private String longitude;//经度
   private String latitude;//纬度
   private AMapLocationClient locationClient;//定位sdk客户端
   /**
    * True from startLocation until the next location callback; while true, further startLocation
    * calls only queue their listener.
    */
   private boolean locating = false;
   /**
    * CopyOnWriteArrayList iterators walk a snapshot, so onLocationChanged can remove each listener
    * from the list while iterating, and listeners added during a callback wait for the next
    * result.
    */
   private CopyOnWriteArrayList<UpdateLocationListener> listeners = new CopyOnWriteArrayList<>();

   /**
    * Building the instance already starts a request, with no listener queued and locating left
    * false.
    */
   public LongitudeAndLatitudeUtil(){
      // 初始化定位
      initLocationClient();
   }

   public static LongitudeAndLatitudeUtil getInstance(){
      if(instance == null){
         synchronized (LongitudeAndLatitudeUtil.class){
            if(instance == null){
               instance = new LongitudeAndLatitudeUtil();
            }
         }
      }
      return instance;
   }


   @Deprecated
   public void setUpdateLocationListener(UpdateLocationListener listener){
      startLocation(listener);
   }

   public void startLocation(UpdateLocationListener listener){
      listeners.add(listener);
      if(locating){
         return;
      }
      locating = true;
      initLocationClient();
   }

   /**
    * Stops and destroys the shared client regardless of other queued listeners; the next
    * startLocation builds a fresh one.
    */
   public void stopLocation(UpdateLocationListener listener){
      locating = false;
      locationClient.stopLocation();
      locationClient.onDestroy();
      listeners.remove(listener);
   }

   @Deprecated
   public void remove(UpdateLocationListener listener){
      stopLocation(listener);
   }
   
   /**
    * Returns a fixed JSON text with both coordinates set to 0.
    */
   public String getDefaultErrorJsonStr(){
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("longitude",0);
         jsonObject.put("latitude",0);
      } catch (JSONException e) {
         e.printStackTrace();
         return "";
      }

      return jsonObject.toString();
   }
   
   /**
    * Before any successful result both fields are null, and org.json's put removes a key given a
    * null value, so the result is then "{}".
    */
   public String getLocationJsonStr(){
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("longitude",longitude);
         jsonObject.put("latitude",latitude);
      } catch (JSONException e) {
         e.printStackTrace();
         return "";
      }

      return jsonObject.toString();
   }
   public String getLongitude(){
      return longitude;
   }
   
   public String getLatitude(){
      return latitude;
   }
   
   /**
    * Any previous client is stopped and destroyed before being replaced, so at most one client of
    * this instance is active.
    */
   private void initLocationClient(){
      if(locationClient != null){
         locationClient.stopLocation();
         locationClient.onDestroy();
      }
      locationClient = new AMapLocationClient(XiaohuiApp.getApp());
      //定位的option设置
      AMapLocationClientOption locationOption = new AMapLocationClientOption();
      locationClient.setLocationListener(this);
      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      // 1000 * 60 * 180 = 10,800,000 ms; because locating is cleared on each callback, any later
      // result only reaches listeners queued since the previous one.
      locationOption.setInterval(1000 * 60 * 180l);//3小时定位一次
      locationOption.setMockEnable(true);//允许mock定位
      locationOption.setWifiScan(true);//扫描周围wifi设备
      locationOption.setGpsFirst(true);//如果gps可用,直接返回，否则再wifi定位
      locationOption.setGpsFirstTimeout(10000);//gps可用timeout
      
      locationOption.setHttpTimeOut(10 * 1000);//网络定位请求超时
      locationOption.setLocationCacheEnable(false);//不使用定位缓存
      locationClient.setLocationOption(locationOption);
      
      // 重新开始定位
      locationClient.stopLocation();
      locationClient.startLocation();
   }

   @SuppressLint("SimpleDateFormat")
   @Override
   public void onLocationChanged(AMapLocation loc) {
      // Cleared first so a listener that calls startLocation from its callback gets a new request
      // instead of only being queued.
      locating = false;
      // A null result is reported to each queued listener as the generic failure string.
      if (loc == null) {
         CopyOnWriteArrayList<UpdateLocationListener> arrayList = listeners;
         synchronized (LongitudeAndLatitudeUtil.class){
            Iterator<UpdateLocationListener> iterator = arrayList.iterator();
            while(iterator.hasNext()){
               UpdateLocationListener listener = iterator.next();
               listener.updateFail(XiaohuiApp.getApp().getString(R.string.getlatlongtitude_fail));
               arrayList.remove(listener);
            }
         }
         return;
      }

      if(loc.getErrorCode() == 0){
         // 获取当前定位结果来源
         loc.getLocationType();
         double latitude = loc.getLatitude();// 获取纬度
         double longitude = loc.getLongitude();// 获取经度
         //获取定位精度
         loc.getAccuracy();
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date = new Date(loc.getTime());
         String locationInfo = df.format(date);

         // GCJ-02坐标转换为WGS-84坐标
         HashMap<String, Double> map = Gcj2Wgs.getInstance().delta(latitude, longitude);
         this.longitude = String.valueOf(map.get("lon"));
         this.latitude = String.valueOf(map.get("lat"));

         // The log line shows the unconverted GCJ-02 values from the locals, not the stored WGS-84
         // fields, with the time formatted as yyyy-MM-dd HH:mm:ss.
         LogUtils.v("robin","onLocationChanged: "+"time"+locationInfo+
            "latitude:"+latitude+
            "longtitude:"+longitude+
            "address:"+loc.getAddress());
         CopyOnWriteArrayList<UpdateLocationListener> arrayList = listeners;
         synchronized (LongitudeAndLatitudeUtil.class){
            Iterator<UpdateLocationListener> iterator = arrayList.iterator();
            while(iterator.hasNext()){
               UpdateLocationListener listener = iterator.next();
               listener.updateSuc();
               arrayList.remove(listener);
            }
         }

      }else{
         String msg = getErrorMessage(loc.getErrorCode());
         CopyOnWriteArrayList<UpdateLocationListener> arrayList = listeners;
         Iterator<UpdateLocationListener> iterator = arrayList.iterator();
         while(iterator.hasNext()){
            UpdateLocationListener listener = iterator.next();
            listener.updateFail(msg);
            arrayList.remove(listener);
         }

         Log.e("robin","Amaperror,errorcode: "+loc.getErrorCode()+"errorinfo: "+loc.getErrorInfo());
      }
   }

   /**
    * Codes 2, 3, 4, 9, 12, 13, 14, 18 and 19 each map to their own string resource; any other code
    * is logged and gets the unknown-error string.
    */
   private String getErrorMessage(int errorCode){
      String msg = "";
      switch (errorCode){
         case 2:
            msg = XiaohuiApp.getApp().getString(R.string.location_twoerrocode);
            break;
         case 3:
            msg = XiaohuiApp.getApp().getString(R.string.location_threerrocode);
            break;
         case 4:
            msg = XiaohuiApp.getApp().getString(R.string.location_fourerrocode);
            break;
         case 18:
            msg = XiaohuiApp.getApp().getString(R.string.location_eightteenerrocode);
            break;
         case 19:
            msg = XiaohuiApp.getApp().getString(R.string.location_nineteenerrocode);
            break;
         case 12:
            msg = XiaohuiApp.getApp().getString(R.string.location_twelerrocode);
            break;
         case 13:
            msg = XiaohuiApp.getApp().getString(R.string.location_thirteenerrocode);
            break;
         case 9:
            msg = XiaohuiApp.getApp().getString(R.string.location_nineerrocode);
            break;
         case 14:
            msg = XiaohuiApp.getApp().getString(R.string.location_fourteenerrocode);
            break;
         default:
            LogUtils.v("robin","handleErrCode: " +errorCode);
            msg =  XiaohuiApp.getApp().getString(R.string.location_unknownnerrocode);
            break;
      }
      return msg;
   }

   /**
    * A queued listener receives one of these calls for the next result and is then removed;
    * updateSuc carries no data, so results are read from the getters.
    */
   public interface UpdateLocationListener{
      public void updateFail(String errmsg);

      public void updateSuc();
   }
}
