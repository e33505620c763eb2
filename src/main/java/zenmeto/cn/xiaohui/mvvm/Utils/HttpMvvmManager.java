/*
 * Holds a lazily created, process-wide DemoModule behind a double-checked-locking singleton. The
 * module is built only after a chat server lookup by domain succeeds, so callers get null until
 * that async lookup has finished.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import zenmeto.cn.xiaohui.mvvm.model.DemoModule;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class HttpMvvmManager {
       /**
        * volatile lets other threads see the fully built instance that the double-checked locking
        * in getInstance publishes.
        */
       public static volatile HttpMvvmManager instance;

       private DemoModule demoModule;


       public static HttpMvvmManager getInstance() {
           if (instance == null) {
               synchronized (HttpMvvmManager.class) {
                   if (instance == null) {
                       instance = new HttpMvvmManager();
                   }
               }
           }
           return instance;
       }

       /**
        * 按域名查询chatserver后异步创建DemoModule，首次调用时可能返回null
        *
        * @return
        */
       public DemoModule getDemoModule(String domain) {
           if (demoModule == null) {
               // The lookup response is not used; success only triggers creation with an empty
               // base URL, and a failure leaves the field null so that the next call tries the
               // lookup again.
               ChatServerService.getInstance().getByDomain(domain.trim(), response -> {
                   demoModule = RetrofitServiceGenerator.create(DemoModule.class, "");
               }, (onErrorCode, msg) -> {
                   // 失败时不处理

               });
           }
           return demoModule;
       }
   }
