/*
 * Estimates how many lines a text view's content takes and reports the count to a listener on each
 * draw. onDraw counts newline characters, adds the number of width-based slots that
 * splitTextIntoLines allots to the whole text, and calls realLineNumber before drawing normally.
 * The listener is set through setGetLinesListener and may be null, in which case the count is
 * computed but not reported.
 */
package zenmeto.cn.xiaohui.noticeboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoGetLinesSplitTextView extends AppCompatTextView {

    private LinesListener linesListener;

    public AutoGetLinesSplitTextView(Context context) {
        super(context);
    }

    public AutoGetLinesSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGetLinesSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        String text = getText().toString();
        // Each '\n' adds one line. The newlines also stay inside the text that is measured below;
        // the text is not split on them.
        int countNewLines = text.length() - text.replace("\n", "").length();
        int cntWidth = getWidth();
        String[] lines = splitTextIntoLines(text, paint, cntWidth - getPaddingStart() - getPaddingEnd());
        int lineCount;
        if (lines == null)
            lineCount = countNewLines;
        else lineCount = countNewLines + lines.length;
        if (lineCount > 0) {
            if (linesListener != null)
                linesListener.realLineNumber(lineCount);
        }
        super.onDraw(canvas);
    }

    /**
     * Splits greedily. A segment grows one character at a time until it measures wider than
     * maxWidth, then ends before the last character, and the next segment starts there. Text that
     * fits returns a single entry, so empty text counts as one line.
     */
    private String[] splitTextIntoLines(String text, Paint paint, float maxWidth) {
        int textLength = text.length();
        float textWidth = paint.measureText(text);

        if (textWidth <= maxWidth) {
            return new String[]{text};
        }

        // The slot count is the total width divided by maxWidth, rounded up. The loop stops once
        // all slots are filled, even if text remains.
        int numberOfLines = (int) Math.ceil(textWidth / maxWidth);
        String[] ret = new String[numberOfLines];

        int start = 0;
        int end = 1;
        int i = 0;
        while (start < textLength) {
            if (i >= ret.length) {
                break;
            }
            // Add chars until we reach width
            if (end == textLength) {
                // The final segment takes everything from start to the end of the text.
                ret[i] = (String) text.subSequence(start, end);
                break;
            } else if (paint.measureText(text, start, end) > maxWidth) {
                ret[i] = (String) text.subSequence(start, end - 1);
                start = end - 1;
                i++;
            }
            end++;
        }
        return ret;
    }

    public void setGetLinesListener(LinesListener linesListener) {
        this.linesListener = linesListener;
    }

    public interface LinesListener{
        void realLineNumber(int lineCount);
    }
}
