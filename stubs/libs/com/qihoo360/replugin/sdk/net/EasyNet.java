package com.qihoo360.replugin.sdk.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): its HTTP client. async() posts the body as
 * JSON on a worker thread and answers on the main thread, the JSON reply parsed as the listener's type.
 */
public class EasyNet {
    public static EasyNet newInstance() {
        return new EasyNet();
    }

    public IRequest async() {
        return new IRequest() {
            @Override
            public <T> void request(String url, Object body, IResponseListener<T> listener) {
                new Thread(() -> post(url, body, listener), "EasyNet").start();
            }
        };
    }

    private static <T> void post(String url, Object body, IResponseListener<T> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                String message = connection.getResponseMessage();
                main.post(() -> listener.onError(-1, status, message, new Bundle()));
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            T response = new Gson().fromJson(reply.toString("UTF-8"), responseType(listener));
            main.post(() -> listener.onSuccess(response));
        } catch (Exception e) {
            main.post(() -> listener.onError(-1, 0, e.toString(), new Bundle()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** T of the listener's class, e.g. PluginList for new IResponseListener&lt;PluginList&gt;() {...}. */
    private static Type responseType(IResponseListener<?> listener) {
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IResponseListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
