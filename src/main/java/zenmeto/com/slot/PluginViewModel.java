/*
 * Slot item whose view and holder come from a plugin instead of a layout. transform reads a holder
 * type and subtype from the pojo's properties, and getType hashes them with a base id so each pair
 * gets its own view type. createView asks HostModuleService for a holder and parks it.
 * getViewHolder then claims it for the matching view. When the plugin returns no holder, an empty
 * View and a no-op holder are used instead.
 */
package zenmeto.com.slot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;
import zenmeto.com.pojo.PanelPojo;

/**
 * <h1>PluginViewModel</h1>
 * <p>插槽model</p>
 */
public class PluginViewModel extends MultiAdapterModelWrapper<PanelPojo, PluginViewModel, FastAdapter.ViewHolder<IItem>> {
    private final static String TAG = "PluginViewModel";

    /**
     * The property value must be a String that holds an integer.
     */
    private final static String HOLDER_TYPE_KEY = "plugin_view_holder_type";

    private final static String HOLDER_SUBTYPE_KEY = "plugin_view_holder_subtype";

    /**
     * 插件注册的holder,可以通过viewHolderType配置
     */
    private FastAdapter.ViewHolder viewHolder;

    /**
     * Stays 0 unless the property is present and parses, and likewise for the subtype.
     */
    private int viewHolderType;

    private int viewHolderSubtype;

    public PluginViewModel(PanelPojo panelPojo) {
        super(panelPojo);
    }

    @Override
    public void transform() {
        // Without a pojo or properties, both values stay 0.
        if (getPojo() == null || getPojo().getProperties() == null) {
            return;
        }
        try{
            // A non-String value throws ClassCastException, which is caught below.
            String type = (String) getPojo().getProperties().get(HOLDER_TYPE_KEY);
            if (type != null && type.trim().length() > 0) {
                // The value is trimmed before parsing, so " 12 " gives 12. Text like "abc" throws
                // NumberFormatException.
                this.viewHolderType = Integer.valueOf(type.trim());
            }
            String subtype = (String) getPojo().getProperties().get(HOLDER_SUBTYPE_KEY);
            if (subtype != null && subtype.trim().length() > 0) {
                this.viewHolderSubtype = Integer.valueOf(subtype.trim());
            }
        }catch (Exception e){
            // Errors are only logged. If the type was already parsed when the subtype failed, the
            // type keeps its new value.
            Logger.e(TAG,e.toString());
        }

    }

    @Override
    public FastAdapter.ViewHolder<IItem> getViewHolder(View view) {
        // Returns the plugin's holder that createView obtained for this view, handing it out only
        // once; otherwise it returns an empty placeholder holder whose binds do nothing.
        FastAdapter.ViewHolder<IItem> holder = this.viewHolder != null && this.viewHolder.itemView == view ? this.viewHolder : new ViewHolder(view);
        // Clearing the field makes the next createView call the plugin again instead of reusing
        // this holder.
        this.viewHolder = null;
        return holder;
    }

    @Override
    public int getType() {
        // An equal base id, type and subtype always give the same value, so holders of one plugin
        // pair are recycled among themselves.
        return Objects.hash(R.id.fastadapter_plugin_id, viewHolderType, viewHolderSubtype);
    }

    @Override
    public int getLayoutRes() {
        // No layout resource; views come from createView instead.
        return 0;
    }

    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        // The plugin is called for each created view. Its holder is kept until getViewHolder
        // hands it out, and its itemView is returned.
        if (this.viewHolder == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("parent", parent);
            // The pojo is sent as a JSON string, and the parent group is sent as it is.
            params.put("pojo", GsonUtil.objToJsonStr(getPojo()));
            Object result = HostModuleService.call(viewHolderType, viewHolderSubtype, ctx, params, null);
            // Results of any other type are dropped, leaving the field null.
            if (result instanceof FastAdapter.ViewHolder) {
                this.viewHolder = (FastAdapter.ViewHolder) result;
            }
        }
        // The empty View fails the itemView match in getViewHolder, so it is wrapped in the
        // placeholder holder below.
        return this.viewHolder != null ? this.viewHolder.itemView : new View(ctx);
    }

    /**
     * Placeholder holder; binding and unbinding do nothing.
     */
    public class ViewHolder extends FastAdapter.ViewHolder<IItem> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(IItem item, List<Object> payloads) {

        }

        @Override
        public void unbindView(IItem item) {

        }
    }
}
