/*
 * The constructor takes the spec from SelectionSpec.getCleanInstance() and stores the chosen types
 * there. Each builder method writes one or a few spec fields and returns this for chaining.
 * forResult starts MatisseActivity with an Intent that carries no extras, so the picker gets these
 * settings only through that spec object. Invalid limits and thumbnail scales throw
 * IllegalArgumentException straight away.
 */
package zenmeto.cn.xiaohui.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import java.util.Set;

import zenmeto.cn.xiaohui.matisse.engine.ImageEngine;
import zenmeto.cn.xiaohui.matisse.filter.AbstractFilter;
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy;
import zenmeto.cn.xiaohui.matisse.internal.entity.SelectionSpec;
import zenmeto.cn.xiaohui.matisse.listener.OnCheckedListener;
import zenmeto.cn.xiaohui.matisse.listener.OnSelectedListener;
import zenmeto.cn.xiaohui.matisse.ui.MatisseActivity;

/** Builds the settings of one picker session; forResult opens the picker. */
public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator theme(@StyleRes int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Zero and negative limits are rejected.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        // Zeroing the per-type limits leaves only the overall limit in force.
        // maxSelectablePerMediaType does the reverse, so whichever of the two is called last wins.
        spec.maxImageSelectable = 0;
        spec.maxVideoSelectable = 0;
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        // Here -1 takes the overall limit out of use, and the two per-type limits apply instead.
        spec.maxSelectable = -1;
        spec.maxImageSelectable = maxImageSelectable;
        spec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator addFilter(AbstractFilter filter) {
        // A null filter is skipped silently instead of being stored.
        if (filter != null) {
            spec.filters.add(filter);
        }
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        spec.autoHideToobar = enable;
        return this;
    }

    /** In MB. */
    public SelectionCreator maxOriginalSize(int size) {
        spec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        // A value below 1 is clamped, so 0 or -3 both give one column.
        spec.spanCount = Math.max(1, spanCount);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // Only values in (0, 1] pass: 1.0 is accepted, while 0 and 1.5 throw.
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        spec.onCheckedListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            // If the activity has been collected, nothing opens and no result will arrive.
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            // Starting through the fragment delivers the result to the fragment's
            // onActivityResult, not the activity's.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
