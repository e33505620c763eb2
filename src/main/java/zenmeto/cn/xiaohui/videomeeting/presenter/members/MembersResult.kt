/*
 * Holds one member-list load: whether any hand is raised, and the sorted members.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class MembersResult (var isHasHand:Boolean,var list:List<LiveSwitcherInfo>)
