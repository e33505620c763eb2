/*
 * Lazily creates a single ReportApiService with double-checked locking and hands out ReportApi
 * proxies built through the shared chat-server Retrofit generator.
 */
package zenmeto.cn.xiaohui.user.report;

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class ReportApiService {
    private static String TAG = "ReportApiService";
    /**
     * volatile, so the double-checked locking in getInstance does not expose a partly built
     * instance to another thread.
     */
    private static volatile ReportApiService instance;

    public static ReportApiService getInstance() {
        if (instance == null) {
            synchronized (ReportApiService.class) {
                if (instance == null) {
                    instance = new ReportApiService();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the generator for a proxy on each call instead of caching one here.
     */
    public ReportApi getReportApi() {
        return RetrofitServiceGenerator.createChatServerApi(ReportApi.class);
    }
}
