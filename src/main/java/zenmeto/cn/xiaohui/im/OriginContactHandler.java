/*
 * Starts a background load of the enterprise organization tree and the IM contact list on the
 * calculation thread pool, so init returns at once.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class OriginContactHandler {

    public static void init(){
        ThreadPoolUtils.executeOnCalculation(()->loadAllContacts());
    }

    private static void loadAllContacts(){
        EnterpriseContactService.getInstance().listOrganization(null,null);
        IMContactsService.getInstance().loadContactsListFromNet(null,null);
    }
}
