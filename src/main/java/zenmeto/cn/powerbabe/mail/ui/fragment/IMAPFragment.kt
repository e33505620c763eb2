/*
 * IMAP variant that keeps the base layout as it is and only adds the save step. When an event
 * whose text parses to 0 arrives, getType reads the form's fields and both SSL flags. These are
 * the account, plus the server, user name, password and port for both receiving and sending. It
 * passes them to the presenter's save with the protocol string "imap".
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.widget.EditText
import me.jessyan.art.mvp.Message
import zenmeto.cn.powerbabe.mail.R
import org.simple.eventbus.Subscriber

class IMAPFragment : BaseMailServerSettingFragment() {


    // Saves the IMAP account when the event carries type 0
    @Subscriber
    fun getType(obj: Any) {
        // Text that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        // Values 1 and 2 fall to the else branch and leave this fragment idle.
        val type = Integer.valueOf(obj.toString())
        when(type){
            0 -> {
                // A null mPresenter skips the save. The etReceiverPassword text fills two slots of
                // the call. requireView() throws IllegalStateException if the view has been
                // destroyed.
                mPresenter?.save(Message.obtain(this),
                                "",
                                mUserInfo.chatServerId,
                                mUserInfo.imUserName,
                                requireView().findViewById<EditText>(R.id.etAccount).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                                "",
                                "",
                                "",
                                true,
                                "1",
                                "QQ",
                                "imap",
                                requireView().findViewById<EditText>(R.id.etReceiverServer).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverUserName).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverPort).text.toString(),
                                isReceiverSSL,
                                "smtp",
                                requireView().findViewById<EditText>(R.id.etSenderServer).text.toString(),
                                requireView().findViewById<EditText>(R.id.etSenderUserName).text.toString(),
                                requireView().findViewById<EditText>(R.id.etSenderPassword).text.toString(),
                                requireView().findViewById<EditText>(R.id.etSenderPort).text.toString(),
                                isSenderSSL,
                                "",
                                false
                        )
            }
            else -> {}
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }



}
