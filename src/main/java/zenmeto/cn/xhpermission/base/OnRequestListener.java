package zenmeto.cn.xhpermission.base;

/**
 * Told that the requested permission is granted, so the guarded action may go on.
 */
public interface OnRequestListener {
    void onRequest();
}
