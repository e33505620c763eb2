package com.lanvalor.xhcommonlib.widget.dragflowlayout;

/**
 * An item of a DragFlowLayout that may say it cannot be dragged.
 */
public interface IDraggable {
    boolean isDraggable();
}
