/*
 * Registers callbacks on an EasyFloat FloatCallbacks.Builder when the floating window is created.
 * Only the create-result handler is tied to the activity, and it reaches it through this object.
 * The show, hide, dismiss, touch, drag and drag-end handlers are shared singleton objects with
 * empty bodies.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import com.lzf.easyfloat.interfaces.FloatCallbacks

/**
 * 创建悬浮窗的方法实现。
 */
class AVCallVideoCallActivityCreateFloatWindow(val activity:AVCallVideoCallActivity) : (FloatCallbacks.Builder)->Unit {
    override fun invoke(builder: FloatCallbacks.Builder) {
        // Passing this gives the result handler access to activity.
        builder.createResult(AVCallVideoCallActivityCreateFloatWindowResult(this));
        builder.show(AVCallVideoCallActivityCreateFloatWindowShow);
        builder.hide(AVCallVideoCallActivityCreateFloatWindowHide);
        builder.dismiss(AVCallVideoCallActivityCreateFloatWindowDismiss);
        builder.touchEvent(AVCallVideoCallActivityCreateFloatWindowTouchEvent)
        builder.drag(AVCallVideoCallActivityCreateFloatWindowDrag)
        builder.dragEnd(AVCallVideoCallActivityCreateFloatWindowDragEnd)
    }
}
