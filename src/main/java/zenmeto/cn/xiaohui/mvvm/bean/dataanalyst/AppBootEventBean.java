/*
 * Builds and saves app start-up analytics events for cold and warm starts. The static factory
 * creates the bean, and the constructor fills in the user name, device and app version. The
 * factory then sets the boot type, the start time read back from the "data_analyst" key-value
 * store for that type, and the current time as the completion time. The cold and warm entry points
 * differ only in the boot type and in the boolean they pass to DataAnalystUtil.saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AppBootEventBean extends BaseDataAnalystUserBean {

    private String bootType;
    private long bootStartTime;//启动流程开始时间 毫秒数
    private String xhVersion;//app版本号
    private long completeBootTime;//完成启动时间 毫秒数
    private final static String BOOT_TYPE_COLD = "cold";//冷启动 应用没启动 启动的是主UI
    private final static String BOOT_TYPE_WARM = "warm";//热启动 应用已经退到后台 重新回到UI

    /**
     * Keys in the "data_analyst" store from which getStartTime reads the start time for each boot
     * type.
     */
    public final static String BOOT_START_TIME_COLD = "last_boot_start_time_cold";
    public final static String BOOT_START_TIME_WARM = "last_boot_start_time_warm";

    /**
     * Returns -1 for a blank or unrecognised type and logs a warning only for a non-blank unknown
     * one; e.g. "cold" reads the BOOT_START_TIME_COLD entry, while "hot" logs and yields -1.
     */
    private static long getStartTime(String bootType){
        long startTime = -1;
        if(StringUtils.isNotBlank(bootType)){
            switch (bootType){
                case BOOT_TYPE_COLD:
                    startTime = KeyValueDao.getDao("data_analyst").getLong(BOOT_START_TIME_COLD);
                    break;
                case BOOT_TYPE_WARM:
                    startTime = KeyValueDao.getDao("data_analyst").getLong(BOOT_START_TIME_WARM);
                    break;
                default:
                    LogUtils.w("BootStartTime","错误的启动类型：" + bootType);
            }
        }
        return startTime;
    }

    /**
     * init fills userName and device from DataAnalystService; the version comes from DeviceUtils
     * with the application context.
     */
    public AppBootEventBean() {
        init();
        setVersion(DeviceUtils.getVersionName(Cxt.get()));
    }

    public void setBootType(String bootType) {
        this.bootType = bootType;
    }

    public String getBootType() {
        return bootType;
    }

    public void setBootStartTime(long bootStartTime) {
        this.bootStartTime = bootStartTime;
    }

    public void setVersion(String xhVersion) {
        this.xhVersion = xhVersion;
    }

    public void setCompleteBootTime(long completeBootTime) {
        this.completeBootTime = completeBootTime;
    }

    @Override
    public int getType() {
        return TYPE_APP_BOOT_EVENT;
    }

    @Override
    public String initEventCode() {
        return "app_boot_event";
    }

    public static void addDataAnalystBeanCold(){
        AppBootEventBean bean = getAppBootEventBean(getCold());
        DataAnalystUtil.saveEvent(bean,true);
    }

    public static void addDataAnalystBeanWarm(){
        AppBootEventBean bean = getAppBootEventBean(getWarm());
        DataAnalystUtil.saveEvent(bean,false);
    }

    public static AppBootEventBean getAppBootEventBean(String bootType){
        AppBootEventBean bean = new AppBootEventBean();
        bean.setBootType(bootType);
        bean.setBootStartTime(getStartTime(bootType));
        // The completion time is the moment the bean is built, not the moment saveEvent handles
        // it.
        bean.setCompleteBootTime(System.currentTimeMillis());
        return bean;
    }

    public static String getCold() {
        return BOOT_TYPE_COLD;
    }

    public static String getWarm() {
        return BOOT_TYPE_WARM;
    }
}
