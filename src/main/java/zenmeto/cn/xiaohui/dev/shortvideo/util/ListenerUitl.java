/*
 * Holds one shared EndListener in a lazily created singleton; startVideoActivity stores the
 * listener before launching VideoRecordActivity, so it can be fetched later through getListener,
 * and each store replaces the last.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.util;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.dev.shortvideo.activity.VideoRecordActivity;

public class ListenerUitl {

  private static volatile ListenerUitl instance = null;

  private EndListener listener;

  private ListenerUitl() {
  }

  public static ListenerUitl getInstance() {
    // The second null check inside the lock stops two racing first calls from each creating an
    // instance, and the volatile field makes the finished instance visible to other threads.
    if (instance == null) {
      synchronized (ListenerUitl.class) {
        if (instance == null) {
          instance = new ListenerUitl();
        }
      }
    }
    return instance;
  }

  public void startVideoActivity(Context context, EndListener listener) {
    ListenerUitl.getInstance().setListener(listener); //监听放到单例模式里面
    context.startActivity(new Intent(context, VideoRecordActivity.class));
  }

  public void setListener(EndListener listener) {
    this.listener = listener;
  }

  public EndListener getListener() {
    return listener;
  }
}
