/*
 * Parses a private-data payload into a RoomLatestChatTimePrivateData that maps each room JID to
 * its latest chat time. It reads events until the end tag named by ELEMENT_NAME, taking the room
 * and value attributes from every start tag met on the way.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.iqprivate.packet.PrivateData;
import org.jivesoftware.smackx.iqprivate.provider.PrivateDataProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomLatestChatTimeDataProvider implements PrivateDataProvider {



    @Override
    public PrivateData parsePrivateData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        RoomLatestChatTimePrivateData privateData = new RoomLatestChatTimePrivateData();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            // Any start tag is read, whatever its name; a tag missing either attribute is skipped.
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Parse a property

                String roomJid=parser.getAttributeValue(null, RoomLatestChatTimePrivateData.ATTR_ROOM_AT_DOMAIN);
                String timeStr = parser.getAttributeValue(null, RoomLatestChatTimePrivateData.ATTR_VALUE);
                if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(timeStr)) {
                    continue;
                }
                try {
                    // Example: room_at_domain="r1" with value="42" stores r1 → 42. A value such as
                    // "abc" throws, and that item is skipped without ending the parse.
                    long timeLong = Long.parseLong(timeStr);
                    privateData.setValue(roomJid,timeLong);
                } catch (NumberFormatException ignored) {
                }



            } else if (eventType == XmlPullParser.END_TAG) {
                // Only the end tag named room stops the loop; end tags of items keep it going.
                if (parser.getName().equals(RoomLatestChatTimePrivateData.ELEMENT_NAME)) {
                    // Stop at the closing "room" tag.
                    done = true;
                }
            }
        }

        return privateData;
    }
}
