package zenmeto.com.xhdatabaselib.entity.im;

/**
 * Kind of a chat message: a normal message from a person, or a system tip shown centred.
 * Stored by its constant name.
 */
public enum MessageType {
    normal,
    tip
}
