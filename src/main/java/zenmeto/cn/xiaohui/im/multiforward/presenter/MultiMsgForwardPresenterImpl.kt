/*
 * Presenter for sending one text or image message to several chosen contacts and groups at once.
 * Chosen conversations arrive as JSON in an Intent and are flattened into comma-joined id strings,
 * a nickname string and a count, held in inherited fields (friendIds, groupsId, nickNames, count)
 * that every model send call receives. Picked images are optionally compressed on a computation
 * thread, then each is uploaded and sent as its own image message. Every subscription is added to
 * compositeDisposable, and each text or image send result, success or failure, blanks the stored
 * "contact" and "group" transfer entries.
 */
package zenmeto.cn.xiaohui.im.multiforward.presenter

import android.content.Intent
import android.os.Bundle
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.multiforward.model.MultiMsgForwardModelImpl
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.matisse.internal.entity.Item
import zenmeto.cn.xiaohui.matisse.internal.utils.PathUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils

class MultiMsgForwardPresenterImpl(baseView: MultiMsgForwardContract.IMultiMsgForwardView) : MultiMsgForwardContract.IMultiMsgForwardPresenter(baseView)  {
    private val model: MultiMsgForwardContract.IMultiMsgForwardModel = MultiMsgForwardModelImpl()
    /**
     * Read once at construction, so history queries use the user current when this presenter was
     * created.
     */
    private val currentUser = UserService.getInstance().currentUser

    override fun getMultiForwardHistory() {
        val user = currentUser
        // An empty result shows the empty view; errors are swallowed with no view update.
        compositeDisposable.add(model.getMultiForwardHistory(user.getImUser(), user.getChatServerId()).subscribe(Consumer<ArrayList<MultiMsgForwardHistory>> { list -> if (list.isEmpty()) {
            view.showEmptyView()
        } else {
            view.showForwardHistory(list)
        } }, Consumer<Throwable> { }))
    }

    override fun sendTextMsg(content: String) {
        view.showLoading(Cxt.getStr(R.string.sending))
        // Both outcomes clear the stored selection and hide the loading view; a null error message
        // is passed on as an empty string.
        compositeDisposable.add(model.sendTextMsg(content, friendIds, groupsId, nickNames).subscribe({ response: BaseResponse<String>? ->
            clearSelectedData()
            view.dismissLoading()
            view.sendSuccess()
        }) { throwable: Throwable ->
            clearSelectedData()
            view.dismissLoading()
            view.sendFail(throwable.message ?: "")
        })
    }

    override fun onChoosePicture(data: Intent?) {
        if (data != null) {
            view.showLoading(Cxt.getStr(R.string.sending))
            // The selection and the original-size flag come from the picker's result extras under
            // these keys.
            val selected = data.getParcelableArrayListExtra<Item?>("state_selection")// 已选择数据
            val isOriginal = data.getBooleanExtra("extra_result_original_enable", false)
            val list = ArrayList<ImageItem>()
            if (selected != null) {
                for (item in selected) {
                    val image = ImageItem()
                    // The file path is resolved from each item's uri; width and height are left at
                    // 0 rather than measured.
                    val path = PathUtils.getPath(view.getContext(), item!!.uri)
                    image.path=(path)
                    image.size=(item.size)
                    image.width=(0)
                    image.height=(0)
                    image.mimeType=(item.mimeType)
                    image.name=(item.name)
                    image.uri=(item.uri)
                    image.addTime=(System.currentTimeMillis())
                    image.videoDuration=item.duration
                    list.add(image)
                }
                if (list.size > 0) {
                    // When the user asked for the original, compression is skipped and the files
                    // are uploaded as picked.
                    if (isOriginal) { //原文选择，不压缩
                        uploadPics(list)
                    } else {
                        compressAndUpload(list)
                    }
                }
            }
        }
    }

    override fun initInvitedData(data: Intent?) {
        val gson =
            GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(attr: FieldAttributes): Boolean {
                    return "imMessage" == attr.name
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }).create()
        if (data != null) {
            if (data.extras != null && data.extras!!.containsKey("contact")) {
                val conversationList = data.getStringExtra("contact")
                // Replaced only when the extra is present; otherwise selectConList keeps its
                // earlier contents.
                selectConList = gson.fromJson(conversationList, object : TypeToken<ArrayList<Conversation>>() {}.type)
            }
            if (data.extras != null && data.extras!!.containsKey("group")) {
                val groupConversationList = data.getStringExtra("group")
                selectGroupConList =
                    gson.fromJson(groupConversationList, object : TypeToken<ArrayList<AbstractGroupConversation>>() {}.type)
            }
            // Groups are appended to the contact list so one list drives the id, room and nickname
            // strings.
            selectConList.addAll(selectGroupConList)
            updateTargets(selectConList)
            view.gotoMultiForwardInputActivity(friendIds, groupsId, nickNames, count)
        }
    }

    override fun clearSelectedData() {
        // Blanks both keys in the "transfer_data" store and writes them in a single commit.
        val keyValueDao = KeyValueDao.getDao("transfer_data")
        val values = keyValueDao.getContentValues()
        keyValueDao.saveWithoutCommit(values, "contact", "")
        keyValueDao.saveWithoutCommit(values, "group", "")
        keyValueDao.commit(values)
    }

    // 更新选中的目标
    private fun updateTargets(uncheckedList: List<Conversation?>) {
        // An empty list returns at once, leaving the previous target fields untouched.
        if (CommonUtils.isListEmpty(uncheckedList)) return
        val strBuff = StringBuilder()
        val roomBuff = StringBuilder()
        val nickBuff = StringBuilder()
        //目标总数
        val size = uncheckedList.size
        //人数（不包含小灰助手）
        var count = 0
        for (i in uncheckedList.indices) {
            val ub = uncheckedList[i]
            strBuff.append(VideoMeetingDispatcherUtils.subStringDomain(ub!!.targetAtDomain ))
            if (ub is AbstractGroupConversation) {
                val mGroupConversation = ub
                // Only group conversations add a room id, but the separator below is added for
                // every non-last item, so for [contact A, group G, contact B] roomBuff becomes
                // ",G," and stays position-aligned with strBuff.
                roomBuff.append(mGroupConversation.imRoomId)
            }
            nickBuff.append(ub.title )
            if (i != size - 1) {
                strBuff.append(",")
                roomBuff.append(",")
                // Nicknames are joined with "、" while both id lists use ",".
                nickBuff.append("、")
            }
            // count leaves out the assistant conversation, so it can be smaller than size: three
            // targets including the assistant give count 2.
            if (!AssistantUtils.isXiaohuiAssistant(ub)) count++
        }
        friendIds=  strBuff.toString()
        groupsId=  roomBuff.toString()
        nickNames=  nickBuff.toString()
        this.count = count
    }

    //压缩图片并上传图片
    private fun compressAndUpload(compressList: List<ImageItem>?) {
        if (compressList == null || compressList.isEmpty()) return
        // Runs on the computation scheduler and delivers the list on the main thread for
        // uploading.
        compositeDisposable.add(Observable.unsafeCreate(ObservableSource<List<ImageItem>> { observer ->
            //重新设置压缩图片路径
            for (compressFile in compressList) {
                // Videos are never compressed; for images, a compression failure is ignored and
                // compressFilePath stays unset.
                if (!compressFile.isVideo) {
                    try {
                        val result = FileUploaderService.getInstance().compressFile(File(compressFile.path), view.getContext())
                        compressFile.compressFilePath=  result.path
                    } catch (e: Exception) {
                    }
                }
            }
            observer.onNext(compressList)
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { list -> uploadPics(list) })
    }

    //上传图片
    private fun uploadPics(compressList: List<ImageItem>?) {
        if (compressList == null) return
        //发送图片到服务器
        for (imageItem in compressList) {
            // One upload per item, and each successful upload triggers its own sendImage, so three
            // images produce three separate sends, each reporting success and clearing the
            // selection. An upload failure hides loading and reports failure but does not clear
            // the stored selection.
            compositeDisposable.add(model.uploadPic(imageItem).subscribe({ fileInfo: FileInfo -> sendImage(fileInfo) })
            { throwable: Throwable -> view.dismissLoading(); view.sendFail(throwable.message ?: "") })
        }
        //恢复为不发送原图
        val imagePicker = ImagePicker.getInstance()
        // Reset right after the uploads are subscribed, not after they finish.
        imagePicker.setSendSourceImg(false)
    }

    //发送图片消息
    private fun sendImage(info: FileInfo) {
        compositeDisposable.add(model.sendImageMsg(info, friendIds, groupsId, nickNames).subscribe({ response: BaseResponse<String>? ->
            clearSelectedData()
            view.dismissLoading()
            view.sendSuccess()
        }) { throwable: Throwable ->
            clearSelectedData()
            view.dismissLoading()
            view.sendFail(throwable.message ?: "")
        })
    }

    /**
     * Reads the already flattened target strings and count from the bundle; a null bundle or
     * missing key yields empty strings and 0.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        friendIds = bundle?.getString("contact", "")?:""
        groupsId = bundle?.getString("group", "")?:""
        nickNames = bundle?.getString("nick_name", "")?:""
        count = bundle?.getInt("count",0)?:0
    }

    companion object {
        const val TAG = "MultiMsgForwardPresenterImpl"
    }

}
