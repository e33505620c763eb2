/*
 * Holds one record's grant details and builds short display strings from them. appendPds joins the
 * names in the pds list. appendAuthContentDes lists the granted kinds but stops after two, then
 * ends with the total from appendAuthContentCount. That total counts each granted flag as one and
 * adds each item in the desktops through meetings lists. Both builders read grant_chat and
 * grant_space with !!, so those two flags must be set before either builder is called.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.bean.CloudItemsInfo
import zenmeto.com.xhbizlib.model.Login

/**
 * subject and allow_share have defaults, and tele_token and uuid are the only non-null strings, so
 * callers must supply those two.
 */
class PowerDeviceDetailPojo(
    var id: Int,
    var type: Int,
    var subject: String? = null,
    var expired: Long?,
    var sub_type: Int,
    var remark: String?,
    var host: Boolean?,
    var host_nick_name: String?,
    var login: Login?,
    var desktop_ids: String?,
    var desktop_group_ids: String?,
    var thirdparty_ids: String?,
    var desktop_file_ids: String?,
    var desktop_play_ids: String?,
    var ssh_ids: String?,
    var vnc_ids: String?,
    var meeting_ids: String?,
    var grant_chat: Boolean?,
    var grant_gift: Boolean?,
    var grant_space: Boolean?,
    var pds: MutableList<PdPojo>?,
    var users: MutableList<LoginUserPojo>?,
    var account:String?,
    var password: String?,
    var tele_im_user_name:String?,
    var tele_token:String,
    var login_count:String?,
    var login_link: String?,
    var login_pc_ip:String?,
    var allow_share: Boolean? = false,
    var uuid:String
) : CloudItemsInfo() {
    /**
     * Replaces a null pds with an empty list, then joins each entry's name with commas: names "a"
     * and "b" give "a,b", an empty list gives "", and a null name appears as "null".
     */
    fun appendPds():String{
        val stringBuilder = StringBuilder()
        if(pds == null){
            pds = mutableListOf()
        }
        pds!!.forEach {
            stringBuilder.append(it.name)
            stringBuilder.append(",")
        }
        // Drops the comma left after the last name, and the check skips the delete when nothing
        // was appended.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length-1)
        }
        return stringBuilder.toString()
    }
    /**
     * Lists the granted kinds in a fixed order: chat, then space, then each non-empty list as its
     * label plus its size, ending with the grand total in （共N个）. Once two kinds are listed, a
     * third non-empty list cuts the text short and the trailing comma becomes an ellipsis.
     * Example: chat and space granted with 3 desktops and 1 VNC gives a total of 6 and the text
     * "聊天,智慧空间…（共6个）".
     */
    fun appendAuthContentDes():String{
        val stringBuilder = StringBuilder()
        val authCountStringBuilder = StringBuilder()
        // The total counts items rather than kinds, so it can exceed the number of labels shown.
        val calCount = appendAuthContentCount()
        authCountStringBuilder.append("（共").append(calCount).append("个）")
        // Counts the kinds written so far, and dojudge compares this count to decide when to cut
        // the text short.
        var doCal = 0
        if (grant_chat!!) {
            stringBuilder.append("聊天,")
            doCal++
        }
        if (grant_space!!) {
            stringBuilder.append("智慧空间,")
            doCal++
        }
        // The check runs before anything is appended, so a third kind is never written and is only
        // signalled by the ellipsis.
        if (!CommonUtils.isListEmpty(desktops)) {
            if(dojudge(doCal)){
                // Removes the comma after the second label before the ellipsis is added.
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            // The count follows the label directly, so 3 desktops give "云桌面3个,".
            stringBuilder.append("云桌面")
            stringBuilder.append(desktops.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(desktop_groups)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("云桌面组")
            stringBuilder.append(desktop_groups.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(thirdparties)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("网站账号")
            stringBuilder.append(thirdparties.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(desktop_files)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("云桌面文件")
            stringBuilder.append(desktop_files.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(desktop_plays)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("同屏桌面")
            stringBuilder.append(desktop_plays.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(sshs)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("SSH账号")
            stringBuilder.append(sshs.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(vncs)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("VNC账号")
            stringBuilder.append(vncs.size)
            stringBuilder.append("个,")
            doCal++
        }
        if (!CommonUtils.isListEmpty(meetings)) {
            if(dojudge(doCal)){
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.append("…")
                return stringBuilder.append(authCountStringBuilder).toString()
            }
            stringBuilder.append("视频会议")
            stringBuilder.append(meetings.size)
            stringBuilder.append("个,")
            doCal++
        }

        // Strips the final comma; when nothing is granted the builder is empty and only "（共0个）" is
        // returned.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length-1)
        }
        if(dojudge(doCal)){
            stringBuilder.append("…")
        }
        return stringBuilder.append(authCountStringBuilder).toString()
    }
    /**
     * Adds one for each granted flag plus the size of every non-empty list, so chat alone with 2
     * SSH accounts gives 3. It throws through !! if grant_chat or grant_space is null.
     */
    fun appendAuthContentCount():Int{
        var calCount = 0
        val stringBuilder = StringBuilder()
        if (grant_chat!!) {
            calCount++
        }
        if (grant_space!!) {
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktops)) {
            calCount += desktops.size
        }
        if (!CommonUtils.isListEmpty(desktop_groups)) {
            calCount += desktop_groups.size
        }
        if (!CommonUtils.isListEmpty(thirdparties)) {
            calCount += thirdparties.size
        }
        if (!CommonUtils.isListEmpty(desktop_files)) {
            calCount += desktop_files.size
        }
        if (!CommonUtils.isListEmpty(desktop_plays)) {
            calCount += desktop_plays.size
        }
        if (!CommonUtils.isListEmpty(sshs)) {
            calCount += sshs.size
        }
        if (!CommonUtils.isListEmpty(vncs)) {
            calCount += vncs.size
        }
        if (!CommonUtils.isListEmpty(meetings)) {
            calCount += meetings.size
        }
        return calCount
    }

    // Only the first two kinds of granted content are listed by name
    private fun dojudge(calCount: Int) = calCount >= 2
}
