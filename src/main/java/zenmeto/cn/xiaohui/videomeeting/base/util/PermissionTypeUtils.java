package zenmeto.cn.xiaohui.videomeeting.base.util;

import android.content.Context;

import zenmeto.cn.xiaohui.videomeeting.R;

/**
 * Text of a meeting's open type: 1 public, 2 invited members only, 0 private (as in ItemAdapter).
 */
public class PermissionTypeUtils {

    public static String getStringByOpenType(Context context, int openType) {
        switch (openType) {
            case 1:
                return context.getString(R.string.meeting_permission_public);
            case 2:
                return context.getString(R.string.meeting_permission_invite);
            default:
                return context.getString(R.string.meeting_permission_private);
        }
    }
}
