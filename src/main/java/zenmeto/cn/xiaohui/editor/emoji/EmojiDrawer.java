/*
 * Shows every emoji from Emoji.getAllEmoji as a grid of rendered bitmaps under a back row. Both
 * the grid taps and the back tap go to the single callback set by bindCallback. Taps made before a
 * callback is bound are ignored.
 */
package zenmeto.cn.xiaohui.editor.emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A panel with a back button over a grid of emoji; a tap on one tells the bound callback. */
public class EmojiDrawer extends LinearLayout {
    /**
     * The drawer's own copy of the emoji list, in the order the adapter and the click handler
     * index it.
     */
    private final List<String> emoji = Emoji.getAllEmoji();
    private IEmojiCallback callback;

    public EmojiDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // One size in pixels serves as both column width and bitmap size, so each cell hits the
        // same Emoji cache key.
        int cell = dp(44);

        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.DKGRAY);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBackClick();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44)));

        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(cell);
        // Auto-fit fits as many 44dp columns as the width allows, then stretches them to share the
        // leftover space.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoji.size();
            }

            @Override
            public Object getItem(int position) {
                return emoji.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers an ImageView, so scrolling does not
                // create new views.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(cell, cell));
                // The bitmap comes from Emoji's shared cache and is rendered only on first use.
                view.setImageBitmap(Emoji.getBitmap(emoji.get(position), cell));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onEmojiClick(emoji.get(position));
            }
        });
        // The grid gets a fixed 260dp height and scrolls within it.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, dp(260)));
    }

    /**
     * Returns the drawer so it can be built and bound in one expression.
     */
    public EmojiDrawer bindCallback(IEmojiCallback callback) {
        this.callback = callback;
        return this;
    }

    private int dp(int value) {
        // Truncates; for example, 44dp at density 2.75 gives 121 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
