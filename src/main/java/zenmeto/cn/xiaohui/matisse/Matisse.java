/*
 * from() stores the caller in weak references. choose() hands this object to a SelectionCreator,
 * which reads the caller back only when forResult runs. The static obtain methods read the
 * picker's answer from the result Intent using MatisseActivity's extra keys.
 */
package zenmeto.cn.xiaohui.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.matisse.ui.MatisseActivity;

/**
 * The app's media picker: Matisse.from(activity).choose(types)... .forResult(code) opens
 * MatisseActivity; obtainResult / obtainPathResult read the picked items from the result.
 */
public final class Matisse {
    /**
     * These are weak references, so a pending builder does not keep a finished activity or
     * fragment alive. If either is collected before forResult, the picker does not open.
     */
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // If the fragment is not attached, getActivity() gives null, and forResult then does
        // nothing.
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        // getParcelableArrayListExtra returns null when the extra is absent.
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra(MatisseActivity.EXTRA_RESULT_ORIGINAL_ENABLE, false);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        // By default, pictures and videos may not be picked together.
        return choose(mimeTypes, true);
    }

    /** mediaTypeExclusive: pictures and videos may not be picked together. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        // For a Matisse made from an activity this is null, so forResult starts the picker from
        // the activity.
        return fragment.get();
    }
}
