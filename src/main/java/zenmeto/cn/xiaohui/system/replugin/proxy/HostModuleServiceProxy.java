/*
 * Routes module calls keyed by a type and subType pair to registered IModuleInvoker handlers, with
 * subType -1 acting as a per-type wildcard. If no handler is registered, it looks the pair up in a
 * JSON index asset, starts the listed plugin activity through RePlugin and queues the call. A
 * later registration drains the queued calls that match, in their original order, and replays them
 * through call. Two pieces of state are shared: the two-level invokerMap and the pendingCall
 * linked list.
 */
package zenmeto.cn.xiaohui.system.replugin.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宿主模块服务委托，委托给插件模块实现功能
 */
public class HostModuleServiceProxy implements IModuleService {

    private static final String TAG = "HostModuleServiceProxy";

    /**
     * Asset holding a JSON array of objects with type, subType, packageName and className fields.
     */
    private static final String INDEX_FILE_NAME = "pluginServiceDefaultIndex.json";

    private Context context;
    /**
     * Maps type to an inner map of subType to invoker; the inner entry for -1 is the fallback for
     * every subType of that type.
     */
    private Map<Integer, Map<Integer, IModuleInvoker>> invokerMap;
    /**
     * Head of a singly linked FIFO queue of calls that were waiting for an invoker when they were
     * made.
     */
    private PendingCall pendingCall;

    public HostModuleServiceProxy(Context context) {
        this.context = context;
        this.invokerMap = new ConcurrentHashMap<>();
    }

    @Override
    public boolean registModuleInvoker(int type, int subType, IModuleInvoker moduleInvoker) {
        Map<Integer, IModuleInvoker> subInvokerMap;
        if (invokerMap != null) {
            subInvokerMap = invokerMap.get(type);
            if (subInvokerMap == null) {
                subInvokerMap = new ConcurrentHashMap<>();
                invokerMap.put(type, subInvokerMap);
            }
            subInvokerMap.put(subType, moduleInvoker);
            Log.d(TAG, "registModuleInvoker:type=" + type + " subType=" + subType + " success.");

            //发现之前有处于待处理状态的调用请求
            PendingCall prev = null;
            PendingCall matched = null;
            PendingCall matchedTail = null;
            PendingCall current = pendingCall;
            while (current != null) {
                PendingCall next = current.next;
                // Example: queue (5,1)->(6,2)->(5,3); registering (5,-1) unlinks both type-5
                // nodes, leaves (6,2) as the head and replays subType 1, then 3.
                if (current.type == type && (current.subType == subType || subType == -1)) {
                    if (prev == null) {
                        pendingCall = next;
                    } else {
                        prev.next = next;
                    }
                    // Cutting the link keeps the matched chain ending at matchedTail and stops it
                    // from reaching back into the remaining queue.
                    current.next = null;
                    if (matchedTail == null) {
                        matched = current;
                    } else {
                        matchedTail.next = current;
                    }
                    matchedTail = current;
                } else {
                    prev = current;
                }
                current = next;
            }
            // Each replay now finds the new invoker, either exactly or through the -1 fallback;
            // its result is discarded, so queued callers only hear back through their callback.
            while (matched != null) {
                call(matched.type, matched.subType, matched.requester, matched.params, matched.callback);
                matched = matched.next;
            }
        }
        return false;
    }

    @Override
    public boolean unregistModuleInvoker(int type, int subType) {
        Map<Integer, IModuleInvoker> subInvokerMap;
        if (invokerMap != null) {
            subInvokerMap = invokerMap.get(type);
            if (subInvokerMap != null) {
                subInvokerMap.remove(subType);
                Log.d(TAG, "unregistModuleInvoker:type=" + type + " subType=" + subType + " success.");
            }
        }
        return false;
    }

    @Override
    public Object call(int type, int subType, Object requester, Map<String, Object> params, ICallback callback) {
        Log.d(TAG, "call:type=" + type + " subType=" + subType + " ...");
        Map<Integer, IModuleInvoker> subInvokerMap;
        if (invokerMap != null) {
            subInvokerMap = invokerMap.get(type);
            if (subInvokerMap != null) {
                IModuleInvoker moduleInvoker = subInvokerMap.get(subType);
                if (moduleInvoker != null) {
                    return moduleInvoker.call(type, subType, requester, params, callback);
                } else if (subType != -1) {
                    moduleInvoker = subInvokerMap.get(-1);
                    if (moduleInvoker != null) {
                        return moduleInvoker.call(type, subType, requester, params, callback);
                    }
                }
            }
        }
        JSONObject serviceInfo = findServiceInfo(type, subType);
        // An unresolved pair with no index entry fails at once: the callback, if any, gets code -1
        // and the method returns null.
        if (serviceInfo == null) {
            if (callback != null) {
                callback.onCall(-1, "service not found.", null);
            }
        } else {
            try {
                Intent i = RePlugin.createIntent(serviceInfo.getString("packageName"), serviceInfo.getString("className"));
                // If creating the intent or starting the activity throws, the call is only logged
                // and not queued, and the callback is never told.
                RePlugin.startActivity(context, i);
                // Unresolved calls are queued in order until a matching invoker registers.
                PendingCall newCall = new PendingCall();
                newCall.type = type;
                newCall.subType = subType;
                newCall.requester = requester;
                newCall.params = params;
                newCall.callback = callback;
                // The list is walked to its tail on every append, which keeps the queue in arrival
                // order.
                if (pendingCall == null) {
                    pendingCall = newCall;
                } else {
                    PendingCall last = pendingCall;
                    while (last.next != null) {
                        last = last.next;
                    }
                    last.next = newCall;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return null;
    }

    //根据type，subType从索引文件里查到模块信息
    private JSONObject findServiceInfo(int type, int subType) {
        InputStream is = null;
        String indexText = null;
        try {
            is = context.getAssets().open(INDEX_FILE_NAME, AssetManager.ACCESS_UNKNOWN);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes
            // as UTF-8.
            while ((count = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            indexText = new String(outputStream.toByteArray(), "UTF-8");
            outputStream.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        // A missing or unreadable asset yields null, which call treats as service not found.
        if (indexText == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(indexText);
            int count = array.length();
            JSONObject result = null;
            boolean containTypeMatch = false;
            int objectType;
            int objectSubType;
            JSONObject object;
            // The first pass takes the first entry matching both type and subType. subType is read
            // only for entries of the requested type, so entries of other types may omit it.
            for (int i = 0; i < count; i++) {
                object = array.getJSONObject(i);
                objectType = object.getInt("type");
                if (type == objectType) {
                    containTypeMatch = true;
                    objectSubType = object.getInt("subType");
                    if (subType == objectSubType) {
                        result = object;
                        break;
                    }
                }
            }
            // The wildcard pass runs only when there is no exact entry but the type appeared. For
            // example, entries (1001,-1) and (1001,5) with request (1001,7) return the (1001,-1)
            // entry.
            if (result == null) {
                if (containTypeMatch) {
                    for (int i = 0; i < count; i++) {
                        object = array.getJSONObject(i);
                        objectType = object.getInt("type");
                        if (type == objectType) {
                            objectSubType = object.getInt("subType");
                            if (subType != -1 && objectSubType == -1) {
                                result = object;
                                break;
                            }
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // Malformed JSON, or a matching entry missing a key read by getInt, makes the whole
            // lookup return null.
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * One queued call: the full argument set of call plus the link to the next node.
     */
    private static class PendingCall {
        public int type;
        public int subType;
        public Object requester;
        public Map<String, Object> params;
        public ICallback callback;
        public PendingCall next;
    }
}
