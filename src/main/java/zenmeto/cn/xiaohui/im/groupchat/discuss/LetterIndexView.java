/*
 * Draws a vertical strip of index letters, one per fixed 35-pixel row, and maps touches back to
 * letters. updateLettersAndIndexView picks which of A–Z and "#" are shown, keeps that order and
 * resizes the view to fit. Touching or dragging highlights the letter under the finger, shows it
 * in an optional TextView and reports it to the listener; lifting the finger hides the TextView.
 * updateLetterIndexView lets the list drive the highlight the other way.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * 通信录字母索引控键
 */
public class LetterIndexView extends View {

    /**
     * Master order for the strip; only letters kept by the last update are drawn.
     */
    private final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] choosedLetters = new String[0];
    private TextView textViewDialog;

    /**
     * Index into choosedLetters of the highlighted letter; it is -1 until a letter is touched or
     * matched.
     */
    private int choosedPosition = -1;
    /**
     * Row height in pixels, shared by drawing, touch mapping and measuring, so letter i owns the
     * band from 35·i to 35·(i+1).
     */
    private int perTextHeight = 35;
    private float singleTextCenterY;
    private Paint paint = new Paint();
    private UpdateListView updateListener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (choosedLetters.length == 0) {
            return;
        }
        // Computed once from the first letter's bounds and then kept. For example, a text height
        // of 9 gives 35 - 9 + 4 = 30, using integer halving.
        if (singleTextCenterY == 0) {
            Rect rect = new Rect();
            paint.getTextBounds(choosedLetters[0], 0, choosedLetters[0].length(), rect);
            singleTextCenterY = perTextHeight - rect.height() + rect.height() / 2;
        }
        for (int i = 0; i < choosedLetters.length; i++) {

            if (choosedPosition == i) {
                paint.setColor(Cxt.getColor(R.color.colorPrimary));
            } else {
                paint.setColor(Cxt.getColor(R.color.color_666666));
            }
            // Each letter is centred horizontally, with its baseline at the bottom of its row.
            canvas.drawText(choosedLetters[i], (getWidth() - paint.measureText(choosedLetters[i])) / 2,
                    perTextHeight * (1 + i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Integer division maps y to a row; for example, y = 80 gives row 2, the third shown
        // letter. Touches outside the strip fail the range check below.
        int section = (int) (event.getY() / perTextHeight);
        switch (event.getAction()) {
            // Only ACTION_UP ends the preview. Every other action, including down, move and
            // cancel, selects the letter under the finger.
            case MotionEvent.ACTION_UP:
                setBackgroundColor(0);
                if (textViewDialog != null) {
                    textViewDialog.setVisibility(GONE);
                }
                break;
            default:
                if (section > -1 && section < choosedLetters.length) {
                    if (textViewDialog != null) {
                        textViewDialog.setVisibility(VISIBLE);
                        textViewDialog.setText(choosedLetters[section]);
                    }
                    choosedPosition = section;
                    if (updateListener != null) {
                        updateListener.updateListView(choosedLetters[section].charAt(0));
                    }
                }
                break;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;

    }

    public void setUpdateListView(UpdateListView updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Takes a character code. It highlights the shown letter with that code and redraws, or leaves
     * the view untouched if none matches.
     */
    public void updateLetterIndexView(int letter) {
        for (int i = 0; i < choosedLetters.length; i++) {
            if (letter == choosedLetters[i].charAt(0)) {
                choosedPosition = i;
                invalidate();
                return;
            }
        }
    }

    public int getPerTextHeight() {
        return perTextHeight;
    }

    public int getChoosedPosition() {
        return choosedPosition;
    }

    /**
     * Needs a valid selection, since choosedPosition is -1 until one is made.
     */
    public String getChoosedChar () {
        return choosedLetters[choosedPosition];
    }
    public float getSingleTextCenterY() {
        return singleTextCenterY;
    }

    /**
     * The array must hold boxed Integer character codes, because each letter is tested as an
     * Integer. For example, {66, 35} yields B and #, in master order whatever the input order, and
     * duplicates collapse.
     */
    public void updateLettersAndIndexView(Object[] letterObjs) {
        if (letterObjs == null) {
            return;
        }
        List<String> newLetters = new ArrayList<>();
        int size = letters.length;
        List<Object> objects = Arrays.asList(letterObjs);
        for (int i = 0; i < size; i++) {

            String letter = letters[i];
            if (objects.contains((int) (letter.charAt(0)))) {
                newLetters.add(letter);
            }
        }
        choosedLetters = newLetters.toArray(new String[newLetters.size()]);
        // Layout is requested because the measured height depends on how many letters are shown.
        requestLayout();
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height is forced to 35 px per shown letter, whatever the parent offered; the width keeps
        // its measured value.
        setMeasuredDimension(measuredWidth, perTextHeight * choosedLetters.length);
    }

    public interface UpdateListView {
        /**
         * Receives the character code of the chosen letter.
         */
        void updateListView(int letter);
    }
}
