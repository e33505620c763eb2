/*
 * Carries picture-in-picture settings for a call: two flags, plus a width, height and
 * numerator/denominator pair for each of the audio and video modes, all with plain getters and
 * setters. The Bundle constructor and asBundle use the same ten keys, so a Bundle made by asBundle
 * rebuilds an object with equal values. Renaming a key in only one of them silently drops that
 * value on the round trip. Anything never set stays false or 0.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;

/**
 * Encapsulates the Jitsi Meet SDK pip mode options.
 */
public class JitsiPipModeOptions {

    /**
     * Selects, by the caller's convention, which of the two size groups below applies; nothing in
     * this class reads it to choose between them.
     */
    private boolean isAudioCall;

    private boolean isIniPipMode;

    private int pipAudioModeWidth ;
    private int pipAudioModeHeight;
    /**
     * The ratio is kept as two separate ints and stored as given; nothing here relates it to the
     * width and height or checks its range.
     */
    private int pipAudioNumerator;
    private int pipAudioDenominator;


    private int pipVideoModeWidth ;
    private int pipVideoModeHeight;
    private int pipVideoNumerator;
    private int pipVideoDenominator;


    public boolean isAudioCall() {
        return isAudioCall;
    }

    public void setAudioCall(boolean audioCall) {
        isAudioCall = audioCall;
    }

    public int getPipAudioModeWidth() {
        return pipAudioModeWidth;
    }

    public int getPipAudioModeHeight() {
        return pipAudioModeHeight;
    }

    public int getPipVideoModeWidth() {
        return pipVideoModeWidth;
    }

    public int getPipVideoModeHeight() {
        return pipVideoModeHeight;
    }

    public int getPipAudioNumerator() {
        return pipAudioNumerator;
    }

    public int getPipAudioDenominator() {
        return pipAudioDenominator;
    }

    public int getPipVideoNumerator() {
        return pipVideoNumerator;
    }

    public int getPipVideoDenominator() {
        return pipVideoDenominator;
    }

    public void setPipAudioModeWidth(int pipAudioModeWidth) {
        this.pipAudioModeWidth = pipAudioModeWidth;
    }

    public void setPipAudioModeHeight(int pipAudioModeHeight) {
        this.pipAudioModeHeight = pipAudioModeHeight;
    }

    public void setPipVideoModeWidth(int pipVideoModeWidth) {
        this.pipVideoModeWidth = pipVideoModeWidth;
    }

    public void setPipVideoModeHeight(int pipVideoModeHeight) {
        this.pipVideoModeHeight = pipVideoModeHeight;
    }

    public void setPipAudioNumerator(int pipAudioNumerator) {
        this.pipAudioNumerator = pipAudioNumerator;
    }

    public void setPipAudioDenominator(int pipAudioDenominator) {
        this.pipAudioDenominator = pipAudioDenominator;
    }

    public void setPipVideoNumerator(int pipVideoNumerator) {
        this.pipVideoNumerator = pipVideoNumerator;
    }

    public void setPipVideoDenominator(int pipVideoDenominator) {
        this.pipVideoDenominator = pipVideoDenominator;
    }

    public boolean isIniPipMode() {
        return isIniPipMode;
    }

    public void setIniPipMode(boolean iniPipMode) {
        isIniPipMode = iniPipMode;
    }

    /**
     * Constructor with default values.
     */
    public JitsiPipModeOptions() {
    }

    /**
     * Constructor using the bundle.
     *
     * @param bundle Bundle instance.
     */
    public JitsiPipModeOptions(Bundle bundle) {
        // A null bundle leaves every field at its Java default, false or 0, matching the
        // no-argument constructor.
        if (bundle != null) {
            // With no default given, getBoolean yields false and getInt yields 0 for a missing
            // key, unlike the toast options, which pass explicit defaults. A partial bundle
            // therefore reads the same as unset fields.
            this.isAudioCall = bundle.getBoolean("isAudioCall");
            this.isIniPipMode = bundle.getBoolean("isIniPipMode");

            this.pipAudioModeWidth = bundle.getInt("pipAudioModeWidth");
            this.pipAudioModeHeight = bundle.getInt("pipAudioModeHeight");
            this.pipAudioNumerator = bundle.getInt("pipAudioNumerator");
            this.pipAudioDenominator = bundle.getInt("pipAudioDenominator");

            this.pipVideoModeWidth = bundle.getInt("pipVideoModeWidth");
            this.pipVideoModeHeight = bundle.getInt("pipVideoModeHeight");
            this.pipVideoNumerator = bundle.getInt("pipVideoNumerator");
            this.pipVideoDenominator = bundle.getInt("pipVideoDenominator");
        }
    }

    /**
     * Returns a bundle representing this instance.
     *
     * @return {@code Bundle}
     */
    Bundle asBundle() {
        // A fresh Bundle is built on each call; later setter calls on this object do not change a
        // Bundle already returned.
        Bundle bundle = new Bundle();

        // Each key string must match its counterpart in the Bundle constructor exactly, or the
        // value is lost when the object is rebuilt.
        bundle.putBoolean("isAudioCall", isAudioCall);
        bundle.putBoolean("isIniPipMode", isIniPipMode);

        bundle.putInt("pipAudioModeWidth", pipAudioModeWidth);
        bundle.putInt("pipAudioModeHeight", pipAudioModeHeight);
        bundle.putInt("pipAudioNumerator", pipAudioNumerator);
        bundle.putInt("pipAudioDenominator", pipAudioDenominator);

        bundle.putInt("pipVideoModeWidth", pipVideoModeWidth);
        bundle.putInt("pipVideoModeHeight", pipVideoModeHeight);
        bundle.putInt("pipVideoNumerator", pipVideoNumerator);
        bundle.putInt("pipVideoDenominator", pipVideoDenominator);

        return bundle;
    }
}
