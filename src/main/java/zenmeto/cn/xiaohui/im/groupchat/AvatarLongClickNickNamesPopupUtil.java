/*
 * Popup shown after a long press on an avatar, offering a line built from the sender at the top
 * and a list of nicknames below it. show fills both parts and places the popup relative to the
 * anchor view. Tapping either the top line or a list entry passes that name to the optional
 * listener and dismisses the popup. One PopupWindow and one adapter are built in the constructor
 * and reused across show calls.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class AvatarLongClickNickNamesPopupUtil {

    private final TextView trueNameView;
    private final RecyclerView nickNamesList;
    private final View contentView;
    private final PopupWindow popupWindow = new PopupWindow();
    private final NickNamesAdapter adapter;

    /**
     * Set by show and handed to the listener when the top line is tapped.
     */
    private String selectedNickName;

    @Nullable
    private NickNameClickListener nickNameClickListener;

    public AvatarLongClickNickNamesPopupUtil(Context context) {
        // Inflated with no parent, so the popup's own width and height settings size the content.
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_at_nickname_list, null, false);
        trueNameView = contentView.findViewById(R.id.tv_trueName);
        trueNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nickNameClickListener != null) {
                    nickNameClickListener.callback(selectedNickName);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        nickNamesList = contentView.findViewById(R.id.rv_nickNames);
        nickNamesList.setLayoutManager(layoutManager);
        adapter = new NickNamesAdapter();
        adapter.setNickNameClickListener(this::onNickNameSelected);
        nickNamesList.setAdapter(adapter);

        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here a transparent colour, is set along with outside-touchable so
        // touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置弹出窗体的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events such as back, which dismisses it.
        popupWindow.setFocusable(true);
    }

    private void onNickNameSelected(String nickName) {
        if (nickNameClickListener != null) {
            nickNameClickListener.callback(nickName);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public void show(View anchor, String currentSenderJid, List<String> nickNames) {

        // The raw currentSenderJid is stored for the listener, while the top line displays it
        // formatted through a string resource.
        selectedNickName = currentSenderJid;
        String atNickNameText =
                XiaohuiApp.getApp().getString(R.string.user_im_group_at_someone, currentSenderJid);
        trueNameView.setText(atNickNameText);

        adapter.setNickNames(nickNames);
        adapter.notifyDataSetChanged();

        DisplayMetrics metrics = anchor.getContext().getResources().getDisplayMetrics();
        // anchorBottom is the screen height in pixels and serves as the lower limit for placement.
        double anchorBottom = metrics.heightPixels;
        int anchorHeight = anchor.getHeight();


        // An anchor taller than half the screen leaves too little room beside it, so the popup is
        // centred vertically instead; for example, a 1000 px anchor on a 1920 px screen exceeds
        // 960.
        if (anchorHeight > metrics.heightPixels * 0.5) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER_VERTICAL, 0, 0);
        } else {

            int[] array = new int[2];
            anchor.getLocationOnScreen(array);

            int yAnchor = array[1];
            // measure(0, 0) uses unspecified specs, giving wrap-content heights; for the popup
            // this yields its height before it is ever shown.
            anchor.measure(0, 0);
            int measuredHeight = anchor.getMeasuredHeight();
            popupWindow.getContentView().measure(0, 0);
            int popupWindowHeight = popupWindow.getContentView().getMeasuredHeight();

            // If the anchor's top lies within popup height + anchor height + 48dp of the screen
            // bottom, the popup opens above. Example: screen 1920, popup 400, anchor 150, 48dp =
            // 144 gives a threshold of 1226, so y = 1300 opens above and y = 800 opens below.
            if (yAnchor >= (int) (anchorBottom - (popupWindowHeight + measuredHeight + ConvertUtils.dp2px(48)))) {
                // The negative y offset lifts the popup by its own height plus the anchor height
                // plus 5dp, moving it from below the anchor to above it; x is shifted 100dp left.
                popupWindow.showAsDropDown(anchor, ConvertUtils.dp2px(-100), -(popupWindowHeight + anchor.getHeight() + ConvertUtils.dp2px(5)), Gravity.RIGHT);
            } else {
                // Enough space remains, so the popup drops below the anchor with a 5dp gap.
                popupWindow.showAsDropDown(anchor, ConvertUtils.dp2px(-100), ConvertUtils.dp2px(5), Gravity.RIGHT);
            }

        }


    }

    public void setNickNameClickListener(@Nullable NickNameClickListener nickNameClickListener) {
        this.nickNameClickListener = nickNameClickListener;
    }

    public interface NickNameClickListener {
        void callback(String nickName);
    }
}
