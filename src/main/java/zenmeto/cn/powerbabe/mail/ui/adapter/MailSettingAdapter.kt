/*
 * Shows each Mail as a list row with its account text. Tapping that text opens MailInfoActivity
 * with the Mail passed under the key data.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter

import android.content.Intent
import android.view.View

import java.io.Serializable

import kotlinx.android.synthetic.main.item_mail_setting_account.view.*

import me.jessyan.art.base.BaseDefaultAdapter
import me.jessyan.art.base.BaseHolder
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.ui.activity.MailInfoActivity

class MailSettingAdapter(infoList: List<Mail>) : BaseDefaultAdapter<Mail>(infoList) {
    override fun getHolder(v: View, viewType: Int): BaseHolder<Mail> {
        return MailSettingHolder(v)
    }

    override fun getLayoutId(viewType: Int) = R.layout.item_mail_setting_account

    class MailSettingHolder(itemView: View) : BaseHolder<Mail>(itemView) {


        override fun setData(data: Mail, position: Int) {
            itemView.tvMail.text ="${data.mailAccount}"
            // The listener is set again on every bind, so a recycled row opens the Mail it
            // currently shows, not an earlier one.
            itemView.tvMail.setOnClickListener {
                val context = itemView.context

                val intent = Intent(context, MailInfoActivity::class.java)
                // The cast throws ClassCastException at tap time unless Mail is Serializable.
                intent.putExtra("data", data as Serializable)
                ArtUtils.startActivity(intent)
            }
        }

        override fun onRelease() {
        }
    }
}
