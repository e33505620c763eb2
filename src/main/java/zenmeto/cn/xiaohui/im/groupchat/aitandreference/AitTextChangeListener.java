package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

/**
 * What an input with @-mentions asks of its screen: put a mention's text in (onTextAdd), take
 * a whole mention out when part of it was deleted (onTextDelete, length including the character
 * already gone), and react to a typed "@" (onAit, pick members) or reference (onReference).
 */
public interface AitTextChangeListener {

    void onTextAdd(String text, int start, int length);

    void onTextDelete(int start, int length);

    void onReference();

    void onAit();
}
