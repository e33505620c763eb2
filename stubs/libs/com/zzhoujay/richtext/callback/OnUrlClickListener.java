/*
 * Stand-in for RichText (com.zzhoujay.richtext): a tapped link. Returning true means the caller
 * handled it; false opens it in the app that views such links.
 */
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
