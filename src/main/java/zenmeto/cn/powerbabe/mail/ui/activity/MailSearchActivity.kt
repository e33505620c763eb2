/*
 * Runs a mail search screen. It first clears the shared in-memory "search" entry, then adds a
 * MailListSearchFragment for the "mailId" extra from the launching intent. Each edit to the search
 * box stores the new text under "search" and posts it as a MailSearchAction on the event bus.
 * Leaving with back clears the entry again. No presenter is created.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.CacheMemoryUtils

import kotlinx.android.synthetic.main.activity_mail_search.*

import me.jessyan.art.integration.EventBusManager
import me.jessyan.art.mvp.Message

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.base.MailSearchAction
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListSearchFragment

class MailSearchActivity : BaseMyActivity<MailPresenter>() {


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_mail_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Clearing the entry before the fragment is added stops a query left in the cache from an
        // earlier visit being carried into this one.
        CacheMemoryUtils.getInstance().put("search", "")
        findViewById<View>(R.id.toolbar_settingimg).visibility = View.GONE
        supportFragmentManager.beginTransaction().add(R.id.flContainer, MailListSearchFragment.newInstance(intent.getStringExtra("mailId"),"")).commit()

        maillist_et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is stored and posted as an empty string. The cache is written
                // before the event is posted, and both happen on every edit.
                CacheMemoryUtils.getInstance().put("search", s?.toString() ?: "")
                EventBusManager.getInstance().post(MailSearchAction(s?.toString() ?: ""))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
            }

        })
        toolbar_back.setOnClickListener { onBackPressed() }
    }


    /**
     * Clearing the entry on exit leaves no stale query behind for the next screen that reads
     * "search".
     */
    override fun onBackPressed() {
        CacheMemoryUtils.getInstance().put("search", "")
       super.onBackPressed()
    }

    override fun showMessage(message: String) {

    }

    override fun handleMessage(message: Message) {

    }

    override fun obtainPresenter(): MailPresenter? {
        return null

    }
}
