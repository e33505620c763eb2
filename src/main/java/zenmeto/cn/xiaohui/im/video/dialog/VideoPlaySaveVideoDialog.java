/*
 * A bottom dialog with a change item and a cancel item, both of which report taps to one click
 * listener supplied by the caller.
 */
package zenmeto.cn.xiaohui.im.video.dialog;

import android.view.View;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class VideoPlaySaveVideoDialog extends BaseBottomDialog {

    private View.OnClickListener itemClickListener;

    @Override
    protected void initViews(View view) {
        // Both views get the listener held at this moment, so setOnItemClickListener must come
        // before the views are built; the shared listener tells the items apart by view id.
        view.findViewById(R.id.tvChange).setOnClickListener(itemClickListener);
        view.findViewById(com.lc.library.R.id.tvCancel).setOnClickListener(itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_play_video_save;
    }


    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }
}
