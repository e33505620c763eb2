package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

/**
 * Edits AitManager asks of the input it watches, and the triggers it spots while the user types.
 */
public interface AitTextChangeListener {
    /** Insert content at start; length is content's length */
    void onTextAdd(String content, int start, int length);

    /** Remove what is left of an @-segment that starts at start and was length long */
    void onTextDelete(int start, int length);

    /** An "@" was typed: pick the members to mention */
    void onAit();

    /** A "#" was typed: pick what to reference */
    void onReference();
}
