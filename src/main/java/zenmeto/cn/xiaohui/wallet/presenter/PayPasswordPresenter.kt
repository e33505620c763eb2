/*
 * Sets the payment password in two requests: it first fetches a public key from
 * PayManageRepository and encrypts the password with it through OcRsaCipherUtil, then submits the
 * mobile, code and encrypted password. On success it marks the user's pay-password flag in the
 * "ndb_pay" store, the same key PayManagePresenter reads to skip its server check.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

class PayPasswordPresenter(view: NDBPayManageContract.PayPasswordView) : NDBPayManageContract.PayPasswordViewPresenter(view) {



    private val repository = PayManageRepository(view.getContext())
    private val keyValueDao = KeyValueDao.getDao("ndb_pay")

    private fun buildPayPasswordKey(): String {
        return "${UserService.getInstance().currentUser.imUser}_PayPassword"
    }

    override fun setPayPassword(mobile: String, code: String, password: String) {
        compositeDisposable.add(repository.getPasswordKey()
                .subscribe({
                    val publicKey = it.key
                    // The submit request is sent only when the key response carries a key.
                    publicKey?.let {
                        val encryptPassword = OcRsaCipherUtil.encrypt(password,it,true,null)
                        submitPayPassword(mobile,code,encryptPassword)
                    }
                },{
                   view.onSetPasswordFail(it.message)
                }))
    }

    private fun submitPayPassword(mobile: String, code: String, password: String){
        compositeDisposable.add(repository.setPayPassword(mobile,code,password)
                .subscribe({
                    view.onSetPasswordSuccess()
                    // The flag is written only after the server accepts the password, so a failed
                    // request leaves the cached state unchanged.
                    keyValueDao.save(buildPayPasswordKey(), true)
                },{
                    view.onSetPasswordFail(it.message)
                }))
    }

}
