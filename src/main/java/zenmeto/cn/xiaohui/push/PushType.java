/*
 * Int constants naming each push channel; SOURCE retention means the annotation is checked only at
 * compile time.
 */
package zenmeto.cn.xiaohui.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushType {
    public static final int JPUSH = 0;
    public static final int XIAOMI = 1;
    public static final int HUAWEI = 2;
    public static final int OPPO = 3;
    public static final int VIVO=4;
}
