/*
 * Holds the bar series for the date, week, month and year views. The date, month and year getters
 * pass the stored list through padEntries, which appends placeholder bars to the stored list
 * itself. The week getter returns its list unpadded.
 */
package zenmeto.cn.xiaohui.user.statistics.model;

import com.github.mikephil.charting.data.BarEntry;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

public class DataMessageTotal {

    /**
     * Smallest number of bars a padded series shows.
     */
    private static final int minCount = 6;

    private List<BarEntry> dataMessageTotalDate;

    private List<BarEntry> dataMessageTotalWeek;

    private List<BarEntry> dataMessageTotalMonth;

    private List<BarEntry> dataMessageTotalYear;

    public List<BarEntry> getDataMessageTotalDate() {
        return padEntries(dataMessageTotalDate);
    }

    public void setDataMessageTotalDate(List<BarEntry> dataMessageTotalDate) {
        this.dataMessageTotalDate = dataMessageTotalDate;
    }

    public List<BarEntry> getDataMessageTotalWeek() {
        return dataMessageTotalWeek;
    }

    public void setDataMessageTotalWeek(List<BarEntry> dataMessageTotalWeek) {
        this.dataMessageTotalWeek = dataMessageTotalWeek;
    }

    public List<BarEntry> getDataMessageTotalMonthDefalut(){
        return padEntries(dataMessageTotalMonth);
    }


    public void setDataMessageTotalMonth(List<BarEntry> dataMessageTotalMonth) {
        this.dataMessageTotalMonth = dataMessageTotalMonth;
    }

    public List<BarEntry> getDataMessageTotalYear() {
        return padEntries(dataMessageTotalYear);
    }

    public void setDataMessageTotalYear(List<BarEntry> dataMessageTotalYear) {
        this.dataMessageTotalYear = dataMessageTotalYear;
    }

    // pads a non-empty list up to minCount entries with placeholder bars of value -1
    private List<BarEntry> padEntries(List<BarEntry> entries){
        // A list that CommonUtils.isListEmpty reports empty is returned as is, with no
        // placeholders.
        if (CommonUtils.isListEmpty(entries)) {
            return entries;
        }
        int rawSize = entries.size();
        if (rawSize < minCount) {

            int delta = minCount - rawSize;
            for (int i = 0; i < delta; i++) {
                // Each placeholder takes the next position as x. Example: 4 entries at x 0 to 3
                // gain bars at x 4 and 5, each with value -1. The stored list is changed, so later
                // getter calls find 6 entries and add nothing.
                entries.add(new BarEntry(entries.size(), -1));
            }
        }
        return entries;
    }

}
