/*
 * POP3 variant with the unchanged base layout. It differs from IMAPFragment only in reacting to
 * type 1 and passing "pop3" as the protocol string. On that event it reads the account, both
 * servers' host, user name, password and port, and the two SSL flags. It passes them to the
 * presenter's save with a Message obtained for this fragment.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.widget.EditText
import me.jessyan.art.mvp.Message
import zenmeto.cn.powerbabe.mail.R
import org.simple.eventbus.Subscriber

class POPFragment : BaseMailServerSettingFragment() {


    // Saves the POP3 account when the event carries type 1
    @Subscriber
    fun getType(obj: Any) {
        // The event's text is parsed, so a posted 1 and a posted "1" are treated alike.
        // Non-numeric text throws NumberFormatException here.
        val type = Integer.valueOf(obj.toString())
        when(type){
            1 -> {
                // Port fields go to the presenter as raw text, unparsed and unchecked. A null
                // mPresenter means no save is attempted, and requireView() throws if the view is
                // already gone.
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
                                "pop3",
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
            else->{}
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
