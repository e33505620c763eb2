package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

/**
 * One entry of the chatletUserModels list in the cached chatlet data. No caller reads its fields.
 */
public class ChatletUserModelsBean implements Serializable {
}
