package me.jessyan.art.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for MVPArt's BaseDefaultAdapter (me.jessyan:art, not served): a RecyclerView adapter
 * over a list; subclasses give the layout and the {@link BaseHolder} per view type, the holder
 * shows each item, and a row click goes to the {@link OnRecyclerViewItemClickListener} with the
 * item. As in the app's build of the library, binding goes through onBindViewHolderSafe, which
 * wrapping adapters call directly.
 */
public abstract class BaseDefaultAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    protected List<T> mInfos;
    protected OnRecyclerViewItemClickListener<T> mOnItemClickListener;

    public BaseDefaultAdapter(List<T> infos) {
        this.mInfos = infos;
    }

    @NonNull
    @Override
    public BaseHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseHolder<T> holder = getHolder(view, viewType);
        holder.setOnItemClickListener((v, position) -> {
            if (mOnItemClickListener != null && position >= 0 && position < mInfos.size()) {
                mOnItemClickListener.onItemClick(v, viewType, mInfos.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<T> holder, int position) {
        onBindViewHolderSafe(holder, position);
    }

    public void onBindViewHolderSafe(@NonNull BaseHolder<T> holder, int position) {
        holder.setData(mInfos.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    public List<T> getInfos() {
        return mInfos;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    public abstract BaseHolder<T> getHolder(@NonNull View v, int viewType);

    public abstract int getLayoutId(int viewType);

    /** Calls onRelease on every holder the RecyclerView still holds. */
    public static void releaseAllHolder(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof BaseHolder) {
                ((BaseHolder<?>) viewHolder).onRelease();
            }
        }
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(@NonNull View view, int viewType, @NonNull T data, int position);
    }
}
