package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

/**
 * Binds the search activity's six annotated view fields by id from a source view and clears them
 * again on unbind. Each lookup requires the view to exist with the declared type; otherwise
 * binding fails with an exception naming the field.
 */
public class SearchRecommendActivity_ViewBinding implements Unbinder {
    private SearchRecommendActivity activity;

    @UiThread
    public SearchRecommendActivity_ViewBinding(SearchRecommendActivity activity) {
        // Uses the window's decor view, so the ids are searched across the whole activity layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SearchRecommendActivity_ViewBinding(SearchRecommendActivity activity, View source) {
        this.activity = activity;

        activity.etKeyword = Utils.findRequiredViewAsType(source, R.id.etKeyword, "field 'etKeyword'", EditText.class);
        activity.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRecommendList, "field 'recyclerView'", RecyclerView.class);
        activity.tvSearchResultTip = Utils.findRequiredViewAsType(source, R.id.tvSearchResultTip, "field 'tvSearchResultTip'", TextView.class);
        activity.tvToNext = Utils.findRequiredViewAsType(source, R.id.tvToNext, "field 'tvToNext'", TextView.class);
        activity.tvSearchOrRecommendDomain = Utils.findRequiredViewAsType(source, R.id.tvSearchOrRecommendDomain, "field 'tvSearchOrRecommendDomain'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRecommendActivity target = this.activity;
        // A second unbind throws, because the first one clears the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Drops the activity's references to the bound views so none is left pointing at a
        // released layout.
        target.etKeyword = null;
        target.ivClear = null;
        target.recyclerView = null;
        target.tvSearchResultTip = null;
        target.tvToNext = null;
        target.tvSearchOrRecommendDomain = null;
    }
}
