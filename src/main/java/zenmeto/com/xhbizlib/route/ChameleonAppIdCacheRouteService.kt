package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 变色龙页面应用
 */
interface ChameleonAppIdCacheRouteService : IProvider, IChameleonAppIdCache
