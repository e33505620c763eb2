/*
 * Only verifySign and eventCallbacks are read here; the other settings are stored and ignored,
 * unlike in RePlugin.
 */
package com.qihoo360.replugin;

/** Stand-in for the RePlugin host library (com.qihoo360.replugin): the host's settings for RePlugin.App.attachBaseContext. */
public class RePluginConfig {
    private boolean verifySign;
    private boolean useHostClassIfNotFound;
    private boolean optimizeArtLoadDex;
    private RePluginEventCallbacks eventCallbacks;
    private RePluginCallbacks callbacks;

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public boolean isVerifySign() {
        return verifySign;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    public RePluginConfig setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }

    public RePluginConfig setOptimizeArtLoadDex(boolean optimizeArtLoadDex) {
        this.optimizeArtLoadDex = optimizeArtLoadDex;
        return this;
    }
}
