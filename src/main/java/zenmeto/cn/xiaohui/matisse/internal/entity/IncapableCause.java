package zenmeto.cn.xiaohui.matisse.internal.entity;

/** Why an item cannot be picked, shown to the user as a toast. */
public class IncapableCause {
    public static final int TOAST = 0;

    private final int form;
    private final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public int getForm() {
        return form;
    }

    public String getMessage() {
        return message;
    }
}
