/*
 * Fetches data once per fragment instance, at the first moment it is both visible to the user and
 * past onActivityCreated; whichever of the two happens last triggers fetchData through
 * prepareFetchData.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment懒加载，只有进入的Fragment才会执行初始化操作
 */
public abstract class BasePageFragment extends Fragment {
    protected boolean viewCreated;
    protected boolean visibleToUser;
    /**
     * Never reset, so later fetches need prepareFetchData(true).
     */
    protected boolean dataFetched;

    public BasePageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    /**
     * 判断是否可以加载数据，并加载数据
     *
     * @return true 已加载，false 未加载
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * 返回数据是否加载,是否可以加载
     *
     * @param forceUpdate 是否是加载最新数据
     * @return true 已加载，false 未加载
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        // visibleToUser starts false, so a fragment that never receives setUserVisibleHint(true)
        // never fetches.
        if (visibleToUser && viewCreated) {
            if (!dataFetched || forceUpdate) {
                fetchData();
                dataFetched = true;
                // True only when fetchData ran during this call.
                return true;
            }
        }
        return false;
    }

    public abstract void fetchData();
}
