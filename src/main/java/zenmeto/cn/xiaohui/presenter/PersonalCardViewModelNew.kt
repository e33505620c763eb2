/*
 * Holds one person's card as mutable state: image URLs, name, contact and work details, a share
 * link, and a Boolean flag for most text fields. The data class generates equals, hashCode and
 * copy from every constructor field, including toRemark and toTagsStr. Serializable lets a whole
 * card travel through Java serialization, since every field is an Int, String or Boolean.
 */
package zenmeto.cn.xiaohui.presenter

import java.io.Serializable

/**
 * Only cardId has no default, so PersonalCardViewModelNew(7) is a complete card with empty strings
 * and every flag false.
 */
data class PersonalCardViewModelNew(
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
    var useDefaultBackground : Boolean = false,
    var toRemark : String = "",
    var toTagsStr : String = ""
) : Serializable {

    // toRemark and toTagsStr are left out of the text form
    override fun toString(): String {
        // Strings print inside single quotes and numbers and flags print bare, as in cardId=7,
        // name='Ann', publicName=false. Mobile and email print whatever their flags say.
        return "PersonalCardViewModel(cardId=$cardId, avatarUrl='$avatarUrl', qrCodeUrl='$qrCodeUrl', " +
                "backgroundUrl='$backgroundUrl', name='$name', nickName='$nickName', " +
                "allNickNames='$allNickNames', branches='$branches', mobile='$mobile', " +
                "email='$email', introduction='$introduction', companyName='$companyName', " +
                "position='$position', location='$location', shareUrl='$shareUrl', " +
                "publicName=$publicName, publicMobile=$publicMobile, publicEmail=$publicEmail, " +
                "publicIntroduction=$publicIntroduction, publicCompany=$publicCompany, " +
                "publicPosition=$publicPosition, publicLocation=$publicLocation, publicNickName=" +
                "$publicNickName, publicBranch=$publicBranch, useDefaultBackground=$useDefaultBackground" +
                ")"
    }
}
