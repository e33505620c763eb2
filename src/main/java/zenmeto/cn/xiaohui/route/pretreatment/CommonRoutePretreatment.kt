/*
 * Registers with ARouter under /command/execute as a pretreatment service and runs a fixed list of
 * handlers before each navigation. The first handler that returns false consumes the route and
 * stops the rest. If every handler returns true, navigation continues as usual.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PretreatmentService

@Route(path = "/command/execute")
class CommonRoutePretreatment : PretreatmentService {

    /**
     * Order matters: a route that several handlers match is handled only by the earliest one in
     * this list.
     */
    private val pretreatments: MutableList<MyPretreatmentService> = mutableListOf(
        AddressListPretreatment(),
        CoupleChatRoutePretreatment(),
        LogoutPretreatment(),
        NewCloudSpacePretreatment(),
        HelpCenterPretreatment(),
        CreateTopicGroupPretreatment(),
        CreateVideoMeetingPretreatment(),
        PluginPretreatment(),
        GroupChatRoutePretreatment(),
        PopupRoutePretreatment(),
        SlideMenuRoutePretreatment()
    )

    /**
     * No setup is needed because the handler list is built when the field is initialised.
     */
    override fun init(context: Context?) {

    }

    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        for (p in pretreatments) {
            if (!p.onPretreatment(context, postcard))
                return false
        }
        return true
    }

}
