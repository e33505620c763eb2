/*
 * Base for per-message send listeners. The sender sets the message and its timeout runnable, and
 * subclasses decide what a result, a timeout or a send failure does.
 */
package zenmeto.cn.xiaohui.im.smack;

import org.jivesoftware.smack.packet.Message;

public abstract class BaseXMPPMessageListener {

  private Message message;

  private Runnable timeoutRunnable;

  public void setMessage(Message message) {
    this.message = message;
  }

  public Message getMessage() {
    return message;
  }

  public void setTimoutRunnable(Runnable timeoutRunnable) {
    this.timeoutRunnable = timeoutRunnable;
  }

  public Runnable getTimeoutRunnable() {
    return timeoutRunnable;
  }

  /**
   * Reports a send outcome as a result code, message id, string resource id and the message; the
   * timeout-as-failed subclass passes -2.
   */
  public abstract void callback(int result, String messageId, int resMessage, Message message);

  public abstract void timeout();

  public abstract void sendFailedWithTryAgainOrNot();
}
