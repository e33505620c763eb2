/*
 * Builds the customer-service conversation list for one linked room id from the local chat store,
 * and answers lookups for a single conversation. getCacheConList reads the current user, fetches
 * the stored ChatConversation rows through IMChatDataDao and passes each one through
 * buildConversation. buildConversation keeps only group chats whose room entity passes roomFilter
 * and turns them into ConsulterServiceConversation objects. getConversation does the same for one
 * target on an IO thread, falls back to a GroupChatService room fetch for group chats that could
 * not be built, and posts the outcome to the main thread. The static helpers decide whether two
 * list entries share a target and carry the same displayed content.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ConsultantServiceConversationService{
    private String logTag = "ConsulterServiceConversationService";
    private IMChatDataDao chatDataDao=IMChatDataDao.getInstance();
    /**
     * Room id that a room's refImRoomId must equal for roomFilter to accept it; fixed for the life
     * of this instance.
     */
    private final long refRoomId;
    public ConsultantServiceConversationService(long refRoomId){
        this.refRoomId=refRoomId;
    }

    /**
     * Accepts only rooms whose type is 3 and whose refImRoomId equals refRoomId. With refRoomId
     * 42, a type-3 room pointing at 42 passes, while a type-3 room pointing at 7 or a room of any
     * other type is dropped.
     */
    public boolean roomFilter(ChatRoomEntity chatRoomEntity){
        return chatRoomEntity.getRoomType()== 3&&
                chatRoomEntity.getRefImRoomId()==(refRoomId);
    }

    /**
     * Returns null for anything that is not a matching group room: non-group chats, rooms missing
     * from the local store, quit rooms when hideQuit is set, and rooms rejected by roomFilter.
     * List callers skip a null, and loadConversation treats it as a trigger for its fallback.
     */
    private Conversation buildConversation(boolean hideQuit,String imUser,ChatConversation conversation){
        // The room lookup is keyed by a full user address, so the bare IM user name gets a fixed
        // domain suffix appended here.
        String user = imUser + "@chat.example";
        ChatHistory chatHistory = conversation.getChatHistory();
        AbstractIMMessage imMessage=null;
        if(chatHistory!=null){
            // The last message is parsed only when a history row exists; otherwise imMessage stays
            // null, which isSameMessageStatus treats as its own state.
            imMessage=XMPPMessageParser.transform(chatHistory);
        }
        String targetAtDomain = conversation.getTarget();
        if(ChatType.group.equals(conversation.getChatType())){
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(user, targetAtDomain);
            if(chatRoomEntity==null){
                Log.w(logTag,"may be i was kicked from the room, roomAtDomain:"+targetAtDomain);
                return null;
            }
            // A room the user has left is kept only when the caller passes hideQuit as false.
            if(chatRoomEntity.getIsQuit()&&hideQuit){
                return null;
            }
            if(roomFilter(chatRoomEntity)){
                ConsulterServiceConversation consulterServiceConversation = new ConsulterServiceConversation(chatRoomEntity);
                // hasUnread mirrors the count set further down, so a count of 0 gives false and a
                // count of 3 gives true.
                consulterServiceConversation.setHasUnread(conversation.getUnReadMsgCnt()>0);
                consulterServiceConversation.setImMessage(imMessage);
                consulterServiceConversation.setTime(conversation.getLatestMessageDate());
                if(chatHistory!=null){
                    consulterServiceConversation.setTargetNickName(chatHistory.getTargetNickName());
                    consulterServiceConversation.setDirect(chatHistory.isSendFromMe()? IMMessageDirect.send:IMMessageDirect.receive);
                }
                // Title and avatar come from the room's consulter member; without one the title
                // stays unset and the bundled default avatar is used.
                RoomMember member = IMChatDataDao.getInstance().findConsulter(chatRoomEntity);
                if(member!=null ){
                    consulterServiceConversation.setIconUrl(member.getAvatar());
                    consulterServiceConversation.setTitle(member.getTrueName());
                }else {
                    consulterServiceConversation.setIconResId(R.drawable.default_normal_avator);
                }
                consulterServiceConversation.setTargetAtDomain(targetAtDomain);
                consulterServiceConversation.setChatType(ChatType.group);
                consulterServiceConversation.setUnReadNum(conversation.getUnReadMsgCnt());
                consulterServiceConversation.setDraft(conversation.getDraft());
                consulterServiceConversation.setTop(conversation.getTop());
                return consulterServiceConversation;
            }
        }
        return null;
    }

    public List<Conversation> getCacheConList(){
        return getCacheConList(true);
    }

    /**
     * Sums unread counts over the list built with quit rooms hidden, so rooms the user left never
     * add to the total; the whole list build runs on the calling thread.
     */
    public long unReadCount(){
        long unreadCount=0;
        List<Conversation> cacheConList = getCacheConList();
        for (Conversation conversation : cacheConList) {
            unreadCount+=conversation.getUnReadNum();
        }
        return unreadCount;
    }
    /**
     * The timings around the user lookup and the list build only feed verbose logs; the result is
     * whatever loadConversationsForUser returns.
     */
    public List<Conversation> getCacheConList(boolean hideQuit){
        long start = System.currentTimeMillis();
        User user = UserService.getInstance().getCurrentUser();
        LogUtils.v(logTag,"GroupChatService.getInstance().getCachedMap last:"+(System.currentTimeMillis()-start)+"ms");
        start = System.currentTimeMillis();
        List<Conversation> conversationList = loadConversationsForUser(hideQuit, user);
        LogUtils.v(logTag,"getConversationList last:"+(System.currentTimeMillis()-start)+"ms");
        return conversationList;
    }

    private List<Conversation> loadConversationsForUser(boolean hideQuit, User user) {
        String currentUserName = user.getImUser();
        long chatServerId = user.getChatServerId();
        // Without an IM user name there is nothing to query, so an empty mutable list is returned
        // rather than null.
        if(TextUtils.isEmpty( currentUserName)){
            return new LinkedList<>();
        }
        return loadConversationsForIm(hideQuit, currentUserName, chatServerId);
    }

    @NonNull
    private List<Conversation> loadConversationsForIm(boolean hideQuit, String currentUserName, long chatServerId) {
        // Entries are appended in the order the store returns them, and the ones buildConversation
        // rejects are skipped.
        List<Conversation> conversationList=new LinkedList<>();
        List<ChatConversation> chatConversations = chatDataDao.getAllConversations(currentUserName, chatServerId);
        for (ChatConversation chatConversation : chatConversations) {
            Conversation conversation=buildConversation(hideQuit,currentUserName,chatConversation);
            if(conversation!=null){
                conversationList.add(conversation);
            }
        }
        return conversationList;
    }

    private void postToMain(Runnable runnable){
        XiaohuiApp.getApp().postMain(runnable);
    }


    /**
     * Returns at once; the lookup runs on an IO thread, and the results it produces reach the
     * listeners through posts to the main thread.
     */
    public void getConversation(String target, ConversationService.ConversationListener listener, BizFailListener bizFailListener){
        ThreadPoolUtils.executeOnIo(() -> loadConversation(target, listener, bizFailListener));
    }

    /**
     * A conversation that builds goes to the listener. A stored group conversation that cannot be
     * built is retried after a room fetch. Any other stored conversation that cannot be built is
     * reported as code -2, and a target with no stored conversation is reported as code -1.
     */
    private void loadConversation(String target, ConversationService.ConversationListener listener, BizFailListener bizFailListener) {
        long start=System.currentTimeMillis();
        String user = UserService.getInstance().getCurrentUser().getImUser();
        ChatConversation chatConversation = ConversationService.getInstance().getChatConversation(target);
        if(chatConversation!=null){
            boolean hideQuit=true;
            Conversation con = buildConversation(hideQuit,user,chatConversation);
            if(con !=null){
                postToMain(() -> deliverConversation(listener, con));
            }else {
                ChatType chatType = chatConversation.getChatType();
                if( ChatType.group.equals(chatType) ){
                    // When the room arrives, the conversation is built again, which looks the room
                    // up through IMChatDataDao once more; a result that is still null becomes the
                    // code -2 failure.
                    GroupChatService.getInstance().getChatRoomByRoomAtDomain(target,
                           (chatRoomsMap) -> onGroupRoomLoaded(user, chatConversation, listener, bizFailListener, chatRoomsMap),
                            false, bizFailListener);
                }else {
                    postToMain(() -> deliverResult(null, listener, bizFailListener));
                }
            }
        }else {
            postToMain(() -> notifyNotInDb(bizFailListener));
        }
        LogUtils.v(logTag,"getChatConversation last:"+(System.currentTimeMillis()-start)+"ms");
    }

    private static void deliverConversation(ConversationService.ConversationListener listener, Conversation con) {
        listener.callback(con);
    }

    private void onGroupRoomLoaded(String user, ChatConversation chatConversation, ConversationService.ConversationListener listener, BizFailListener bizFailListener, HashMap chatRoomsMap) {
        boolean hideQuit=true;
        Conversation conversation = buildConversation(hideQuit, user, chatConversation);
        postToMain(() -> deliverResult(conversation, listener, bizFailListener));
    }

    /**
     * A null conversation means the room still could not be turned into a conversation, so the
     * failure listener gets code -2 instead.
     */
    private static void deliverResult(Conversation conversation, ConversationService.ConversationListener listener, BizFailListener bizFailListener) {
        if(conversation!=null){
            listener.callback(conversation);
        }else {
            bizFailListener.callback(-2,"conversation not in network");
        }
    }

    private static void notifyNotInDb(BizFailListener bizFailListener) {
        bizFailListener.callback(-1,"conversation not in db");
    }


    /**
     * Two entries count as equal only when both have an equal, non-null time, the same target
     * address and the same runtime class, and for consulter conversations the same last-message
     * status. For example, the same target and time but a status that changed from the old message
     * to the new one gives false, and so does an old entry with no time.
     */
    public static boolean areContentsTheSame(Conversation oldCon, Conversation newCon) {
        String targetAtDomainOld = oldCon.getTargetAtDomain();
        Date timeOld=oldCon.getTime();
        String targetAtDomainNew = newCon.getTargetAtDomain();
        Date timeNew=newCon.getTime();
        if(
                timeOld==null
                        ||!Objects.equals(targetAtDomainOld, targetAtDomainNew)
                        || !Objects.equals(oldCon.getClass(), newCon.getClass())
                        || !timeOld.equals(timeNew)
        ){
            return false;
        }
        if(oldCon instanceof ConsulterServiceConversation && newCon instanceof ConsulterServiceConversation ){
            AbstractIMMessage oldMsg = oldCon.getImMessage();
            AbstractIMMessage newMsg = newCon.getImMessage();
            return isSameMessageStatus(oldMsg, newMsg);
        }
        // Any non-consulter conversation is always reported as changed.
        return false;
    }

    /**
     * Two null messages count as the same, and one null with one present counts as different.
     * Otherwise only the status is compared, so a message whose text alone changed still counts as
     * the same.
     */
    private static boolean isSameMessageStatus(@Nullable AbstractIMMessage oldMsg, @Nullable AbstractIMMessage newMsg) {
        if(oldMsg == null || newMsg ==null){
            return oldMsg==null && newMsg ==null;
        }
        return Objects.equals(oldMsg.getStatus(), newMsg.getStatus());
    }

    /**
     * Only two consulter conversations can be the same item; the decision then rests on equal
     * target addresses and equal runtime classes.
     */
    public static boolean areItemsTheSameTarget(Conversation oldCon, Conversation newCon) {
        if(oldCon instanceof ConsulterServiceConversation && newCon instanceof ConsulterServiceConversation ){
            String targetAtDomainOld = oldCon.getTargetAtDomain();
            String targetAtDomainNew = newCon.getTargetAtDomain();
            return Objects.equals(targetAtDomainOld, targetAtDomainNew) && Objects.equals(oldCon.getClass(), newCon.getClass());
        }
        return false;
    }
}
