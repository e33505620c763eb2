/*
 * Exchange variant of the server settings form. initData reshapes the base layout: it shows the IP
 * row, hides the port row and the whole sender section, and swaps the account label and input
 * hints. getType reacts to an event whose text parses to 2. It then sends the account, the
 * receiver server, user name, password and IP, and both SSL flags to the presenter's save, with
 * blank sender values because that section is hidden.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.Cxt
import me.jessyan.art.mvp.Message
import zenmeto.cn.powerbabe.mail.R
import org.simple.eventbus.Subscriber

class ExchangeFragment : BaseMailServerSettingFragment() {


    override fun initData(savedInstanceState: Bundle?) {
        // The base call hides the IP row, so it must run before the lines below. Moving it after
        // them would hide the row again.
        super.initData(savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.llIp).setVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.lineIp).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.llPort).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.linePort).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvAccount).text = Cxt.getStr(R.string.mail_server_setting_account_exchange)
        requireView().findViewById<EditText>(R.id.etReceiverServer).hint = Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<EditText>(R.id.etReceiverUserName).hint = Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<EditText>(R.id.etReceiverPassword).hint = Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<TextView>(R.id.tvReceiverSeverHint).text = Cxt.getStr(R.string.mail_server_setting_server_hint)
        requireView().findViewById<TextView>(R.id.tvSenderSeverHint).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.llSenderSever).setVisibility(View.GONE)
    }


    // Saves the Exchange account when the event carries type 2
    @Subscriber
    fun getType(obj: Any) {
        // The event text must parse as a decimal integer, or Integer.valueOf throws
        // NumberFormatException. For example, a posted 2 or "2" both become 2 and start the save,
        // while 0 and 1 fall to the else branch here.
        val type = Integer.valueOf(obj.toString())
        when(type){
            2 -> {
                // No save is attempted when mPresenter is null. Where IMAPFragment and POPFragment
                // pass the receiver port, this call passes the etReceiverIP text. The
                // etReceiverPassword text fills two slots. requireView() throws
                // IllegalStateException if the event arrives after the view is gone.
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
                                "exchange",
                                requireView().findViewById<EditText>(R.id.etReceiverServer).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverUserName).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                                requireView().findViewById<EditText>(R.id.etReceiverIP).text.toString(),
                                isReceiverSSL,
                                "smtp",
                                "",
                                "",
                                "",
                                "",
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
