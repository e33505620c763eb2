/*
 * Binds each view field of the member-row holder to its widget in an inflated row, and releases
 * those references on unbind. The constructor looks up thirteen ids inside the source view. It
 * uses Utils.findRequiredViewAsType for typed fields and findRequiredView for plain View fields.
 * Either call throws if an id is absent, and the typed call also throws if the widget has another
 * type. unbind may run only once: it drops the stored holder before nulling the fields, so the
 * holder no longer keeps the row's views reachable.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectOneMemberFromListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields were filled; null once unbind has run, which is how a second unbind
     * is detected.
     */
    private SelectOneMemberFromListAdapter.MemberViewHolder viewHolder;
    @UiThread
    public SelectOneMemberFromListAdapter$MemberViewHolder_ViewBinding(SelectOneMemberFromListAdapter.MemberViewHolder target, View source) {
        this.viewHolder = target;
        target.liLetterContent = Utils.findRequiredViewAsType(source,R.id.li_letter_content, "field 'liLetterContent'", LinearLayout.class);
        target.liDataContent = Utils.findRequiredViewAsType(source,R.id.li_data_content, "field 'liDataContent'", RelativeLayout.class);
        target.showLetter = Utils.findRequiredViewAsType(source,R.id.show_letter, "field 'showLetter'", TextView.class);
        target.userFace = Utils.findRequiredViewAsType(source,R.id.user_face, "field 'userFace'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source,R.id.username, "field 'userName'", TextView.class);
        target.tvNickname1 = Utils.findRequiredViewAsType(source,R.id.tv_nickname1, "field 'tvNickname1'", TextView.class);
        target.tvNickname2 = Utils.findRequiredViewAsType(source,R.id.tv_nickname2, "field 'tvNickname2'", TextView.class);
        target.tvNickname3 = Utils.findRequiredViewAsType(source,R.id.tv_nickname3, "field 'tvNickname3'", TextView.class);
        // line1 and line2 are looked up as plain View with no type check, so any widget type under
        // these ids is accepted.
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.liAllNickName = Utils.findRequiredViewAsType(source,R.id.li_all_nicknames, "field 'liAllNickName'", LinearLayout.class);
        target.tvNoNickNameTip = Utils.findRequiredViewAsType(source,R.id.tv_no_nickname_tip, "field 'tvNoNickNameTip'", TextView.class);
        target.cb_IsSelected = Utils.findRequiredViewAsType(source,R.id.cb_isSelected, "field 'cb_IsSelected'", CheckBox.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        SelectOneMemberFromListAdapter.MemberViewHolder target = viewHolder;
        // Clearing viewHolder before the fields means any later unbind sees null and throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared."); viewHolder = null;
        target.liLetterContent = null;
        target.liDataContent = null;
        target.showLetter = null;
        target.userFace = null;
        target.userName = null;
        target.tvNickname1 = null;
        target.tvNickname2 = null;
        target.tvNickname3 = null;
        target.line1 = null;
        target.line2 = null;
        target.liAllNickName = null;
        target.tvNoNickNameTip = null;
        target.cb_IsSelected = null;
    }
}
