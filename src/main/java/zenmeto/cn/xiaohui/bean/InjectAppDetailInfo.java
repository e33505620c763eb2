/*
 * Plain data holder for an embedded app and its bound desktop. The two dates are boxed Long, so
 * they stay null when never set.
 */
package zenmeto.cn.xiaohui.bean;

public class InjectAppDetailInfo {
    public Long expire_date;
    public String im_username;
    public Long buy_date;
    public String icon_url;
    public DeskTopInfo desktop;
    public boolean has_binded;
    public int id;
    public String outer_id;

    public static class DeskTopInfo {
        public int id;
        public String ip;
        public int port;
        public String username;
        public String password;
    }
}
