/*
 * Singleton for withdrawn messages that adds nothing to BaseExtendDataParser's behaviour.
 */
package zenmeto.cn.xiaohui.im.smack;

public class WithdrawExtendDataParser extends BaseExtendDataParser{
    private static WithdrawExtendDataParser instance = new WithdrawExtendDataParser();

    public static WithdrawExtendDataParser getInstance(){
        return instance;
    }

}
