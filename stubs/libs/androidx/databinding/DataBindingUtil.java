/*
 * Builds a layout root's generated binding by reflection, caching each layout id's constructor (or
 * null when there is none); a root already tagged with a binding is returned as it is.
 */
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding:databinding-runtime,
 * not served at this version). Inflates or takes a layout and builds its generated binding. The
 * compiler's generated mapper is replaced by its naming rule: layout {@code dialog_cancel} of
 * package {@code p} is bound by {@code p.databinding.DialogCancelBindingImpl}; a layout with no
 * such class has no binding (null), as a layout without a layout tag has none.
 */
public final class DataBindingUtil {
    /**
     * Nothing here sets this, so it stays null, unlike the library, which offers
     * setDefaultComponent.
     */
    private static DataBindingComponent defaultComponent;
    private static final Map<Integer, Constructor<?>> CONSTRUCTORS = new HashMap<>();

    private DataBindingUtil() {
    }

    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    @Nullable
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    @Nullable
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent,
                                                        @Nullable DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        int startChildren = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first view the inflation added is bound here, while the library binds every
        // added view when a merge layout adds more than one.
        View root = attached ? parent.getChildAt(startChildren) : view;
        return bind(bindingComponent, root, layoutId);
    }

    @Nullable
    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(defaultComponent, content.getChildAt(0), layoutId);
    }

    /**
     * The binding of a view whose tag names its layout ({@code layout/<name>_0}, as the
     * data-binding compiler tags a layout's root).
     */
    @Nullable
    public static <T extends ViewDataBinding> T bind(@NonNull View root) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return cast(existing);
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout: " + root);
        }
        String name = ((String) tag).substring("layout/".length());
        int underscore = name.lastIndexOf('_');
        if (underscore > 0) {
            name = name.substring(0, underscore);
        }
        Resources resources = root.getResources();
        int layoutId = resources.getIdentifier(name, "layout", root.getContext().getPackageName());
        // A tag that names no layout gives null here, unlike the library, which throws
        // IllegalArgumentException.
        return layoutId == 0 ? null : bind(defaultComponent, root, layoutId);
    }

    @Nullable
    static <T extends ViewDataBinding> T bind(@Nullable DataBindingComponent bindingComponent,
                                              @NonNull View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return cast(existing);
        }
        Constructor<?> constructor = bindingConstructor(root.getResources(), layoutId);
        if (constructor == null) {
            return null;
        }
        try {
            return cast((ViewDataBinding) constructor.newInstance(bindingComponent, root));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind layout " + layoutId, e);
        }
    }

    private static synchronized Constructor<?> bindingConstructor(Resources resources, int layoutId) {
        if (CONSTRUCTORS.containsKey(layoutId)) {
            return CONSTRUCTORS.get(layoutId);
        }
        String className = resources.getResourcePackageName(layoutId) + ".databinding."
                + camelCase(resources.getResourceEntryName(layoutId)) + "BindingImpl";
        Constructor<?> constructor;
        try {
            constructor = Class.forName(className).getConstructor(DataBindingComponent.class, View.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            constructor = null;
        }
        CONSTRUCTORS.put(layoutId, constructor);
        return constructor;
    }

    private static String camelCase(String layoutName) {
        StringBuilder result = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                result.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
        }
        return result.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T cast(ViewDataBinding binding) {
        return (T) binding;
    }
}
