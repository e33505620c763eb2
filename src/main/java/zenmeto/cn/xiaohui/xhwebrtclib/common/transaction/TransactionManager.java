/*
 * Keeps a ConcurrentHashMap from transaction ids to xhid strings, filled by putTransaction, read
 * by getTransaction and emptied by release.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionManager {
    private Map<String, String> transactions = new ConcurrentHashMap<>();

    /**
     * 资源回收
     */
    public void release(){
        if(transactions != null){
            transactions.clear();
        }
    }

    public void putTransaction(String transactionId,String xhid){
        // ConcurrentHashMap throws on null keys or values, so pairs with a null part are dropped
        // here instead.
        if(transactionId != null && xhid != null){
            transactions.put(transactionId,xhid);
        }
    }

    public String getTransaction(String transactionId){
        return transactions.get(transactionId);
    }
}
