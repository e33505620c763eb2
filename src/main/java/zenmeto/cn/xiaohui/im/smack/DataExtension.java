/*
 * Smack extension element "xh-data" in the jabber:client namespace. It carries a raw value string
 * plus sender and chat metadata as attributes of one empty element. toXML writes the fields that
 * are set, and the nested Provider rebuilds an instance from an incoming element's attributes. The
 * nick name is URL-encoded as UTF-8 on the way out and decoded on the way in. If either step
 * throws, the raw text is used.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DataExtension implements ExtensionElement {

    public static final String ELEMENT_NAME = "xh-data";
    public static final String NAMESPACE = "jabber:client";
    /**
     * This raw value string is what ExtendData decodes. It is never null when built by the
     * Provider: an absent or rejected value becomes "".
     */
    private final String data;
    public static final String VALUE_ATTR = "value";
    public static final String AVATAR_ATTR = "avatar";
    public static final String CHAT_ID_ATTR = "chat_id";
    public static final String IS_SERVANT_ATTR = "is_servant";
    public static final String XH_ID_ATTR = "xh_id";
    public static final String DOMAIN_ATTR = "domain";
    public static final String GROUP_NAME_ATTR = "group_name";
    public static final String SUBJECT_ID_ATTR = "subject_id";
    public static final String USER_NAME_ATTR = "user_name";
    public static final String NICK_NAME_ATTR = "nick_name";
    public static final String TO_CHAT_ATTR = "to_chat";
    public static final String IS_ROBOT_ATTR = "is_robot";
    public static final String MULTI_CHAT_ATTR = "isMultiChat";
    public static final String IS_INLINE_ATTR = "is_inline";

    private String domain;
    private String chatId;
    private String avatar;
    private String xhId;
    /**
     * Boxed, so a missing or unparsable subject id stays null rather than 0.
     */
    private Long subjectId;
    private String nickName;
    private String toChat;
    private boolean servant;
    private boolean fromRobot;

    public boolean isFromRobot() {
        return fromRobot;
    }

    public void setFromRobot(boolean fromRobot) {
        this.fromRobot = fromRobot;
    }

    /**
     * Inline, robot and multi-chat flags are not constructor arguments and can only be set through
     * their setters.
     */
    public void setIsInline(boolean inline) {
        this.inline = inline;
    }

    private boolean inline;

    private String multiChat;

    private static String LOG_TAG = "zenmeto.cn.xiaohui.im.smack.DataExtension";


    public DataExtension(String data) {
        this.data = data;
    }

    /**
     * Builds an outgoing extension. The robot, inline and multi-chat fields keep their defaults
     * unless their setters are called.
     */
    public DataExtension(String data, String domain, String chatId, String avatar, String xhId, Long subjectId, String nickName, String toChat, boolean isServant){
        this.data = data;
        this.domain = domain;
        this.chatId = chatId;
        this.avatar = avatar;
        this.xhId = xhId;
        this.subjectId = subjectId;
        this.nickName = nickName;
        this.toChat = toChat;
        this.servant = isServant;
    }

    /**
     * Returns the raw attribute text, not a boolean. toXML writes it only when it is non-empty.
     */
    public String isMultiChat() {
        return multiChat;
    }

    public void setMultiChat(String multiChat) {
        this.multiChat = multiChat;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        // optAttribute skips null values, and optBooleanAttribute writes an attribute only when
        // the flag is true, so unset fields produce no attributes.
        XmlStringBuilder builder = new XmlStringBuilder(this);
        builder.optAttribute(VALUE_ATTR, this.data);
        builder.optAttribute(AVATAR_ATTR, this.avatar);
        builder.optAttribute(XH_ID_ATTR, this.xhId);
        builder.optAttribute(DOMAIN_ATTR, this.domain);
        builder.optAttribute(CHAT_ID_ATTR, this.chatId);
        builder.optAttribute(TO_CHAT_ATTR, this.toChat);
        builder.optBooleanAttribute(IS_SERVANT_ATTR, this.servant);
        builder.optBooleanAttribute(IS_ROBOT_ATTR, this.fromRobot);
        builder.optBooleanAttribute(IS_INLINE_ATTR, this.inline);
        if (!TextUtils.isEmpty(multiChat)) {
            builder.optAttribute(MULTI_CHAT_ATTR, this.multiChat);
        }
        try {
            // Encoding protects spaces and symbols in the attribute, for example "a b" is written
            // as "a+b". An empty nick name writes no attribute at all.
            if (!TextUtils.isEmpty(this.nickName)) {
                builder.optAttribute(NICK_NAME_ATTR, URLEncoder.encode(this.nickName, "UTF-8"));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            builder.optAttribute(NICK_NAME_ATTR, this.nickName);
        }

        builder.optLongAttribute(SUBJECT_ID_ATTR, this.subjectId);
        // The element never has child content. Everything travels in attributes.
        builder.closeEmptyElement();
        return builder;
    }

    public String getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    /**
     * Returns the same chat_id value as getChatId.
     */
    public String getFromUserName() {
        return chatId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getXhId() {
        return xhId;
    }

    public String getNickName() {
        return nickName;
    }


    public String getToChat() {
        return toChat;
    }

    public String getChatId() {
        return chatId;
    }

    public boolean isServant() {
        return servant;
    }


    /**
     * EmbeddedExtensionProvider hands over the element name, namespace, attribute map and any
     * child extensions. Children are ignored, and only attributes are read.
     */
    public static class Provider extends EmbeddedExtensionProvider{

        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            return parseExtension(currentElement, currentNamespace, attributeMap, content);
        }

        protected DataExtension parseExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            // Null or empty attributes, or any element name other than xh-data, give an extension
            // with an empty value and no metadata instead of null.
            if (attributeMap != null && attributeMap.size() > 0){

                if (ELEMENT_NAME.equals(currentElement)){
                    String data = attributeMap.get(VALUE_ATTR);
                    if (data == null){
                        data = "";
                    }
                        DataExtension extension = new DataExtension(data);
                        if (attributeMap.containsKey(AVATAR_ATTR)){
                            String avatar = attributeMap.get(AVATAR_ATTR);
                            extension.avatar = avatar;
                        }
                        if (attributeMap.containsKey(CHAT_ID_ATTR)){
                            String chatId = attributeMap.get(CHAT_ID_ATTR);
                            extension.chatId = chatId;
                        }
                        if (attributeMap.containsKey(XH_ID_ATTR)){
                            String xhId = attributeMap.get(XH_ID_ATTR);
                            extension.xhId = xhId;
                        }
                        if (attributeMap.containsKey(DOMAIN_ATTR)){
                            String domain = attributeMap.get(DOMAIN_ATTR);
                            extension.domain = domain;
                        }

                        // The decode reverses toXML, so "a+b" becomes "a b". An empty attribute
                        // leaves the nick name null.
                        if (attributeMap.containsKey(NICK_NAME_ATTR)){
                            String nickName = attributeMap.get(NICK_NAME_ATTR);
                            try {
                                if (!TextUtils.isEmpty(nickName)) {
                                    extension.nickName = URLDecoder.decode(nickName, "UTF-8");
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                                extension.nickName = nickName;
                            }
                        }
                        // A subject id that is not a valid long is logged and left null, so
                        // parsing the element never fails on it.
                        if (attributeMap.containsKey(SUBJECT_ID_ATTR)){
                            String subjectId = attributeMap.get(SUBJECT_ID_ATTR);
                            if (!TextUtils.isEmpty(subjectId)){
                                try {
                                    extension.subjectId = Long.valueOf(subjectId);
                                } catch (NumberFormatException e){
                                    Log.e(LOG_TAG, e.getMessage(), e);
                                }
                            }
                        }

                        if (attributeMap.containsKey(TO_CHAT_ATTR)){
                            String toChat = attributeMap.get(TO_CHAT_ATTR);
                            extension.toChat = toChat;
                        }
                        // Boolean.valueOf is true only for "true" in any letter case. Any other
                        // text, or a missing value, gives false.
                        if (attributeMap.containsKey(IS_SERVANT_ATTR)){
                            String isServant = attributeMap.get(IS_SERVANT_ATTR);
                            extension.servant = Boolean.valueOf(isServant);
                        }

                        if (attributeMap.containsKey(MULTI_CHAT_ATTR)){
                            String isMultiChat = attributeMap.get(MULTI_CHAT_ATTR);
                            extension.multiChat = isMultiChat;
                        }
                        return extension;
                }
            }
            return new DataExtension("");
        }
    }
}
