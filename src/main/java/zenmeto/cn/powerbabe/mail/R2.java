package zenmeto.cn.powerbabe.mail;

/**
 * ButterKnife's R2 for this package: the view ids that annotations name, as the constants of R.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        public static final int llBack = R.id.llBack;
        public static final int look_ll_read = R.id.look_ll_read;
        public static final int toolbar_top = R.id.toolbar_top;
        public static final int look_iv_reply = R.id.look_iv_reply;
        public static final int look_ll_more = R.id.look_ll_more;
        public static final int toolbar_bon = R.id.toolbar_bon;
        public static final int look_iv_del = R.id.look_iv_del;

        private id() {
        }
    }
}
