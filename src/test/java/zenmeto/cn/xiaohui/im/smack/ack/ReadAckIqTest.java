/*
 * Checks the XML that two read-acknowledgement IQs build from chat data: ReadAckIq from the last
 * message of one chat, and GetRecReadAckIq from a list of JIDs. Each test renders with toXML(null)
 * and only looks for substrings, so attribute order and any other content are left open.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadAckIqTest {

    @Test
    public void readAckNamesTheRoomAndItsLastMessage() {
        ChatHistory last = new ChatHistory();
        last.setTarget("room1@conference.im.example");
        last.setFrom("alice@im.example");
        last.setStanzaId("m-42");
        last.setCreateTime(new Date(1700000000000L));
        last.setChatType(ChatType.group);

        // The expected id is 'room1', the local part of the target JID, and a group chat is
        // expected to be written with type 'groupchat'.
        String xml = new ReadAckIq(last).toXML(null).toString();

        assertTrue(xml, xml.contains("xmlns='http://zenmeto.cn/setRcvReadAck'"));
        assertTrue(xml, xml.contains("id='room1'"));
        assertTrue(xml, xml.contains("lastMsgtime='1700000000000'"));
        assertTrue(xml, xml.contains("lastMsgid='m-42'"));
        assertTrue(xml, xml.contains("type='groupchat'"));
    }

    @Test
    public void readAckQueryTellsRoomsFromUsers() {
        // The expected JSON keeps the input order and reduces each JID to its local part: the
        // conference address becomes 'groupchat' and the plain user becomes 'chat'.
        String xml = new GetRecReadAckIq(Arrays.asList("bob@im.example", "room1@conference.im.example"))
                .toXML(null).toString();

        assertTrue(xml, xml.contains("xmlns='http://zenmeto.cn/getAllRcvReadAck'"));
        assertTrue(xml, xml.contains("value='[{\"id\":\"bob\",\"type\":\"chat\"},"
                + "{\"id\":\"room1\",\"type\":\"groupchat\"}]'"));
    }
}
