/*
 * Maps numeric type codes 1 to 9 to named cloud-account kinds; is compares any Number with one
 * constant, and get does the reverse lookup.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import androidx.annotation.Nullable;

import java.io.Serializable;

public enum CloudAccountType implements Serializable {
    DESKTOP(1),
    DESKTOP_GROUP(2),
    SITE_ACCOUNT(3),
    DESKTOP_FILE(4),
    DESKTOP_LIVE(5),
    SSH_DESKTOP(6),
    VNC_DESKTOP(7),
    VIDEO_MEETING(8),
    AUTH_XZ(9),

    ;
    private final int code;

    CloudAccountType(int code){
        this.code = code;
    }

    /**
     * Compares intValue, so 3L and 3.7 both match SITE_ACCOUNT; null never matches.
     */
    public boolean is(Number type){
        return type != null && type.intValue() == this.code;
    }

    public int value(){
        return code;
    }

    @Nullable
    public static CloudAccountType get(Number type){
        for(CloudAccountType val:values()){
            if(val.is(type)){
                return val;
            }
        }
        // Reached for null or any code outside 1 to 9, such as 0 or 10.
        return null;
    }
}
