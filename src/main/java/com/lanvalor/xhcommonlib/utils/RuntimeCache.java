/*
 * Keeps a start time for each key in one shared ConcurrentHashMap so that elapsed time can be
 * measured later. put records a time, getTakeupTime returns now minus that time, and
 * getTakeupTimeAndUpdate also resets the start to now. The units are whatever the caller passes.
 */
package com.lanvalor.xhcommonlib.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听事件耗时缓存器（记录各次事件耗时）
 *
 */
public class RuntimeCache {

    private static RuntimeCache instance=new RuntimeCache();
    public static RuntimeCache getInstance(){
        if(instance==null){
            instance=new RuntimeCache();
        }
        return instance;
    }

    //该缓存器存储各个key及其记录的时间
    private Map<String,Long> cache=new ConcurrentHashMap<>();

    /**
     * 取得某个key的时间，不存在时返回0
     * @param syncKey key
     */
    public  long get(String syncKey){
        Long time=cache.get(syncKey);
        // A missing key and a stored 0 both read as 0.
        return time!=null?time:0;
    }

    /**
     * 删除指定key，并返回其时间
     */
    public long pop(String syncKey){
        long time=get(syncKey);
        if(cache.containsKey(syncKey)){
            cache.remove(syncKey);
        }
        return time;
    }

    /**
     * 存入时间（该操作会自动覆盖相同key）
     * @param syncKey key
     * @param time 时间
     */
    public void put(String syncKey,long time){
        cache.put(syncKey,time);
    }

    /**
     * 获得从记录的时间到now的耗时，不存在时返回0
     * @param syncKey key
     */
    public int getTakeupTime(String syncKey,long now){

        int ts=0;
        Long start=cache.get(syncKey);
        if(start!=null){
            // Example: put("load", 1000), then now 1350 gives 350. Narrowing to int wraps if the
            // difference exceeds Integer.MAX_VALUE.
            ts=(int) (now-start);
            Log.d("--->","RuntimeCache:"+syncKey+"="+ts);
        }
        return ts;
    }

    public int getTakeupTimeAndUpdate(String syncKey,long now){
        // Works as a lap timer: a start at 1000, then calls at 1350 and 1500, return 350 and then
        // 150. An unknown key returns 0 and starts being tracked.
        int result=getTakeupTime(syncKey,now);
        put(syncKey,now);
        return result;
    }

    /**
     * 删除指定key
     */
    public void remove(String syncKey){
        cache.remove(syncKey);
    }

    /**
     * 清空所有记录
     */
    public void clear(){

        cache.clear();
    }
}
