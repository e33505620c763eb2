/*
 * Lets the user choose which nickname to show in one group room, whose id arrives as the
 * "imRoomId" extra. onCreate builds the titled layout, reads the room id and requests the
 * available nicknames, and SelectGroupRickNameView displays the result. If the request fails, the
 * view gets a fallback built from showDefaultNickName. The finish button sends the selected tag id
 * to the server, and the screen closes once the server confirms. Both requests add their
 * subscriptions to compositeDisposable.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.Cxt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl
import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.widget.SelectGroupRickNameView
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class SelectUserGroupNicknameActivity : BaseTitleActivity() {

    /**
     * Stays 0 when the launching intent carries no "imRoomId", because 0 is the default passed to
     * getLongExtra.
     */
    private var imRoomId: Long = 0

    private val groupRickNameSource: GroupRickNameSourceImpl = GroupRickNameSourceImpl()

    /**
     * Assigned either by a successful fetch or by showDefaultNickName; reading it before one of
     * those runs throws.
     */
    private lateinit var nickNamePojoList: GroupNickNamePojoList

    companion object {
        @JvmStatic
        fun toSelectUserGroupNicknameActivity(activity: Activity, imRoomId: Long) {
            val intent = Intent(activity, SelectUserGroupNicknameActivity::class.java)
                .putExtra("imRoomId", imRoomId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView(getString(R.string.group_rick_name_select_title), R.layout.activity_select_group_rick_name))
        setViewTopRoundWhite()
        bindClickListeners()
        initEvent()
    }

    private fun bindClickListeners() {
        // Reads the room id from the intent and immediately starts the nickname request for it.
        imRoomId = intent.getLongExtra("imRoomId", 0)
        getNickName(imRoomId)
    }

    fun initEvent() {
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // A checkId of -1 means no nickname is selected; any other value is converted to Long
            // and sent as the tag id.
            if (findViewById<SelectGroupRickNameView>(R.id.groupRickNameView).checkId != -1) {
                setNickName(imRoomId, findViewById<SelectGroupRickNameView>(R.id.groupRickNameView).checkId.toLong())
            } else {
                ToastUtil.getInstance().showToast("请选择昵称")
            }
        }
    }

    fun getNickName(imRoomId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        // With no user token this returns without a request and without the fallback, so the
        // nickname view receives no data.
        if (TextUtils.isEmpty(userToken)) {
            return
        }
        // Reads from the network only, writes no cache, and hides the error toast because failures
        // are handled by showing the real-name fallback.
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(this).onlyReadNetwork()
            .dontWriteCache().errorToastShown(false).build()
        //获取群昵称和个人真实昵称列表
        enhancer.load(groupRickNameSource.getNickName(userToken, imRoomId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .doOnError {
                //默认展示个人真实昵称
                showDefaultNickName()
            }.subscribe(object : RxSubscriber<GroupNickNamePojoList>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable?.add(d)
                }

                override fun onNext(result: GroupNickNamePojoList) {
                    // Keeps the server's list and passes its data to the selection view.
                    nickNamePojoList = result
                    findViewById<SelectGroupRickNameView>(R.id.groupRickNameView).setData(result.data)
                }

                override fun onError(code: Int, msg: String) {
                    //默认展示个人真实昵称
                    showDefaultNickName()
                }
            })
    }

    //默认展示个人真实昵称
    private fun showDefaultNickName() {
        val userService = UserService.getInstance()
        val groupNickNamePojo = GroupNickNamePojo()
        // The fallback entry uses tag id 0, is marked as current, and carries the user's real name
        // from UserService.
        groupNickNamePojo.current = true
        groupNickNamePojo.tagId = 0
        groupNickNamePojo.tagName = userService.currentUser.trueName
        nickNamePojoList = GroupNickNamePojoList()
        nickNamePojoList.data = nickNamePojoList.data?.plus(groupNickNamePojo)
        findViewById<SelectGroupRickNameView>(R.id.groupRickNameView).setData(nickNamePojoList.data)
    }

    fun setNickName(imRoomId: Long, tagId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        // Unlike the fetch, this request lets error toasts show, because a failed save must be
        // visible to the user.
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(this).onlyReadNetwork()
            .dontWriteCache().errorToastShown(true).build()
        //设置群昵称
        enhancer.load(groupRickNameSource.setNickName(userToken, imRoomId, tagId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(object : RxSubscriber<BasePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable?.add(d)
                }

                override fun onNext(result: BasePojo) {
                    ImageTextToast.showSuccess(this@SelectUserGroupNicknameActivity, Cxt.getStr(R.string.group_rick_name_select_set_success))
                    // Closes only after the server confirms; on error the screen stays open so the
                    // user can choose again.
                    finish()
                }

                override fun onError(code: Int, msg: String) {
                    // Shows the message returned for the failed save and leaves the current
                    // selection in place.
                    ToastUtil.getInstance().showToast(msg)
                }
            })
    }
}
