package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

import java.util.Map;

/**
 * Registry of module invokers keyed by applicationId and hod. HostModuleService forwards every
 * register, unregister and call to the instance given to setProxy.
 */
public interface IModuleService {
	/**
	 * 注册模块中调用接口
	 * 
	 * @param applicationId
	 *            模块的id
	 * @return boolean
	 */
	boolean registModuleInvoker(final int applicationId, final int hod, final IModuleInvoker invoker);


	/**
	 * 注销模块中调用接口
	 * 
	 * @param applicationId
	 *            应用的id
	 * @return boolean
	 */
	boolean unregistModuleInvoker(final int applicationId, final int hod);

	/**
	 * 调用模块接口
	 * 
	 * @param applicationId
	 *            模块的id
	 * @param msg
	 *            传递的数据
	 * @param extra
	 *            数据
	 * @param callback
	 *           回调函数
	 * @return object
	 */
	Object call(final int applicationId, final int hod, final Object msg, final Map<String, Object> extra, final ICallback callback);
}
