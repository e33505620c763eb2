package com.lanvalor.xhcommonlib.widget.refreshlayout.constant;

/**
 * How a header or footer moves when pulled: along with the content, stretched, fixed behind or in
 * front of the content, or filling the layout.
 */
public enum SpinnerStyle {
    Translate,
    Scale,
    FixedBehind,
    FixedFront,
    MatchLayout
}
