/*
 * User-class analytics event for an Openfire connection. It pairs a start time read from the
 * "data_analyst" key-value store with a finish time taken when the event is built.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;

public class OpenfireConnetEventBean extends BaseDataAnalystUserBean {

    private long startConnectTime;
    private long finishConnectTime;

    /**
     * A start time is found only if it was stored under this key in the "data_analyst" store.
     */
    public final static String START_CONNECT_TIME = "start_connect_time";

    public OpenfireConnetEventBean() {
        init();
    }

    public void setStartConnectTime(long startConnectTime) {
        this.startConnectTime = startConnectTime;
    }

    public void setFinishConnectTime(long finishConnectTime) {
        this.finishConnectTime = finishConnectTime;
    }

    @Override
    public int getType() {
        return TYPE_OPENFIRE_CONNECT_EVENT;
    }

    @Override
    public String initEventCode() {

        return "app_openfire_connect";
    }

    /**
     * The finish time is now, so finish minus the stored start spans from the recorded start to
     * this call.
     */
    public static void addDataAnalystBean(){
        long startConnectTime = KeyValueDao.getDao("data_analyst").getLong(START_CONNECT_TIME);
        OpenfireConnetEventBean bean = new OpenfireConnetEventBean();
        bean.setStartConnectTime(startConnectTime);
        bean.setFinishConnectTime(System.currentTimeMillis());
        DataAnalystUtil.saveEvent(bean);
    }
}
