/*
 * Converts ChatType to and from its constant name for storage in a text column, used by
 * ChatHistory.chatType.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChatTypeConverter implements PropertyConverter<ChatType, String> {
    @Override
    public ChatType convertToEntityProperty(String databaseValue) {
        return ChatType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(ChatType entityProperty) {
        return entityProperty.name();
    }
}
