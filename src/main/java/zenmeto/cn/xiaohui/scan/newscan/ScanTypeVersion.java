/*
 * Interface constants, implicitly static and final, giving a version, a version code and supported
 * scan types.
 */
package zenmeto.cn.xiaohui.scan.newscan;

public interface ScanTypeVersion{
    double version = 3.0;
    int versionCode = 47;
    String[] supportedTypes = {"42"};
}
