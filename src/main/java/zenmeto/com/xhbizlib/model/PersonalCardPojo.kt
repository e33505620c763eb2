/*
 * Holds one person's card profile as parsed from JSON by Gson. @SerializedName binds snake_case
 * keys such as card_id, avatar_url and official_position to camelCase properties, while
 * unannotated properties such as name, mobile and email use their own names as keys. Each profile
 * field has a public_* Boolean of matching name beside it. Nicknames, branches and to_tags arrive
 * as lists. Because it implements Serializable, Java serialization of a card with a non-null
 * toTags also requires UserTagPojo to be serializable.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter lacks a default, so there is no no-arg constructor and Gson builds
 * the object without running the constructor. A key missing from the JSON therefore leaves cardId
 * at 0, a flag at false and a String or list at null. toRemark reads the key "toTag", not a
 * snake_case name, so renaming the property does not change its key.
 */
class PersonalCardPojo (
    @SerializedName("card_id")
public var cardId : Int,
        /**
         * 	头像地址
         */
        @SerializedName("avatar_url")
        public var avatarUrl : String?,
        /**
         * 二维码地址
         */
        @SerializedName("qrcode_url")
        public var qrcodeUrl : String?,
        /**
         * 背景图片url
         */
        @SerializedName("background_url")
        public var backgroundUrl : String?,
        /**
         * 姓名
         */
        public var name : String?,
        /**
         * 手机号码
         */
        public var mobile : String?,
        /**
         * 	邮箱
         */
        public var email : String?,
        /**
         * 	个人简介
         */
        public var introduction : String?,
        /**
         * 公司
         */
        public var company : String?,
        /**
         * 职位
         */
        public var position : String?,
        /**
         * 	官方职位
         */
        @SerializedName("official_position")
        public var officialPosition : String?,
        /**
         * 地址
         */
        public var location : String?,
        /**
         * 分享地址
         */
        @SerializedName("share_url")
        public var shareUrl : String?,
        @SerializedName("public_name")
        public var publicName : Boolean,
        @SerializedName("public_mobile")
        public var publicMobile : Boolean,
        @SerializedName("public_email")
        public var publicEmail : Boolean,
        @SerializedName("public_introduction")
        public var publicIntroduction : Boolean,
        @SerializedName("public_company")
        public var publicCompany : Boolean,
        @SerializedName("public_position")
        public var publicPosition : Boolean,
        @SerializedName("public_location")
        public var publicLocation : Boolean,
        public var nicknames : List<String>?,
        public var branches : List<String>?,
        @SerializedName("public_nickname")
        public var publicNickname : Boolean,
        @SerializedName("public_branch")
        public var publicBranch : Boolean,
        @SerializedName("toTag")
        public var toRemark: String?,
        @SerializedName("to_tags")
        public var toTags: List<UserTagPojo>?,
        @SerializedName("jobnum")
        public var jobnum :String?,
        @SerializedName("remark")
        public var remark :String?
) : Serializable {

}
