/*
 * Base form for mail server settings, which the companion factories hand out as IMAP, POP3 or
 * Exchange subclasses. initData hides the IP row, and loadData wires the two SSL switches to
 * isReceiverSSL and isSenderSSL. Subclasses read those flags along with the form fields when they
 * call the presenter's save. Messages handed to handleMessage with code 0 show their text and
 * close the host activity.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import com.lanvalor.xhcommonlib.utils.Cxt
import java.util.Objects
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter

open class BaseMailServerSettingFragment : BaseMyFragment<MailPresenter>() {
    /**
     * Starts true, as the two SSL switches start on; each switch's change keeps its flag in step.
     */
    var isReceiverSSL = true
    /**
     * Switch changes made before loadData attaches the listeners are not tracked, so until then
     * this keeps its initial value.
     */
    var isSenderSSL = true


    override fun getLayoutId(): Int {
        return R.layout.fragment_server_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Subclasses that need the IP row show it again after calling super, so their super call
        // has to come first.
        requireView().findViewById<LinearLayout>(R.id.llIp).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.lineIp).setVisibility(View.GONE)
    }

    override fun loadData() {
        bindSslSwitches()
    }

    // Keeps the SSL flags in step with the two switches
    private fun bindSslSwitches() {
        val switchReceiver = requireView().findViewById<Switch>(R.id.switchReceiverSSL)
        switchReceiver.setOnCheckedChangeListener { _, isChecked -> isReceiverSSL = isChecked }
        val switchSender = requireView().findViewById<Switch>(R.id.switchSenderSSL)
        switchSender.setOnCheckedChangeListener { _, isChecked -> isSenderSSL = isChecked }
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
    }

    override fun getLoadingMessage(): String {
        return Cxt.getStr(R.string.mail_box_modify_saving)
    }

    override fun obtainPresenter(): MailPresenter? {
        // Objects.requireNonNull throws NullPointerException if the fragment has no context when
        // the presenter is built.
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(Objects.requireNonNull(context)))
    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(Cxt.getApplication(), message)
    }

    override fun handleMessage(message: Message) {
        // Only code 0 is acted on, by showing the text in str and closing the host activity; other
        // codes are ignored.
        when (message.what) {
            0 -> {
                ArtUtils.makeText(Cxt.getApplication(), message.str)
                // When the fragment is already detached, getActivity() returns null and no
                // activity is closed.
                getActivity()?.finish()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setData(data: Any?) {}

    companion object {

        /**
         * Each factory returns the concrete subclass typed as the base, so a caller can hold any
         * protocol's form in one variable.
         */
        fun newIMAPFragment(): BaseMailServerSettingFragment {
            return IMAPFragment()
        }

        fun newPop3Fragment(): BaseMailServerSettingFragment {
            return POPFragment()
        }

        fun newExChangeFragment(): BaseMailServerSettingFragment {
            return ExchangeFragment()
        }
    }
}
