/*
 * Holds the today, yesterday and last-week entry series as one chart data object. Each setter
 * stores the list reference it is given and each getter returns that same list, with no copying or
 * checks.
 */
package zenmeto.cn.xiaohui.user.statistics.model;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class DataMessageReal
{
    List<Entry> dataToday; // 今日
    List<Entry> dataYesterday; // 昨日
    List<Entry> dataLastWeek; // 上周

    public List<Entry> getDataToday() {
        return dataToday;
    }

    public void setDataToday(List<Entry> dataToday) {
        this.dataToday = dataToday;
    }

    public List<Entry> getDataYesterday() {
        return dataYesterday;
    }

    public void setDataYesterday(List<Entry> dataYesterday) {
        this.dataYesterday = dataYesterday;
    }

    public List<Entry> getDataLastWeek() {
        return dataLastWeek;
    }

    public void setDataLastWeek(List<Entry> dataLastWeek) {
        this.dataLastWeek = dataLastWeek;
    }
}
