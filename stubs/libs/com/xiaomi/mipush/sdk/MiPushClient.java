/*
 * Each call answers at once with a broadcast to the app's own receiver, carrying result code 0 and
 * the call's arguments. The MiPush SDK instead sends commands to its service and reports results,
 * errors included, as the service answers.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): there is no MiPush server here. Registration
 * answers with a reg id made here (kept in the SDK's own preferences); every command is acknowledged to the
 * app's PushMessageReceiver with the SDK's RECEIVE_MESSAGE broadcast. Nothing is pushed by itself.
 */
public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "key_command";
    private static final String PREFS = "mipush_stand_in";

    /**
     * The reg id is a random UUID kept per appId in local preferences, where MiPush gets it from
     * its servers.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(appId, regId).apply();
        }
        acknowledge(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        acknowledge(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        acknowledge(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        acknowledge(context, COMMAND_SET_ACCOUNT, userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        acknowledge(context, COMMAND_UNSET_ACCOUNT, userAccount);
    }

    public static void subscribe(Context context, String topic, String category) {
        acknowledge(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        acknowledge(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        acknowledge(context, COMMAND_SET_ACCEPT_TIME, String.format("%02d:%02d", startHour, startMin),
                String.format("%02d:%02d", endHour, endMin));
    }

    /** Pausing is an accept time of none. */
    public static void pausePush(Context context, String category) {
        setAcceptTime(context, 0, 0, 0, 0, category);
    }

    public static void resumePush(Context context, String category) {
        setAcceptTime(context, 0, 0, 23, 59, category);
    }

    /** Clears the notifications the SDK showed: it shows none. */
    public static void clearNotification(Context context) {
    }

    private static void acknowledge(Context context, String command, String... arguments) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, 0L, new ArrayList<>(Arrays.asList(arguments)));
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_COMMAND, message));
    }
}
