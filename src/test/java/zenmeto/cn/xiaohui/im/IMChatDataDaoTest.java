/*
 * Exercises the IM store directly, with no screens. Before each test, alice is signed in at chat
 * server 7 through UserService's key-value profile, so the store's queries resolve her as "me".
 * Messages are built by one helper and saved with saveAndUpdateConversation. They are then read
 * back through conversation lookups, history paging and room lookups. Rooms come in as server JSON
 * and are read back as entities, member lists and avatars.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;

/**
 * The chat store as the conversation list and the chat screens use it:
 * unread counts and @-mentions of arriving messages, newest-first paging, room caching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMChatDataDaoTest {

    /**
     * ME is the bare IM name and ME_AT the full address. A message whose sender is ME_AT is
     * counted as her own, not as unread.
     */
    private static final String ME = "alice";
    private static final String ME_AT = "alice@chat.example";
    /** A room as the chat server's room list gives it. */
    private static final String ROOM = "{\"im_room_id\":9,\"im_room_name\":\"g9\",\"muc_name\":\"conference.chat.example\","
            + "\"natural_name\":\"Team\",\"room_type\":0,\"owners\":[{\"im_user_name\":\"alice\"}],"
            + "\"members\":[{\"im_user_name\":\"bob\",\"avatar\":\"b.png\",\"is_admin\":false,\"serial\":1},"
            + "{\"im_user_name\":\"alice\",\"avatar\":\"a.png\",\"is_admin\":true,\"serial\":0}]}";
    private IMChatDataDao dao;

    @Before
    public void signIn() {
        UserService users = UserService.getInstance();
        // The same "7_" plus ME string selects the current user and names the profile where her IM
        // name and chat server id 7 are saved.
        users.setCurrentUserId("7_" + ME);
        KeyValueDao profile = users.getUserDao("7_" + ME);
        profile.save(UserService.IM_USER, ME);
        profile.save(UserService.CHAT_SERVER_ID, 7L);
        // Fetched after the profile is saved, so the store works as the signed-in alice.
        dao = IMChatDataDao.getInstance();
    }

    /**
     * Builds a received message. Its body is "m" plus the time, so order and paging can be checked
     * by body alone. Its stanza id is target plus time, which differs for every message a test
     * saves.
     */
    private ChatHistory message(String target, ChatType type, String from, long time, String extendData) {
        ChatHistory history = new ChatHistory();
        history.setUserName(ME);
        history.setUserAtDomain(ME_AT);
        history.setTarget(target);
        history.setFrom(from);
        history.setBody("m" + time);
        history.setCreateTime(new Date(time));
        history.setChatType(type);
        history.setImMessageStatus(IMMessageStatus.receive_success);
        history.setExtendData(extendData);
        history.setStanzaId(target + time);
        return history;
    }

    @Test
    public void arrivingGroupMessagesCountAsUnreadAndMarkTheFirstMention() throws Exception {
        String room = "g1@conference.chat.example";
        // The at_list is a comma-separated list of IM names, and alice appears second, after bob.
        String mention = new JSONObject().put("data", new JSONObject().put("at_list", "bob," + ME)).toString();
        dao.saveAndUpdateConversation(message(room, ChatType.group, "bob@chat.example", 1000, "{}"), true);
        dao.saveAndUpdateConversation(message(room, ChatType.group, "bob@chat.example", 2000, mention), true);
        dao.saveAndUpdateConversation(message(room, ChatType.group, "carol@chat.example", 3000, "{}"), true);
        // Alice's own message is the newest one: it becomes the conversation's last message but
        // adds nothing to the unread count.
        dao.saveAndUpdateConversation(message(room, ChatType.group, ME_AT, 4000, "{}"), true);

        ChatConversation atMe = dao.getAtMeConversation(room);
        assertTrue(atMe.getSomeOneAtMe());
        // The index counts the messages saved after the mention. Those are the ones at 3000 and
        // 4000, which gives 2.
        assertEquals(Long.valueOf(2), atMe.getFirstAtMeIndex());
        // The @ conversation's target is the mention's sender, not the room.
        assertEquals("bob@chat.example", atMe.getTarget());
        ChatConversation conversation = dao.getNewEssenceConversation(room);
        // Four messages were saved and alice's own at 4000 is left out, so 3 are unread. Yet
        // "m4000" is still the latest body shown.
        assertEquals(3, conversation.getUnReadMsgCnt());
        assertEquals("m4000", conversation.getChatHistory().getBody());

        assertTrue(dao.resetConversationUnReadCount(ME, room, ChatType.group));
        // Once the count is already zero, a second reset reports false.
        assertFalse(dao.resetConversationUnReadCount(ME, room, ChatType.group));
        assertEquals(0, dao.getConversationUnreadCount(room));
    }

    @Test
    public void pagesComeNewestFirstAndListOldestFirst() {
        String peer = "bob@chat.example";
        // Saves 25 one-to-one messages at 1000 through 25000 ms, with bodies "m1000" to "m25000".
        for (int i = 1; i <= 25; i++) {
            dao.saveAndUpdateConversation(message(peer, ChatType.user, peer, i * 1000L, "{}"), false);
        }

        // Offset 0 takes the newest 20, which is m6000 to m25000, listed oldest first. Offset 20
        // takes what is left, m1000 to m5000.
        List<ChatHistory> newest = dao.getChatHistories(ME, peer, 0, 20, null);
        List<ChatHistory> older = dao.getChatHistories(ME, peer, 20, 20, null);

        assertEquals(20, newest.size());
        assertEquals("m6000", newest.get(0).getBody());
        assertEquals("m25000", newest.get(19).getBody());
        assertEquals(5, older.size());
        assertEquals("m5000", older.get(4).getBody());
        assertEquals(25, dao.getChatHistorySize(ME, peer, null));
    }

    @Test
    public void aRoomFromTheServerIsCachedWithItsOwnerFirst() throws Exception {
        dao.saveSingleRoomCache(new JSONObject(ROOM), true);

        ChatRoomEntity room = dao.getChatRoomEntity("g9@conference.chat.example");
        assertEquals("Team", room.getNaturalName());
        assertEquals("alice", dao.getRoomOwnerIMName(room));
        // Avatars come owner first: a.png comes before b.png even though the JSON lists bob first.
        assertArrayEquals(new String[]{"a.png", "b.png"}, dao.getFirst9MembersAvatars(ME_AT, "g9@conference.chat.example"));
        assertEquals(MemberType.OWNERS, dao.getRoomMember("g9@conference.chat.example", "alice").getMemberType());
        // the owner stands among the owners only: the screens count owners and members together
        assertEquals(1, dao.getChatRoomWithAllMembers("g9@conference.chat.example").getMembers().size());
        // Alice is in the JSON's members too, but she is stored only as an owner: one member (bob)
        // and one owner.
        assertEquals(1, dao.getChatRoomWithAllMembers("g9@conference.chat.example").getOwners().size());

        // Status 3 marks the room as quit, after which alice has no normal rooms left.
        dao.updateGroupStatus("g9@conference.chat.example", 3, ME);
        assertTrue(dao.getChatRoomEntity("g9@conference.chat.example").getIsQuit());
        assertTrue(dao.listMyNormalRoomAndServantGroupEntitiesOnly().isEmpty());
    }
}
