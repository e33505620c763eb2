/*
 * Groups integer codes into three nested holders: Type with the values 1 to 3, Status with 1 and
 * 2, and Action with 1 to 3.
 */
package zenmeto.cn.xiaohui.upcoming.constant;

public class UpcomingConstants {
    // 类型取值
    public class Type{
        public final static int TYPE_1 = 1;
        public final static int TYPE_2 = 2;
        public final static int TYPE_3 = 3;
    }
    // 状态取值
    public class Status{
        public final static int STATUS_1 = 1;
        public final static int STATUS_2 = 2;
    }
    // 动作取值
    public class Action{
        public final static int ACTION_1 = 1;
        public final static int ACTION_2 = 2;
        public final static int ACTION_3 = 3;
    }
}
