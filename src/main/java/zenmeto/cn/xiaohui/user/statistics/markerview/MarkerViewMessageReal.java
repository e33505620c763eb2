/*
 * Supplies the chart marker that shows, for a highlighted point, its hour label plus today's and
 * yesterday's values at that position. The series lists must be set through the setters before a
 * highlight is drawn, because refreshContent reads the today and yesterday lists by the entry's x
 * index. refreshContent builds the text and an offset that centres the marker above the point,
 * getOffset hands that offset to the chart, and draw shifts the marker left when it would run past
 * the screen's right edge.
 */
package zenmeto.cn.xiaohui.user.statistics.markerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import zenmeto.cn.xiaohui.user.R;

public class MarkerViewMessageReal extends MarkerView {

    private TextView textView;
    private List<Entry> todayEntries;
    private List<Entry> yesterdayEntries;
    private List<Entry> lastWeekEntries;

    /**
     * Hour labels indexed by entry x, so x must lie between 0 and 23.
     */
    private String[] elements = new String[] { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

    private MPPointF offsetPoint;

    public MarkerViewMessageReal(Context context, int layoutResource) {
        super(context, layoutResource);
        textView = findViewById(R.id.text);
    }

    public void setListToday(List<Entry> list) {
        this.todayEntries = list;
    }

    public void setListYesterday(List<Entry> list) {
        this.yesterdayEntries = list;
    }

    public void setListLastWeek(List<Entry> list) {
        this.lastWeekEntries = list;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value doubles as the index into the hour labels and into each series list.
        int count = (int) (e.getX());
        String time = elements[count];
        String text = time;
        if (count < todayEntries.size()) {
            text += "\n今日：" + (int) todayEntries.get(count).getY();
        } else {
            // An empty line keeps the text at three lines when that series has no value at this
            // index.
            text += "\n";
        }
        if (count < yesterdayEntries.size()) {
            text += "\n昨日：" + (int) yesterdayEntries.get(count).getY();
        } else {
            text += "\n";
        }
        textView.setText(text);
        // Centres the marker horizontally and lifts it 10 px above the point; it is rebuilt on
        // every refresh.
        offsetPoint = new MPPointF(-(getWidth() / 2), -(getHeight() + 10));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return offsetPoint;
    }


    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Example: with a 1080 px wide screen and a 200 px marker, any posX above 1080 - 100 - 150
        // = 830 is clamped to 830.
        int overHalf = 150;
        // keep the marker inside the right edge of the screen
        if (posX + getWidth() / 2 + overHalf > size.x) {
            posX = size.x - getWidth() / 2 - overHalf;
        }
        super.draw(canvas, posX, posY);
    }
}
