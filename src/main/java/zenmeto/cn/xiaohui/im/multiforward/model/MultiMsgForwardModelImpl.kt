/*
 * Wraps the group-forwarding features in RxJava Observables: reading stored forward history,
 * sending a text or image broadcast to selected users and rooms, and uploading a picked image.
 * Every Observable runs its body on the io scheduler and delivers on the Android main thread.
 * Sending an image takes two steps: uploadPic yields a FileInfo, and sendImageMsg then puts that
 * FileInfo's url and size into both the JSON payload and the local record. When a send succeeds,
 * the callback saves a summary record and a detail record through IMChatDataDao and then emits an
 * empty BaseResponse; when it fails, the server message becomes onError.
 */
package zenmeto.cn.xiaohui.im.multiforward.model

import android.text.TextUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.im.smack.ImageFileInfo
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressFileRequestBody
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo

class MultiMsgForwardModelImpl: MultiMsgForwardContract.IMultiMsgForwardModel {

    companion object {
        /**
         * One stateless no-op listener shared by every upload, so uploads report no progress and
         * no new listener is created per call.
         */
        private val NO_PROGRESS_LISTENER = object : ProgressFileRequestBody.UploadProgressListener {
            override fun onProgress(bytesWritten: Long, contentLength: Long) {}
        }
    }

    /**
     * Both services are singletons fetched once, when this model is constructed.
     */
    private val groupChatService: GroupChatService = GroupChatService.getInstance()
    private var fileUploaderService: FileUploaderService = FileUploaderService.getInstance()


    /**
     * Loads every stored detail record for this user and server, converts each with toHistory, and
     * emits the whole list once before completing. If nothing is stored, subscribers get an empty
     * list rather than an error, and an exception from the DAO inside create reaches onError.
     */
    override fun getMultiForwardHistory(imUserName: String, chatServerId: Long): Observable<ArrayList<MultiMsgForwardHistory>> {
        return Observable.create<ArrayList<MultiMsgForwardHistory>> {
            val multiMsgForwardDatas = IMChatDataDao.getInstance().getMultiMsgForwardDatas(imUserName, chatServerId)
            val datas = ArrayList<MultiMsgForwardHistory>()
            multiMsgForwardDatas.forEach {
                datas.add(it.toHistory())
            }
            it.onNext(datas)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The emitter is captured by the two listeners, so the Observable ends only when the network
     * call answers through one of them. Until then the subscription stays open.
     */
    override fun sendTextMsg(content: String, selectedUserIds: String, selectedRoomIds: String, names: String): Observable<BaseResponse<String>> {
        return Observable.create<BaseResponse<String>> {
            val userService = UserService.getInstance()
            val currentUser = userService.currentUser
            // The sender is read at subscribe time, so it is whoever is logged in when the
            // Observable is subscribed, not when it was built.
            val imUser: String = currentUser.imUser

            val createJson:String = buildTextMsgJson(content)
            val extraBody = HashMap<String,String>()
            // The raw text travels as an extra field beside the JSON payload, so the server gets
            // both the full message and its short form.
            extraBody["shortContent"] = content
            groupChatService.sendMultiMsgForward(imUser, selectedUserIds, selectedRoomIds, "3",
                    createJson, extraBody, object : BizIgnoreResultListener {
                override fun callback() {
                    // 到了这一步就是代表发送成功了
                    val multiMsgForwardInfo = MultiMsgForwardInfo()
                    multiMsgForwardInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardInfo.chatServerId = UserService.getInstance().currentUser.chatServerId
                    multiMsgForwardInfo.imUserId = UserService.getInstance().currentUser.imUser
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.shortContent = content
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.toImUserNames = selectedUserIds
                    multiMsgForwardInfo.toRoomIds = selectedRoomIds
                    multiMsgForwardInfo.title = "群发工具"

                    IMChatDataDao.getInstance().saveMultiMsgForward(multiMsgForwardInfo)
                    IMChatDataDao.getInstance().getMultiMsgForwards(multiMsgForwardInfo.imUserId, multiMsgForwardInfo.chatServerId)

                    // This detail record is the one getMultiForwardHistory reads back. The display
                    // names stored here become forwardNamesStr in toHistory.
                    val multiMsgForwardDataInfo = MultiMsgForwardDataInfo()
                    multiMsgForwardDataInfo.toImUserNames = selectedUserIds
                    multiMsgForwardDataInfo.toImUserTrueNames = names
                    multiMsgForwardDataInfo.toRoomIds = selectedRoomIds
                    multiMsgForwardDataInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardDataInfo.chatServerId = UserService.getInstance().currentUser.chatServerId
                    multiMsgForwardDataInfo.imUserId = UserService.getInstance().currentUser.imUser
                    multiMsgForwardDataInfo.content = content
                    multiMsgForwardDataInfo.shortContent = content
                    IMChatDataDao.getInstance().saveMultiMsgForwardData(multiMsgForwardDataInfo)

                    // Subscribers only learn that the send succeeded. The response carries no
                    // server data.
                    it.onNext(BaseResponse<String>())
                    it.onComplete()
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    // The numeric code is dropped. If msg is null, the Throwable has a null
                    // message.
                    it.onError(Throwable(msg))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Expects a FileInfo returned by uploadPic, since the url and image fields it reads are filled
     * in by the upload.
     */
    override fun sendImageMsg(fileInfo: FileInfo, selectedUserIds: String, selectedRoomIds: String, names: String): Observable<BaseResponse<String>> {
        return Observable.create<BaseResponse<String>> {
            val userService = UserService.getInstance()
            val currentUser = userService.currentUser
            val imUser: String = currentUser.imUser

            val createJson:String = buildImageMsgJson(fileInfo)
            val extraBody = HashMap<String,String>()
            // A fixed placeholder stands in for the image wherever short text is shown.
            extraBody["shortContent"] = "[图片]"
            groupChatService.sendMultiMsgForward(imUser, selectedUserIds, selectedRoomIds, "3",
                    createJson, extraBody, object : BizIgnoreResultListener {
                override fun callback() {
                    // 到了这一步就是代表发送成功了
                    val multiMsgForwardInfo = MultiMsgForwardInfo()
                    multiMsgForwardInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardInfo.chatServerId = UserService.getInstance().currentUser.chatServerId
                    multiMsgForwardInfo.imUserId = UserService.getInstance().currentUser.imUser
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.shortContent = "[图片]"
                    multiMsgForwardInfo.content = "[图片]"
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.toImUserNames = selectedUserIds
                    multiMsgForwardInfo.toRoomIds = selectedRoomIds
                    multiMsgForwardInfo.title = "群发工具"

                    IMChatDataDao.getInstance().saveMultiMsgForward(multiMsgForwardInfo)
                    IMChatDataDao.getInstance().getMultiMsgForwards(multiMsgForwardInfo.imUserId, multiMsgForwardInfo.chatServerId)

                    val multiMsgForwardDataInfo = MultiMsgForwardDataInfo()
                    multiMsgForwardDataInfo.toImUserNames = selectedUserIds
                    multiMsgForwardDataInfo.toImUserTrueNames = names
                    multiMsgForwardDataInfo.toRoomIds = selectedRoomIds
                    multiMsgForwardDataInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardDataInfo.chatServerId = UserService.getInstance().currentUser.chatServerId
                    multiMsgForwardDataInfo.imUserId = UserService.getInstance().currentUser.imUser
                    multiMsgForwardDataInfo.content = "[图片]"
                    // A non-empty rootUrl is what toHistory later uses to treat a history entry as
                    // a picture.
                    multiMsgForwardDataInfo.rootUrl = fileInfo.url
                    // Width and height are kept only for ImageFileInfo. Any other FileInfo leaves
                    // these fields at their defaults.
                    if (fileInfo is ImageFileInfo) {
                        multiMsgForwardDataInfo.width = fileInfo.width
                        multiMsgForwardDataInfo.height = fileInfo.height
                    }
                    multiMsgForwardDataInfo.shortContent = "[图片]"
                    IMChatDataDao.getInstance().saveMultiMsgForwardData(multiMsgForwardDataInfo)

                    it.onNext(BaseResponse<String>())
                    it.onComplete()
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    it.onError(Throwable(msg))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun uploadPic(imageItem: ImageItem): Observable<FileInfo> {
        // The file is chosen when uploadPic is called, not at subscribe time. With the send-source
        // flag on, the original path is used. With it off and no compressed path, it falls back to
        // the original. Otherwise the compressed file is sent.
        val file = if (ImagePicker.getInstance().isSendSourceImg || imageItem.compressFilePath == null) File(imageItem.path) else File(imageItem.compressFilePath)
        // The same flag is passed to the uploader as 1 when set and 0 when not.
        val sendType = if (ImagePicker.getInstance().isSendSourceImg) 1 else 0
        return Observable.create<FileInfo> {
            fileUploaderService.uploadFile(file, true,
                    sendType,
                    FileUploaderService.UploadSuccessListener<FileInfo> { fileInfo ->
                        it.onNext(fileInfo)
                        // Emits the uploaded file's info once and completes, so a chained
                        // sendImageMsg receives a single FileInfo.
                        it.onComplete() },
                    object : BizFailListener {
                        override fun callback(code: Int, desc: String?) {
                            Log.e("MultiMsgForwardPresenterImpl", "upload file failed: $code $desc")
                            it.onError(Throwable(desc))
                        }
                    }, NO_PROGRESS_LISTENER)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Produces an object with type and data-type both "text", the current time in milliseconds,
     * and the content under "value". If a put throws, the exception is printed and build still
     * runs, so the result holds only the keys added before the failure.
     */
    private fun buildTextMsgJson(content: String):String{
        var desc : String
        val jsonBuilder = JSONConstructor.builder()
        try {
            jsonBuilder.put("data-type", "text")
            jsonBuilder.put("type", "text")
            jsonBuilder.put("create_time", System.currentTimeMillis())
            jsonBuilder.put("value", content)
        }catch (e : Exception){
            e.printStackTrace()
        }
        desc = jsonBuilder.build().toString()
        return desc
    }

    /**
     * Top-level keys hold the time and the image type. The image details go into a nested object
     * under "data".
     */
    private fun buildImageMsgJson(fileInfo: FileInfo):String{
        var desc : String
        val jsonBuilder = JSONConstructor.builder()
        val dataBuilder = JSONConstructor.builder()
        try {
            jsonBuilder.put("create_time", System.currentTimeMillis())
            jsonBuilder.put("type", "image/jpg")
            jsonBuilder.put("data-type", "image/jpg")
            // If fileInfo is not an ImageFileInfo, this cast throws and the catch below takes
            // over. The payload then has only create_time, type and data-type, with no data
            // object.
            dataBuilder.put("width", (fileInfo as ImageFileInfo).width)
            dataBuilder.put("height", fileInfo.height)
            dataBuilder.put("appropriate_url", fileInfo.thumbSrcUrl)
            dataBuilder.put("original_size", fileInfo.size)
            dataBuilder.put("thumb_url", fileInfo.thumbUrl)
            dataBuilder.put("original_url", fileInfo.url)

            jsonBuilder.put("data", dataBuilder.build())
        }catch (e : Exception){
            e.printStackTrace()
        }
        desc = jsonBuilder.build().toString()
        return desc
    }


    /**
     * Converts a stored detail record into a history row: display names go into forwardNamesStr,
     * and ids and room ids are split on commas into one list. For example, toImUserNames "a,b"
     * with toRoomIds "r1" gives [a, b, r1].
     */
    private fun MultiMsgForwardDataInfo.toHistory(): MultiMsgForwardHistory{
        val multiMsgForwardHistory = MultiMsgForwardHistory()
        multiMsgForwardHistory.forwardNamesStr.append(toImUserTrueNames)
        // Room ids go into the same list as user names
        if (!TextUtils.isEmpty(toImUserNames)){
            toImUserNames.split(",").forEach {
                // If forwardImUserNames is null, the safe call skips the add and the ids are
                // silently dropped.
                multiMsgForwardHistory.forwardImUserNames?.add(it)
            }
        }
        if (!TextUtils.isEmpty(toRoomIds)){
            toRoomIds.split(",").forEach {
                multiMsgForwardHistory.forwardImUserNames?.add(it)
            }
        }
        // Only image records carry a rootUrl, so text entries keep the default url and dimensions.
        if (!TextUtils.isEmpty(rootUrl)){
            multiMsgForwardHistory.url = rootUrl
            multiMsgForwardHistory.picWidth = width
            multiMsgForwardHistory.picHeight = height
        }
        multiMsgForwardHistory.forwardContent = content
        return multiMsgForwardHistory
    }
}
