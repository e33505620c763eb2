/*
 * A conversation type that inherits all of its behaviour from AbstractGroupConversation and
 * declares no members of its own.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;

public class ServantToUserConversation extends AbstractGroupConversation {
}
