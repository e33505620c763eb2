package zenmeto.cn.xiaohui.matisse.filter;

import android.content.Context;

import java.util.Set;

import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.internal.entity.IncapableCause;
import zenmeto.cn.xiaohui.matisse.internal.entity.Item;

/** A rule the picker checks before an item is picked: a cause when it may not be, else null. */
public abstract class AbstractFilter {
    /** The types the rule applies to. */
    protected abstract Set<MimeType> getSupportedTypes();

    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of a type the rule applies to. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : getSupportedTypes()) {
            if (type.getMimeTypeName().equals(item.mimeType)
                    || type.checkType(context.getContentResolver(), item.getContentUri())) {
                return true;
            }
        }
        return false;
    }
}
