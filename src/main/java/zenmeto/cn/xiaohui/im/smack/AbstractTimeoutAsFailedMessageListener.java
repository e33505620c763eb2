/*
 * Treats a timeout and a send failure alike: each reports result -2 with the stanza id and the
 * send-failed string through callback, and there is no resend.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;

import org.jivesoftware.smack.packet.Message;

public abstract class AbstractTimeoutAsFailedMessageListener extends BaseXMPPMessageListener{
  @Override
  public void timeout() {
    notifyFailed();
  }

  @Override
  public void sendFailedWithTryAgainOrNot() {
    notifyFailed();
  }

  private void notifyFailed() {
    Message message = getMessage();
    callback(-2, message.getStanzaId(), R.string.user_im_send_failed, message);
  }
}
