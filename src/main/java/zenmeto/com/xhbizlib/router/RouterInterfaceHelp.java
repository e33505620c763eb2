/*
 * A lazily created singleton that carries one IUpcomingPops implementation from module to module.
 * Some code must call setiUpcomingPops first, because getiUpcomingPops throws NullPointerException
 * until then. Double-checked locking on the volatile instance yields one shared object.
 */
package zenmeto.com.xhbizlib.router;

/**
 * 跨模块方法调用帮助类
 */
public class RouterInterfaceHelp {

    private volatile static RouterInterfaceHelp instance;

    public static RouterInterfaceHelp getInstance() {
        if (instance == null) {
            synchronized (RouterInterfaceHelp.class) {
                if (instance == null)
                    instance = new RouterInterfaceHelp();
            }
        }
        return instance;
    }

    //即将开始弹出框
    private IUpcomingPops upcomingPops;

    public void setiUpcomingPops(IUpcomingPops upcomingPops) {
        this.upcomingPops = upcomingPops;
    }

    public IUpcomingPops getiUpcomingPops() {
        if(upcomingPops==null){
            throw new NullPointerException("请先初始化IUpcomingPops");
        }
        return upcomingPops;
    }
}
