/*
 * Sends batches of tracking events to the analytics host. The Retrofit DataAnalystModel is built
 * once per instance, on the first call to apply. apply passes the request to toSubscribe, so the
 * consumers run on the main thread and are disposed with the view model.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.cn.xiaohui.mvvm.model.DataAnalystModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class DataAnalystViewModel extends BaseViewModel{
    private static final String RELEASE_URL        = "https://elastic.example";
    private static final String TEST_URL           = "https://elastic-test.example";

    private DataAnalystModel model;

    private DataAnalystModel getModel() {
        if(model == null) {
            String url = "release".equalsIgnoreCase("release") ?
                    RELEASE_URL : TEST_URL;
            model = RetrofitServiceGenerator.create(
                    DataAnalystModel.class,
                    url,
                    true,
                    true);
        }
        return model;
    }

    /**
     * The consumers are raw types, so callers cast the result themselves; DataAnalystService casts
     * it to TrackApplyOutputBean.
     */
    public void apply(TrackApplyInputBean inputBean, Consumer successConsumer, Consumer errorConsumer) {
        toSubscribe(getModel().apply(inputBean), successConsumer, errorConsumer);
    }
}
