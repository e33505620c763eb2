package zenmeto.cn.xiaohui.home;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the rows of a home info list; it may be called on a worker thread.
 */
public interface InfoListListenter {
    void callback(@NonNull List<Info> infos);
}
