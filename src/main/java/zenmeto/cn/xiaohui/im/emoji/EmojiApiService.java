package zenmeto.cn.xiaohui.im.emoji;

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * Hands out the emoji API of the current chat server.
 */
public class EmojiApiService {
    private static volatile EmojiApiService instance;

    public static EmojiApiService getInstance() {
        if (instance == null) {
            synchronized (EmojiApiService.class) {
                if (instance == null) {
                    instance = new EmojiApiService();
                }
            }
        }
        return instance;
    }

    /**
     * Asks RetrofitServiceGenerator on every call, so a change of chat server is picked up.
     */
    public EmojiApi getEmojiApi() {
        return RetrofitServiceGenerator.createChatServerApi(EmojiApi.class);
    }
}
