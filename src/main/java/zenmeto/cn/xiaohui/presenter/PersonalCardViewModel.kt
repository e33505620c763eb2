/*
 * Holds one person's card data as a mutable, Serializable value: contact and profile strings, a
 * public flag for several of those fields, and remark, tag and job number strings. Every field
 * except cardId defaults to an empty string or false, so a card can be built from cardId alone and
 * filled in later.
 */
package zenmeto.cn.xiaohui.presenter

import java.io.Serializable

/**
 * As a data class, its equals, hashCode and copy use every constructor property, including the
 * public flags and the remark fields.
 */
data class PersonalCardViewModel(
        var cardId: Int,
        var avatarUrl: String = "",
        var qrCodeUrl: String = "",
        var backgroundUrl: String = "",
        var name: String = "",
        var nickName: String = "",
        var allNickNames: String = "",
        var branches: String = "",
        var mobile: String = "",
        var email: String = "",
        var introduction: String = "",
        var companyName: String = "",
        var position: String = "",
        var officialPosition: String = "",
        var location: String = "",
        var shareUrl: String = "",
        var publicName: Boolean = false,
        var publicMobile: Boolean = false,
        var publicEmail: Boolean = false,
        var publicIntroduction: Boolean = false,
        var publicCompany: Boolean = false,
        var publicPosition: Boolean = false,
        var publicLocation: Boolean = false,
        var publicNickName: Boolean = false,
        var publicBranch: Boolean = false,
        var useDefaultBackground: Boolean = false,
        var toRemark: String = "",
        var toTagsStr:String="",
        var jobNum:String="",
        var remark:String=""
) : Serializable {

    /**
     * Fields appear in declaration order, but officialPosition, toRemark, toTagsStr, jobNum and
     * remark are left out, so they never show up in text built from this string.
     */
    override fun toString(): String {
        return "PersonalCardViewModel(cardId=$cardId, avatarUrl='$avatarUrl', qrCodeUrl='$qrCodeUrl', " +
                "backgroundUrl='$backgroundUrl', name='$name', nickName='$nickName', " +
                "allNickNames='$allNickNames', branches='$branches', mobile='$mobile', " +
                "email='$email', introduction='$introduction', companyName='$companyName', " +
                "position='$position', location='$location', shareUrl='$shareUrl', " +
                "publicName=$publicName, publicMobile=$publicMobile, publicEmail=$publicEmail, " +
                "publicIntroduction=$publicIntroduction, publicCompany=$publicCompany, " +
                "publicPosition=$publicPosition, publicLocation=$publicLocation, " +
                "publicNickName=$publicNickName, publicBranch=$publicBranch, " +
                "useDefaultBackground=$useDefaultBackground)"
    }
}
