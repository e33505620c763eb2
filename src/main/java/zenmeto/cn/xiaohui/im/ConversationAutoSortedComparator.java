/*
 * Sorts conversations newest first and reads a missing time as 0, so those sort last; a shared
 * static instance is provided. For times 100 and 200, comparing the 100 entry with the 200 entry
 * gives Long.compare(200, 100), which is positive, so the 200 entry comes first.
 */
package zenmeto.cn.xiaohui.im;

import java.util.Comparator;
import java.util.Date;

/**
 * 默认使用时间降序排列
 */
public class ConversationAutoSortedComparator implements Comparator<Conversation> {

    public static ConversationAutoSortedComparator instance = new ConversationAutoSortedComparator();

    @Override
    public int compare(Conversation o1, Conversation o2) {
        Date t1 = o1.getTime();
        Date t2 = o2.getTime();
        long ts1 = t1 != null ? t1.getTime() : 0;
        long ts2 = t2 != null ? t2.getTime() : 0;
        // 时间降序排列
        return Long.compare(ts2,ts1);
    }
}
