package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard

interface MyPretreatmentService {
    /**
     * 自定义预处理方法
     * @param context 上下文
     * @param postcard 路由卡片
     * @return true 继续后续处理，false 停止后续处理
     */
    fun onPretreatment(context: Context?, postcard: Postcard?): Boolean
}
