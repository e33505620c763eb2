/*
 * Round-trips related entities through a DAO session backed by a Robolectric database. Each test
 * inserts rows and calls clear() to empty the session's cache. It then loads the rows again, so
 * the relations are read back from the database rather than taken from objects still held in
 * memory. One test covers the to-many link from a room to its members, and the other the to-one
 * link from a conversation to its last ChatHistory.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {
    private DaoSession session;

    @Before
    public void openDatabase() {
        // Each test gets a new session on the database file "im-test.db"; this runs before every
        // test.
        session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "im-test.db");
    }

    @Test
    public void roomMembersAreLoadedThroughTheirRoom() {
        ChatRoomEntity room = new ChatRoomEntity();
        room.setUserAtDomain("r1@conference.im.example");
        ChatRoomEntity otherRoom = new ChatRoomEntity();
        otherRoom.setUserAtDomain("r2@conference.im.example");
        session.getChatRoomEntityDao().insert(room);
        // The rooms go in before the members, so each room has an id when a member refers to it.
        session.getChatRoomEntityDao().insert(otherRoom);
        RoomMember owner = new RoomMember();
        owner.setImUserName("alice");
        owner.setMemberType(MemberType.OWNERS);
        owner.setChatRoomEntity(room);
        RoomMember stranger = new RoomMember();
        stranger.setImUserName("bob");
        // This member belongs to the other room and has no member type. Because it must not appear
        // in the first room's list, the size check of 1 is meaningful.
        stranger.setChatRoomEntity(otherRoom);
        session.getRoomMemberDao().insert(owner);
        session.getRoomMemberDao().insert(stranger);
        // Without clear(), load and getMembers could return the cached instances, and the test
        // would not show that the link was stored.
        session.clear();

        // getMembers() resolves the to-many link from the reloaded room, so it should yield only
        // the rows that point to that room's id.
        List<RoomMember> members = session.getChatRoomEntityDao().load(room.getId()).getMembers();

        assertEquals(1, members.size());
        assertEquals("alice", members.get(0).getImUserName());
        assertEquals(MemberType.OWNERS, members.get(0).getMemberType());
        assertEquals("r1@conference.im.example", members.get(0).getChatRoomEntity().getUserAtDomain());
    }

    @Test
    public void conversationKeepsItsLastMessage() {
        ChatHistory last = new ChatHistory();
        last.setBody("hello");
        last.setChatType(ChatType.user);
        // The history row is inserted first, so it has a key when the conversation refers to it.
        session.getChatHistoryDao().insert(last);
        ChatConversation conversation = new ChatConversation();
        conversation.setTarget("bob@im.example");
        conversation.setChatType(ChatType.user);
        conversation.setLatestMessageDate(new Date(1000L));
        conversation.setChatHistory(last);
        session.getChatConversationDao().insert(conversation);
        session.clear();

        ChatConversation loaded = session.getChatConversationDao().queryBuilder()
                .where(ChatConversationDao.Properties.Target.eq("bob@im.example")).unique();

        assertEquals(ChatType.user, loaded.getChatType());
        assertEquals(1000L, loaded.getLatestMessageDate().getTime());
        assertEquals("hello", loaded.getChatHistory().getBody());
    }
}
