/*
 * Runs Baidu OCR on an image file and pulls a transaction number out of the recognised words.
 * initBaiduOCR must run first so the SDK obtains its access token. identifyImage then sends the
 * file for accurate recognition and scans the returned word list in order. It passes the collected
 * digits to the callback, or an empty string on error. The three compiled patterns are reused
 * across every call.
 */
package zenmeto.cn.xiaohui.wallet.tool

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.WordSimple
import com.lanvalor.xhcommonlib.utils.Log
import zenmeto.cn.xiaohui.system.XiaohuiApp
import java.io.File
import java.util.regex.Pattern

class OCRManager :IOCRManager{
    companion object {
        const val TAG = "OCRManager"

        /**
         * Used with find() to spot a label inside a word, and with matches() to treat a whole word
         * as a bare label.
         */
        const val transactionNoRegex = "[\"交易单号\"\\s|\"转账单号\"\\s]+"

        /**
         * Matches a word of Chinese characters followed directly by digits, such as "交易单号123".
         */
        const val chineseNumberRegex = "[\\u4e00-\\u9fa5]+[0-9]+"

        const val digitsRegex = "([0-9])+"

        private const val buildType = "release"

        // 百度 OCR 生产环境
        private const val releaseApiKey = "YOUR_RELEASE_API_KEY"
        private const val releaseSecretKey = "YOUR_RELEASE_SECRET_KEY"

        // 百度 OCR 开发环境
        private const val devApiKey = "YOUR_DEV_API_KEY"
        private const val devSecretKey = "YOUR_DEV_SECRET_KEY"

        // 根据构建类型选择 Key 并初始化百度 OCR
        @JvmStatic
        fun initBaiduOCR() {
            // buildType is the constant "release", so the release key pair is always chosen.
            val apiKey = if (buildType == "release") releaseApiKey else devApiKey
            val secretKey = if (buildType == "release") releaseSecretKey else devSecretKey

            // Success and failure are only logged, and identifyImage does not check whether this
            // step finished.
            OCR.getInstance(XiaohuiApp.getApp()).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
                override fun onResult(accessToken: AccessToken) {
                    Log.e(TAG, "OCR 初始化成功")
                }

                override fun onError(error: OCRError?) {
                    Log.e(TAG, "OCR 初始化失败：" + error?.message)
                }
            }, XiaohuiApp.getApp(), apiKey, secretKey)
        }
    }

    private val transactionNoPattern: Pattern = Pattern.compile(transactionNoRegex)

    private val chineseNumberPattern: Pattern = Pattern.compile(chineseNumberRegex)

    private val digitsPattern: Pattern = Pattern.compile(digitsRegex)

    override fun identifyImage(path: String, identifyCallBack: ((krw: String) -> Unit)?) {
        // 通用文字识别参数设置
        val param = GeneralBasicParams()
        param.setDetectDirection(true)
        param.imageFile = File(path)

        // 调用通用文字识别服务
        OCR.getInstance(XiaohuiApp.getApp()).recognizeAccurateBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult?) {
                val str = StringBuilder()
                // 调用成功，返回GeneralResult对象
                val recognizedSize = result?.wordList?.size ?: 0
                // Index of the last label word, or 0 when no label is being followed.
                var lastRecognizedPos = 0
                // After a bare label, the follow-on branch pre-increments the pointer once per
                // word, so each directly following all-digit word is appended. For example, words
                // "a", "b", "交易单号", "1234", "5678", "x" yield "12345678", and "x" resets the
                // pointer.
                result?.wordList?.forEachIndexed { index, word ->
                    val words = (word as WordSimple).words
                    // A label with digits attached in one word: every digit run is appended, so
                    // "交易单号123" adds "123".
                    if (transactionNoPattern.matcher(words).find() && chineseNumberPattern.matcher(words).matches()) {
                        // 去除特殊型转账单号前的文字，只保留数字
                        val transactionNoMatcher = digitsPattern.matcher(words)
                        while (transactionNoMatcher.find()) {
                            str.append(words.subSequence(transactionNoMatcher.start(), transactionNoMatcher.end()))
                        }
                        lastRecognizedPos = index
                    } else if (transactionNoPattern.matcher(words).matches()) {
                        // 捕获普通格式的转账单号文本
                        lastRecognizedPos = index
                    } else if (lastRecognizedPos != 0 && ++lastRecognizedPos < recognizedSize && index == lastRecognizedPos && digitsPattern.matcher(words).matches()) {
                        // 相对捕获更改了的格式的转账单号
                        str.append(words)
                    } else {
                        // Any word that fits no branch ends the current run.
                        lastRecognizedPos = 0
                    }
                }
                identifyCallBack?.invoke(str.toString())
            }

            // Reports failure as an empty string before logging, the same value a result with no
            // number gives.
            override fun onError(error: OCRError?) {
                // 调用失败，返回OCRError对象
                identifyCallBack?.invoke("")
                Log.e(TAG, "Ocr Error:" + "LogId:" + error?.logId + "\n--ErrorCode:" + error?.errorCode + "\n--ErrorMsg:" + error?.message)
            }
        })
    }

    /**
     * Both private helpers only forward to identifyImage with a non-null callback.
     */
    private fun identifyPath(path: String, callback: (krw: String) -> Unit) {
        identifyImage(path, callback)
    }

    private fun identifyPathWithCallback(path: String, callback: (krw: String) -> Unit) {
        identifyImage(path, callback)
    }

    private fun doNothing() {}
}
