package zenmeto.cn.xiaohui.cloudaccount;

import java.util.List;

/** Receives the accounts a cloud account is shared with. */
public interface ListSharedCloudAccountListener {
    void callback(List<SharedCloudAccount> list);
}
