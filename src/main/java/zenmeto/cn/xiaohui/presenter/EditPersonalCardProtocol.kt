/*
 * Contract for editing a personal card. The presenter keeps a PersonalCardViewModel that the view
 * can read or replace. It loads card data from the network or a passed Intent, offers background
 * choices selectable by URL, and submits the card. Loading, submitting and avatar setting each
 * answer the view through one success callback and one failure callback.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.Intent
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel

interface EditPersonalCardProtocol  {

    interface View : BaseView{
        fun onFetchPersonalCardDataFromNetworkOrIntentSucceed(data: PersonalCardViewModel)
        fun onFetchPersonalCardDataFromNetworkOrIntentFailed(errMsg: String)
        fun onSubmitMyPersonalCardSucceed()
        fun onSubmitMyPersonalCardFailure(errMsg: String)
        fun onSettingAvatarUrlSuccess(avatarUrl: String)
        fun onSettingAvatarFailure(errMsg: String)
    }

    interface Presenter : BasePresenter {
        fun fetchPersonalCardDataFromNetworkOrIntent(intent: Intent)
        fun submitPersonalCard()
        fun setRandomAvatar()
        fun invalidateInput(): String
        fun getPersonalCardBackgroundList() : List<PersonalCardBgViewModel>
        fun loadPersonalCardBackground()
        fun selectPersonalCardBackground(url: String)
        fun getPersonalCardViewModel(): PersonalCardViewModel
        fun setPersonalCardViewModel(viewModel: PersonalCardViewModel)
    }
}
