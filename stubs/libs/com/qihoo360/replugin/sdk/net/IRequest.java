package com.qihoo360.replugin.sdk.net;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): posts a request body as JSON to a URL. */
public interface IRequest {
    <T> void request(String url, Object body, IResponseListener<T> listener);
}
