package zenmeto.cn.powerbabe.mail.model.enums;

/**
 * Mail folders by their box code: 1 inbox, 2 drafts, 3 sent, 4 deleted, 5 junk, 6 archive.
 */
public enum MailType {
    RECEIVE(1), DRAFT(2), SEND(3), DELETE(4), DUSTBIN(5), ARCHIVE(6);

    private final int value;

    MailType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
