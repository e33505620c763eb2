/*
 * Error consumer that ignores the throwable and shows a short "refresh too frequent" toast.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

object RefreshTooFrequentConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ToastUtils.showShort("刷新过于频繁")
    }

}
