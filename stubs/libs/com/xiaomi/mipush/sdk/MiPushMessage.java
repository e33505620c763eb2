package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/** Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): a pushed message; with no MiPush server none arrives. */
public class MiPushMessage implements Serializable {
    private String topic;
    private String alias;
    private int notifyId;
    private Map<String, String> extra;

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "topic={" + topic + "}, alias={" + alias + "}, notifyId={" + notifyId + "}, extra={" + extra + "}";
    }
}
