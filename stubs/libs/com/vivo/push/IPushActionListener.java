package com.vivo.push;

/** Stand-in for the vivo push SDK (com.vivo.push): the result of turning push on or off (PushClient's codes). */
public interface IPushActionListener {
    void onStateChanged(int state);
}
