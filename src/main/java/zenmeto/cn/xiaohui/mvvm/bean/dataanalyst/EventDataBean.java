/*
 * Wraps an analytics bean with its event class, event code, time and the enterprise from
 * DataAnalystService, forming the envelope that carries the bean under eventAttr.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.google.gson.Gson;

import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

public class EventDataBean {

    public String eventClass;
    public String enterprise;
    public String eventCode;
    public String eventTime;
    public BaseDataAnalystBean eventAttr;

    public EventDataBean(BaseDataAnalystBean bean){
        this.eventAttr = bean;
        this.eventCode = bean.initEventCode();
        this.eventClass = bean.initEventClass();
        this.eventTime = bean.initEventTime();
        this.enterprise = DataAnalystService.getEnterprise();
    }

    /**
     * Rebuilds the envelope from a stored record, so eventTime is the rebuild time; null comes
     * back whenever the record cannot be decoded.
     */
    public static EventDataBean getActualBean(DataAnalystBean dataAnalystBean, Gson gson){
        BaseDataAnalystBean actualBean = BaseDataAnalystBean.getActualBean(dataAnalystBean,gson);
        if(actualBean == null){
            return null;
        }
        EventDataBean bean = new EventDataBean(actualBean);
        return bean;
    }
}
