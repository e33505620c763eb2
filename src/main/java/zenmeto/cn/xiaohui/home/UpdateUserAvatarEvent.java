/*
 * An empty class with no fields or methods; only its type tells one instance from another.
 */
package zenmeto.cn.xiaohui.home;

public class UpdateUserAvatarEvent {


}
