/*
 * Stand-in for RichText (com.zzhoujay.richtext): lets the caller restyle each link before it is
 * shown.
 */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.LinkHolder;

public interface LinkFixCallback {
    void fix(LinkHolder holder);
}
