/*
 * Stand-in for RichText (com.zzhoujay.richtext): the text is in its TextView and every image has
 * finished loading (or failed).
 */
package com.zzhoujay.richtext.callback;

public interface Callback {
    void done(boolean imageLoadDone);
}
