/*
 * Holds one request that wraps a list of EventDataBean events. It carries a request sequence and a
 * data source that starts as "android" unless setDataSource replaces it.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import java.util.ArrayList;

public class TrackApplyInputBean{
    private String dataSource = "android";//固定写死
    private String reqSeq;
    private ArrayList<EventDataBean> eventDatas;

    public TrackApplyInputBean() {
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setReqSeq(String reqSeq) {
        this.reqSeq = reqSeq;
    }

    public void setEventDatas(ArrayList<EventDataBean> eventDatas) {
        this.eventDatas = eventDatas;
    }

    @Override
    public String toString() {
        // eventDatas starts as null, so this throws NullPointerException if setEventDatas was
        // never called.
        return "TrackApplyInputBean{" +
                "dataSource='" + dataSource + '\'' +
                ", reqSeq='" + reqSeq + '\'' +
                ", eventDatas=" + eventDatas.toString() +
                '}';
    }
}
