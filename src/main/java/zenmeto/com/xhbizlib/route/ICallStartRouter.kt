package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Told (through ARouter) that an audio or video call starts.
 */
interface ICallStartRouter : IProvider {
    fun callStart()
}
