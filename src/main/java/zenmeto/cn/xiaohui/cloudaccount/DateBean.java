package zenmeto.cn.xiaohui.cloudaccount;

/**
 * One day cell of a month calendar: the date, whether it is selected, and its text colour.
 */
public class DateBean {
    private int year;
    private int month;
    private int dateNum;
    private boolean select;
    private int fontColorResId;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getFontColorResId() {
        return fontColorResId;
    }

    public void setFontColorResId(int fontColorResId) {
        this.fontColorResId = fontColorResId;
    }

    /** Day of the week, as DateUtil.getWeekDay gives it. */
    private int weekDay;

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
