package zenmeto.cn.powerbabe.mail.ui.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Aria's listener proxy for LookMailActivity's @Download methods, in the form Aria's annotation
 * processor generates (its compiler is not served): Aria finds it by name when the screen registers.
 */
public final class LookMailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private LookMailActivity obj;

  @Override
  public void onTaskRunning(final DownloadTask task) {
    obj.onDownloadRunning(task);
  }

  @Override
  public void onTaskComplete(final DownloadTask task) {
    obj.onDownloadComplete(task);
  }

  @Override
  public void onTaskFail(final DownloadTask task) {
    obj.onDownloadFail(task);
  }

  @Override
  public void onTaskFail(final DownloadTask task, final Exception e) {
    obj.onDownloadFail(task);
  }

  @Override
  public void setListener(final Object obj) {
    this.obj = (LookMailActivity) obj;
  }
}
