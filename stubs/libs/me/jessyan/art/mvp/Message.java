package me.jessyan.art.mvp;

/**
 * Stand-in for MVPArt (me.jessyan:art, not served): a message a presenter sends back to its
 * {@link IView}, shaped like android.os.Message. The view switches on {@link #what}; the other
 * fields carry the payload.
 */
public final class Message {
    public int what;
    public int arg1;
    public String str;
    /** In the library, the presenter that sent the message; any second string otherwise. */
    public String presenter;
    public Object obj;
    public Object[] objs;

    private IView target;

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    /**
     * The extra values go to {@link #objs}, from Java as an Object[] and from Kotlin as listed
     * values: both the app's Java {@code obtain(this, new Object[]{true})} and its Kotlin
     * {@code obtain(this, true)} are read back by the presenter as {@code objs[0]}.
     */
    public static Message obtain(IView target, Object... objs) {
        Message message = obtain(target);
        message.objs = objs;
        return message;
    }

    public IView getTarget() {
        return target;
    }

    /**
     * Delivers this message to its target's handleMessage. The message is spent afterwards: its
     * fields are cleared, as the library does when it returns a message to its pool.
     */
    public void handleMessageToTarget() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleMessage(this);
        what = 0;
        arg1 = 0;
        str = null;
        presenter = null;
        obj = null;
        objs = null;
        target = null;
    }
}
