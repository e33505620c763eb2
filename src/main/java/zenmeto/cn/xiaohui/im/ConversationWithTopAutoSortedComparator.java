/*
 * Orders conversations with pinned ones first, then newest time first. Two conversations that both
 * lack a time are ordered by title through OcPinYinUtil. The comparator keeps no state, so the
 * shared INSTANCE can be reused.
 */
package zenmeto.cn.xiaohui.im;

import java.util.Comparator;
import java.util.Date;

import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class ConversationWithTopAutoSortedComparator implements  Comparator<Conversation>{
    public static ConversationWithTopAutoSortedComparator INSTANCE = new ConversationWithTopAutoSortedComparator();
    @Override
    public int compare(Conversation o1, Conversation o2) {
        int result = 0;
        if (o1.isTop() && !o2.isTop()){//如果某一个置Top 则讲排在头一位
            result = -1;
        }else if (!o1.isTop() && o2.isTop()){
            result = 1;
        }else {
            result = compareByTime(o1,o2);
        }
        return result;
    }

    private int compareByTime(Conversation o1,Conversation o2) {

        Date o1Time = o1.getTime();
        Date o2Time = o2.getTime();
        if (o1Time== null&&o2Time==null){
            return OcPinYinUtil.ocPinYinCompare(o1.getTitle(), o2.getTitle());
        }
        // A missing time counts as 0, so it sorts after any real time. For example, o1 at 500 ms
        // against o2 with no time gives Long.compare(0, 500) = -1, which puts o1 first.
        long o1TimeMillis = o1Time!=null?o1Time.getTime():0;
        long o2TimeMillis = o2Time!=null?o2Time.getTime():0;
        return Long.compare(o2TimeMillis,o1TimeMillis);
    }
}
