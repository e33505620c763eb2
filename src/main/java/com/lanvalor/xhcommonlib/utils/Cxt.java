/*
 * Keeps process-wide static references to the Application, its context and resources, plus picture
 * and video directory paths and a debug flag, so other code can reach them without passing a
 * Context around. set() must run before any other accessor. get() throws a NullPointerException
 * with a message if it has not, but getRes(), getStr() and getSystemService() read appContext
 * directly.
 */
package com.lanvalor.xhcommonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.ArrayRes;

public class Cxt {
    private static Application application;
    private static Context appContext;
    private static Resources resources;
    private static String picDir;
    private static String videoDir;
    private static boolean debugMode;

    public static Application getApplication(){
        return application;
    }
    public static void set(Application application) {
        Cxt.application = application;
        appContext =application.getApplicationContext();
    }
    public static Context get() {
        if (appContext == null) {
            throw new NullPointerException("must set() Cxt");
        }
        return appContext;
    }
    public static Resources getRes() {
        if (resources == null) {
            // Fetched once on the first call and kept, so a later set() with another Application
            // does not refresh it.
            resources = appContext.getResources();
        }
        return resources;
    }
    public static <T> T getSystemService(String name) {
        // Unchecked cast: asking for the wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) appContext.getSystemService(name);
    }
    public static String getStr(int resId) {
        return appContext.getString(resId);
    }
    public static int getColor(int resId){
        return getRes().getColor(resId);
    }
    public static String getStr(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }
    public static String[] getStrArray(@ArrayRes int resId) {
        return getRes().getStringArray(resId);
    }
    public static void setPicDir(String dir) {
        picDir = dir;
    }
    public static String getPicDir(){
        return picDir;
    }
    public static String getVideoDir() {
        return videoDir;
    }
    public static void setVideoDir(String videoDir) {
        Cxt.videoDir = videoDir;
    }
    public static void setIsDebug(boolean isDebug) {
        debugMode = isDebug;
    }
    public static boolean isDebug(){
        return debugMode;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getRes().getDisplayMetrics();
    }
}
