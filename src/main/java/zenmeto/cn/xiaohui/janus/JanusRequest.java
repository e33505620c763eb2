/*
 * Public entry point for call actions: each request object owns one ActionHandler and forwards
 * every CallAction, together with the view containers, parameters and listener, to it unchanged.
 */
package zenmeto.cn.xiaohui.janus;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;

public class JanusRequest {

    /**
     * One handler per request keeps call state, managers and peer connections alive between
     * successive doCallAction calls.
     */
    private ActionHandler actionHandler = new ActionHandler();
    public enum CallAction{
        JOIN_BY_AUDIO,  //开启音频通话
        JOIN_BY_VIDEO,  //开启音视频通话
        CANCEL,
        ANSWER_BY_AUDIO,  //接听
        ANSWER_BY_VIDEO,
        HANGUP,
        REJECT,

        TURN_ON_CAMERA,
        TURN_OFF_CAMERA,
        SWITCH_CAMERA,
        TURN_ON_MICROPHONE,
        TURN_OFF_MICROPHONE,
    }

    public JanusRequest(){

    }

    /**
     * Context, containers and listener are stored again by the handler on every call, so the
     * latest values win.
     */
    public void doCallAction(Context context, CallAction action, ViewGroup friendViewParent, ViewGroup myViewParent, HashMap info, JanusListener listener){
        actionHandler.handler(context,action,friendViewParent,myViewParent,info,listener);
    }
}
