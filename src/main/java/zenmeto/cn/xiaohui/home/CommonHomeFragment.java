package zenmeto.cn.xiaohui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;

/**
 * The home page of templates with the deprecated skin: the latest cloud-account infos and, with IM
 * on, the latest chat, in one plain list (DefaultInfoAdapter). The cached list shows until the
 * server answers; a failed request is shown as a toast.
 */
public class CommonHomeFragment extends AbstractMainActivityFragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DefaultInfoAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_common, container, false);
        adapter = new DefaultInfoAdapter(getActivity());
        RecyclerView recyclerView = rootView.findViewById(R.id.info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        reloadPrimaryColor(rootView);
        CommonInfoService.getInstance().getCommonCachedInfoList(this::showInfos);
        reloadData();
        return rootView;
    }

    @Override
    public void reloadData() {
        CommonInfoService.getInstance().listCommonInfo(this::showInfos, DefaultInfoAdapterFailListener.INSTANCE);
    }

    /**
     * Lists arrive on worker threads, so the adapter is updated on the main thread.
     */
    private void showInfos(@NonNull List<Info> infos) {
        mainHandler.post(() -> {
            if (adapter != null && isAdded()) {
                adapter.setInfoList(infos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacksAndMessages(null);
        adapter = null;
    }
}
