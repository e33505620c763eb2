package zenmeto.cn.xiaohui.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tags of a TagFlowLayout: one view per item, and which items start selected. */
public abstract class AbstractTagAdapter<T> {
    private List<T> tagDatas;
    private Runnable onDataChangedListener;

    public AbstractTagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    @SafeVarargs
    public AbstractTagAdapter(T... datas) {
        tagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(Runnable listener) {
        onDataChangedListener = listener;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public List<T> getList() {
        return tagDatas;
    }

    /** Rebuilds the layout's tags from the data. */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.run();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the item's tag starts selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
