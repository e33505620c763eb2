package zenmeto.cn.xiaohui.im.emoji;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBaseResonse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckResponse;
import zenmeto.cn.xiaohui.bean.emoji.ResonseGetEmojiListBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.bean.emoji.ResponseAddEmojiBean;

/**
 * Chat-server endpoints of the user's collected stickers and of the sticker store. Every call
 * carries the user's token as a query parameter.
 */
public interface EmojiApi {

    /** The user's collected stickers */
    @POST("/business/user/emoji/list")
    Call<ResonseGetEmojiListBean> getEmojiList(@Query("token") String token);

    /** Uploads one image (part "face") as a collected sticker */
    @Multipart
    @POST("/business/user/emoji/add")
    Call<ResponseAddEmojiBean> addEmoji(@Query("token") String token, @PartMap Map<String, RequestBody> face);

    /** Removes collected stickers; ids is comma separated */
    @POST("/business/user/emoji/delete")
    Call<String> delEmojis(@Query("token") String token, @Query("ids") String ids);

    /** Stores the order of the collected stickers, given as a JSON list */
    @POST("/business/user/emoji/sort")
    Call<String> sortEmoji(@Query("token") String token, @Query("sorts") String sorts);

    /** Packets of the store, paged with pageNum and pageSize, filtered by title */
    @POST("/business/emoji/packet/list")
    Call<RespGetEmojPacketiListBean> getEmojiPacketList(@QueryMap Map<String, String> params);

    /** The stickers of one packet */
    @POST("/business/emoji/packet/detail")
    Call<RespGetEmojPacketiDetailBean> getEmojiPacketDetail(@Query("token") String token, @Query("packetId") int packetId);

    /** Packets the user has added, paged with pageNum and pageSize */
    @POST("/business/user/emoji/packet/list")
    Call<RespGetEmojPacketiListBean> getAddedEmojiPacketList(@QueryMap Map<String, String> params);

    @POST("/business/user/emoji/packet/remove")
    Call<EmojiBaseResonse> delEmojiPacket(@Query("token") String token, @Query("packetId") int packetId);

    @POST("/business/user/emoji/packet/add")
    Call<EmojiBaseResonse> addEmojiPacket(@Query("token") String token, @Query("packetId") int packetId);

    @POST("/business/user/emoji/packet/refresh")
    Call<EmojiBaseResonse> refreshEmoji(@Query("token") String token, @Query("packetId") int packetId);

    /** Whether the user's packets changed since they were last fetched */
    @POST("/business/user/emoji/check")
    Call<EmojiCheckResponse> checkEmoji(@Query("token") String token);

    /** Stores the order of the added packets, given as an encoded list */
    @POST("/business/user/emoji/packet/sort")
    Call<EmojiBaseResonse> sortEmojiPacket(@Query("token") String token, @Query("sorts") String sorts);
}
