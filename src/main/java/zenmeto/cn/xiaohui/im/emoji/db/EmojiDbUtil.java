/*
 * Wraps the two greenDAO tables for emoji packets and single emojis behind one shared object, so
 * callers add, read and remove rows without handling the DAO session. Every query and every delete
 * by id narrows the match to the current IM user name and the current user's chat server id, so
 * rows stored for other accounts stay hidden. The insert, replace and entity-delete calls write or
 * remove exactly the entity passed. List queries never return null: an empty result becomes a new
 * empty ArrayList. Single-row lookups return the first match or null.
 */
package zenmeto.cn.xiaohui.im.emoji.db;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.EmojiEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.EmojiPacketEntityDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

public class EmojiDbUtil {
    private EmojiDbUtil(){}
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static volatile EmojiDbUtil emojiDbUtil =new EmojiDbUtil();
    public static EmojiDbUtil getInstance(){
        return emojiDbUtil;
    }
    /**
     * The DAO is fetched from the IM data session on every call rather than held in a field, so
     * each method uses whatever session IMChatDataDao holds at that moment.
     */
    public EmojiPacketEntityDao getEmojiPacketEntityDao(){
        return IMChatDataDao.getInstance().getDaoSession().getEmojiPacketEntityDao();
    }
    public EmojiEntityDao getEmojiEntityDao(){
        return IMChatDataDao.getInstance().getDaoSession().getEmojiEntityDao();
    }

    /**
     * 插入表情包
     *
     * @param entity
     * @return
     */
    public long insert(EmojiPacketEntity entity) {
        // A plain insert, so a row whose key already exists makes the DAO throw instead of
        // overwriting; use insertOrReplace for updates. Returns the new row id.
        return getEmojiPacketEntityDao().insert(entity);
    }

    /**
     * 查询本地表情包
     * @return List<EmojiPacketEntity>
     */
    public List<EmojiPacketEntity> queryLocalPacket(){
        // The where conditions are combined with AND: Source must be the string "0" and the row
        // must belong to the current IM user and chat server. A current user must be set, because
        // its chat server id is dereferenced here.
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder()
                .where(EmojiPacketEntityDao.Properties.Source.eq("0"),
                        EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).list();
        // A null or empty result is replaced by a fresh list, so callers can iterate without null
        // checks.
        if(list != null && list.size()>0)
            return list;

        return  new ArrayList<>();
    }

    /**
     * 查询网络表情包
     * @return List<EmojiPacketEntity>
     */
    public List<EmojiPacketEntity> queryNetPacket(){
        // Same scope as queryLocalPacket but for Source "1", ordered by LoadId ascending; e.g.
        // rows with LoadId 3, 1, 2 come back as 1, 2, 3.
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder()
                .where(EmojiPacketEntityDao.Properties.Source.eq("1"),
                        EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).orderAsc(EmojiPacketEntityDao.Properties.LoadId)
                .list();
        if(list != null && list.size()>0)
            return list;

        return  new ArrayList<>();
    }

    /**
     * 更新表情包
     *
     * @param entity
     * @return
     */
    public long insertOrReplace(EmojiPacketEntity entity) {
        // Writes the row whether or not its key exists; an existing row with that key is replaced
        // as a whole, and the row id is returned.
        return getEmojiPacketEntityDao().insertOrReplace(entity);
    }


    /**
     *  * 删除表情包
     * @param entity
     */
    public void delete(EmojiPacketEntity entity) {
        // Deletes by the entity's key without checking user or server, unlike the id-based deletes
        // below.
        getEmojiPacketEntityDao().delete(entity);
    }


    /**
     * 插入表情
     *
     * @param entity
     * @return
     */
    public long insert(EmojiEntity entity) {
        return getEmojiEntityDao().insert(entity);
    }

    /**
     * Finds a packet by its PacketId column within the current user and chat server; if several
     * rows match, only the first in the list is returned, and null means none.
     */
    public EmojiPacketEntity queryEmojiPacket(long packetId) {
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder()
                .where(EmojiPacketEntityDao.Properties.PacketId.eq(packetId),
                        EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).list();
        if(list != null && list.size()>0)
            return list.get(0);

        return  null;
    }

    public boolean queryEmojiPacketExists(long packetId){
        // True exactly when queryEmojiPacket finds a row, so it carries the same user and server
        // scope.
        return queryEmojiPacket(packetId)!=null;
    }

    /**
     * 查询表情包下所有表情
     *
     * @param packetId
     * @return
     */
    public List<EmojiEntity> queryEmojiList(long packetId) {
        // Emojis of one packet for the current user and server, ordered by SortId ascending so the
        // list follows the stored sort order.
        List<EmojiEntity> list = getEmojiEntityDao().queryBuilder()
                .where(EmojiEntityDao.Properties.PacketId.eq(packetId),
                        EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).orderAsc(EmojiEntityDao.Properties.SortId).list();
        if (list != null && list.size() > 0)
            return list;

        return new ArrayList<>();
    }

    /**
     * 根据主键id查询表情entity，不是packetId
     *
     * @param id
     * @return
     */
    public EmojiEntity queryEmoji(long id) {
        // Matches the Id column, not PacketId, under the same user and server scope; returns the
        // first match or null.
        List<EmojiEntity> list = getEmojiEntityDao().queryBuilder()
                .where(EmojiEntityDao.Properties.Id.eq(id),
                        EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).list();
        if (list != null && list.size() > 0)
            return list.get(0);

        return null;
    }

    /**
     * 更新表情
     *
     * @param entity
     * @return
     */
    public long insertOrReplace(EmojiEntity entity) {
        return getEmojiEntityDao().insertOrReplace(entity);
    }


    /**
     * 删除表情
     *
     * @param entity
     */
    public void deleteEmoji(EmojiEntity entity) {
        // Like delete for packets, this removes by the entity's key with no user or server check.
        getEmojiEntityDao().delete(entity);
    }

    /**
     * 删除表情
     *
     * @param id
     */
    public void deleteEmoji(int id) {
        // Looks the row up first, so an id owned by another user or server deletes nothing, and a
        // missing id is silently ignored.
        List<EmojiEntity> list = getEmojiEntityDao().queryBuilder()
                .where(EmojiEntityDao.Properties.Id.eq(id),
                        EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                        EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())
                ).list();
        if (list != null && list.size() > 0) {
            getEmojiEntityDao().delete(list.get(0));
        }
    }

    /**
     * 删除表情包
     *
     * @param packetId
     */
    public boolean deleteEmojiPacket(int packetId) {
        // Same lookup pattern as deleteEmoji(int); the boolean lets callers tell a real deletion
        // (true) from no matching packet (false). Only the first match is removed.
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder()
                .where(EmojiPacketEntityDao.Properties.PacketId.eq(packetId),
                        EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId()),
                        EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName())
                )
                .list();
        if (list != null && list.size() > 0) {
            getEmojiPacketEntityDao().delete(list.get(0));
            return true;
        }
        return false;
    }
}
