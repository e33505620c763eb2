package org.jitsi.meet.sdk;

import android.os.Bundle;

/**
 * Encapsulates the Jitsi Meet SDK toast options.
 */
public class JitsiMeetToastOptions {

    /**
     * Defaults to true, so a new instance or a bundle without this key asks for the end toast.
     */
    private boolean isNeedEndToast = true;
    private String endToast = "";

    public boolean isNeedEndToast() {
        return isNeedEndToast;
    }

    public void setNeedEndToast(boolean needEndToast) {
        isNeedEndToast = needEndToast;
    }

    public String getEndToast() {
        return endToast;
    }

    public void setEndToast(String endToast) {
        this.endToast = endToast;
    }

    /**
     * Constructor with default values.
     */
    public JitsiMeetToastOptions() {
    }

    /**
     * Constructor using the bundle.
     *
     * @param bundle Bundle instance.
     */
    public JitsiMeetToastOptions(Bundle bundle) {
        // A null bundle keeps the field defaults. Missing keys fall back to the same defaults, so
        // asBundle output read back here gives equal values.
        if (bundle != null) {
            this.isNeedEndToast = bundle.getBoolean("isNeedEndToast", true);
            this.endToast = bundle.getString("endToast", "");
        }
    }

    /**
     * Returns a bundle representing this instance.
     *
     * @return {@code Bundle}
     */
    Bundle asBundle() {
        Bundle bundle = new Bundle();

        bundle.putBoolean("isNeedEndToast", isNeedEndToast);
        bundle.putString("endToast", endToast);
        return bundle;
    }
}
