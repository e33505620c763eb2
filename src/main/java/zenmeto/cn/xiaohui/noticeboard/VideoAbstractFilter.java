/*
 * Rejects videos in a media picker when their size exceeds the limit given to the constructor.
 * filter returns null, meaning the item is selectable, for items needFiltering excludes and for
 * videos within the limit.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.content.Context;

import java.util.Set;

import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.filter.AbstractFilter;
import zenmeto.cn.xiaohui.matisse.internal.entity.IncapableCause;
import zenmeto.cn.xiaohui.matisse.internal.entity.Item;

public class VideoAbstractFilter extends AbstractFilter {
    private int maxFileSizeMb;

    public VideoAbstractFilter(int maxFileSizeMb){
        this.maxFileSizeMb = maxFileSizeMb;
    }

    @Override
    protected Set<MimeType> getSupportedTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        // The comparison is strict, so a size equal to the limit passes; the message text is fixed
        // and does not change with the limit.
        if (item.size > maxFileSizeMb) {
            return new IncapableCause(0, "不能选择大于45M的视频");
        }
        return null;
    }
}
