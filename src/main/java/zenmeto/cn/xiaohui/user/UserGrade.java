/*
 * Maps user grade codes to enum values and back: 1 is NORMAL, 2 is VIP, any other number UNKNOWN.
 */
package zenmeto.cn.xiaohui.user;

public enum UserGrade {
    UNKNOWN, NORMAL, VIP;

    public static UserGrade from(int grade) {
        if (grade == 1) {
            return NORMAL;
        } else if (grade == 2) {
            return VIP;
        }
        return UNKNOWN;
    }

    /**
     * Non-numeric text, null included, gives NORMAL rather than UNKNOWN; "2" gives VIP and "7"
     * gives UNKNOWN.
     */
    public static UserGrade from(String grade) {
        try {
            return from(Integer.valueOf(grade));
        } catch (NumberFormatException e) {
            return NORMAL;
        }
    }

    public int toInt() {
        if (NORMAL == this) {
            return 1;
        } else if (VIP == this) {
            return 2;
        }
        // UNKNOWN becomes 3, which from(int) maps back to UNKNOWN.
        return 3;
    }
}
