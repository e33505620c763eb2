/*
 * String extension helpers for joining links, reading "1" flags, trimming file names, converting
 * yuan text to fen, and parsing colors. Each color parser first passes the text through
 * startWithPoundSign, then calls CommonUtils.parseColor. They differ only in what happens when
 * that call throws: try another color, return a constant, return null, or let the exception
 * through.
 */
@file:JvmName("StringsKt")

package com.lanvalor.xhcommonlib.utils

import android.net.Uri
import androidx.annotation.ColorInt
import com.lanvalor.xhcommonlib.R
import zenmeto.cn.xiaohui.utils.LogUtils

fun String.getFullLink(host: String) : String{
    if (isBlank()) {
        LogUtils.v("getFullLink", "return blank!")
        return ""
    }
    val uri = Uri.parse(this)
    var result = this
    if (uri.isAbsolute) {
        LogUtils.v("getFullLink", this)
    } else {
        LogUtils.v("getFullLink", "${host}/${this}")
        result = "${host}/${this}"
    }
    return result
}

/**
 * 前面带上#
 */
fun String.startWithPoundSign() : String =if(this.trim().startsWith("#")){
    // If the trimmed text already starts with #, the untrimmed original is returned; otherwise the
    // trimmed text gets the prefix, so " fff" becomes "#fff".
    this
} else {
    "#${this.trim()}"
}


fun String?.convertNumberToBooleanOrNull() : Boolean?{
    this?:return null
    return this == "1"
}


fun String?.convertNumberToBoolean() : Boolean{
    return this == "1"
}

/**
 * Keeps the text before the first dot, so "a.tar.gz" gives "a". For ".bashrc" the first part is
 * empty, so the whole name is returned.
 */
fun String.getFileNameWithoutSuffix() : String = this.split(".").firstOrNull().orEmpty().ifEmpty { this }


@ColorInt
fun String.calculateColor(defaultColor:String) : Int{
    return try {
        CommonUtils.parseColor(this.startWithPoundSign())
    } catch (e:Exception){
        try {
            CommonUtils.parseColor(defaultColor.startWithPoundSign())
        } catch (e:Exception){
            Cxt.getColor(R.color.color_333333)
        }
    }
}


@ColorInt
fun String.calculateColor(resourceId:Int) : Int{
    return try {
        CommonUtils.parseColor(this.startWithPoundSign())
    } catch (e:Exception){
        try {
            Cxt.getColor(resourceId)
        } catch (e:Exception){
            Cxt.getColor(R.color.color_333333)
        }
    }
}

/**
 * 获取颜色,若解析失败则返回白色
 */
@ColorInt
fun String.calculateColor() : Int{
    return try {
        CommonUtils.parseColor(this.startWithPoundSign())
    } catch (e:Exception){
        -1
    }
}

/**
 * 获取颜色,若解析失败则返回null
 */
@ColorInt
fun String.calculateColorIntOrNull() : Int?{
    return try {
        CommonUtils.parseColor(this.startWithPoundSign())
    } catch (e:Exception){
        null
    }
}

/**
 * 获取颜色,若解析失败则抛出异常
 */
@ColorInt
fun String.calculateColorMayThrowException() : Int{
    return CommonUtils.parseColor(this.startWithPoundSign())
}

/**
 * Keeps at most two decimals and drops any extra digits: "12" gives 1200, "12." gives 1200, "12.3"
 * gives 1230 and "12.345" gives 1234. Null or empty text becomes "00", which is 0. Text that is
 * not a number makes toLong throw NumberFormatException.
 */
fun String?.yuan2fen(): Long {
    val indexOfPoint = this?.indexOf(".")?:-1
    val length = this?.length?:0
    if (indexOfPoint == -1){
        return "${this.orEmpty()}00".toLong()
    } else {
        return when(length - indexOfPoint){
            2 -> "${this?.substring(0,indexOfPoint+2)?.replace(".","")}0".toLong()
            1 -> this?.substring(0,indexOfPoint+1)?.replace(".","")?.plus("00")?.toLong()?:0
            else -> this?.substring(0,indexOfPoint+3)?.replace(".","")?.toLong()?:0
        }
    }
}

fun String?.orEmptyByJava(): String = this ?: ""
