/*
 * Holds integer type codes and a default string code as compile-time constants; TYPE_1 is the
 * fallback type that the welfare detail screen reads from its intent.
 */
package zenmeto.cn.xiaohui.wallet

class WalletConstants {
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_31 = 31
        const val TYPE_32 = 32
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val TYPE_51 = 51
        const val TYPE_52 = 52
        const val TYPE_6 = 6
        const val TYPE_61 = 61
        const val TYPE_62 = 62
        const val TYPE_63 = 63
        const val TYPE_7 = 7

        const val DEFAULT_CODE = "1"
    }
}
