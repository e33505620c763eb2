package zenmeto.cn.xiaohui.wallet.bean

/**
 * A bill's trade status as the server codes it (the same codes as the charge detail's status
 * text: 1 closed, 2 trading, 3 success, 4 failed), and 5 timed out.
 */
enum class NdbPayStatus(val status: Int) {
    Close(1),
    Trading(2),
    Success(3),
    Failed(4),
    TimeOut(5)
}
