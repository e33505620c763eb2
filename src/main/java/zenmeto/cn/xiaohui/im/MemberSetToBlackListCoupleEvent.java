package zenmeto.cn.xiaohui.im;

/**
 * Posted after a contact was put on or taken off the black list, so an open couple chat updates.
 */
public class MemberSetToBlackListCoupleEvent {
}
