/*
 * Supplies a guide-library Component for a tips overlay. getView inflates
 * im_robot_first_tips_layer and wires its close icon to the listener given at construction. The
 * other methods return fixed anchor, fit-position and offset values that the guide uses to place
 * the view.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;

import zenmeto.cn.xiaohui.R;

public class RobotFirstTipsComponent implements Component {

    private OnCloseClickistener closeClickListener;

    public RobotFirstTipsComponent(OnCloseClickistener closeClickListener){
        this.closeClickListener = closeClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not applied; the root must
        // be a LinearLayout or the cast fails.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.im_robot_first_tips_layer,null);
        ImageView close = layout.findViewById(R.id.iv_im_robot_tips_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, tapping the close icon does nothing.
                if(closeClickListener != null){
                    closeClickListener.onClickClose();
                }
            }
        });
        return layout;
    }

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 5;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    public interface OnCloseClickistener {
        void onClickClose();
    }

}
