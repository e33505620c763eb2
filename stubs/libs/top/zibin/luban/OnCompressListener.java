/*
 * Stand-in for Luban (top.zibin.luban): the callbacks of one compression, delivered on the main
 * thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
