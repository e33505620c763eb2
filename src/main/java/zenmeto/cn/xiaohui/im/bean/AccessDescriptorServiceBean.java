/*
 * Serializable carrier for three lists: access descriptors, chatlet user models and user chatlet
 * list data. They are stored and returned as-is through plain getters and setters, with no copying
 * or checks. For a filled instance to go through Java serialization, the lists and their elements
 * must also be serializable.
 */
package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.model.AccessDescriptor;

public class AccessDescriptorServiceBean implements Serializable {


    /**
     * All three lists stay null until their setters are called. Getters return the stored list
     * itself, so a caller's changes show in the bean.
     */
    private List<AccessDescriptor> accessDescriptors;

    private List<ChatletUserModelsBean> chatletUserModels;

    private List<UserChatletListDataBean> userChatletListData;

    public List<AccessDescriptor> getAccessDescriptors() {
        return accessDescriptors;
    }

    public void setAccessDescriptors(List<AccessDescriptor> accessDescriptors) {
        this.accessDescriptors = accessDescriptors;
    }

    public List<ChatletUserModelsBean> getChatletUserModels() {
        return chatletUserModels;
    }

    public void setChatletUserModels(List<ChatletUserModelsBean> chatletUserModels) {
        this.chatletUserModels = chatletUserModels;
    }

    public List<UserChatletListDataBean> getUserChatletListData() {
        return userChatletListData;
    }

    public void setUserChatletListData(List<UserChatletListDataBean> userChatletListData) {
        this.userChatletListData = userChatletListData;
    }
}
