/*
 * Connects a group-chat info activity's fields to the views of its window and wires every
 * clickable row, icon and button to that activity's single onClicks(View) handler. The constructor
 * looks up each view by resource id, casts it to the field's declared type, and throws at once if
 * the id is absent or the type differs. Views that carry a listener are also kept in this object's
 * own fields, so that unbind() can strip the listeners after clearing the activity's fields. The
 * constructor must run after the activity's content view is in place, and unbind() may run only
 * once per binding.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

/**
 * Holds one binding session: it is built once for an activity and released by one call to
 * unbind(), and an instance cannot be reused after that.
 */
public class GroupChatInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() relies on its null state to detect a
     * second call.
     */
    private GroupChatInfoActivity target;

    // Views with click listeners, kept so unbind() can detach them
    private View viewToggleShow;
    private View viewToggleHide;
    private View viewFunctionList;
    private View viewDutyServant;
    private View viewGroupQrCode;
    private View viewGroupApply;
    private View viewAdminManger;
    private View viewAdminMangerDsc;
    private View viewSpeakDsc;
    private View viewAnswerBoard;
    private View viewGroupFile;
    private View viewGroupDesk;
    private View viewGroupMsgSearch;
    private View viewGroupReport;
    private View viewGroupSuperAdmin;
    private View viewDismissGroup;
    private View viewGroupNickName;
    /**
     * This field and the six below it hold views that have no matching field on the activity, so
     * this reference is the only handle unbind() has for removing their listeners.
     */
    private View viewBack;
    private View viewShowTopicHelp;
    private View viewDisassociate;
    private View viewCancel;
    private View viewAdminMangerRightIv;
    private View viewSpeakDscRightIv;
    private View viewSpeakLl;

    /**
     * Binds against the whole window by using its decor view as the lookup root; call it only
     * after setContentView, or the first required lookup fails because none of the ids exist yet.
     */
    @UiThread
    public GroupChatInfoActivity_ViewBinding(GroupChatInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root view, so every lookup searches only that view's subtree. target is
     * final because each anonymous listener below captures this parameter and calls it directly,
     * rather than reading this.target.
     */
    @UiThread
    public GroupChatInfoActivity_ViewBinding(final GroupChatInfoActivity target, View source) {
        this.target = target;

        // The member-count field is bound to the id tvTitle from com.lc.library.R; only tvTitle
        // and llBack come from the library's R class, while all the other ids come from
        // zenmeto.cn.xiaohui.R, and both kinds are plain ints looked up under the same source.
        target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvMemberNum'", TextView.class);
        // findRequiredViewAsType finds and casts in one step; if group_members is missing or is
        // not a RecyclerView it throws IllegalStateException, and the quoted description string
        // names the field in that message.
        target.groupMembers = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_members, "field 'groupMembers'", RecyclerView.class);
        // Scratch reference reused for every view that needs both an activity field and a
        // listener, so each such view is looked up only once.
        View view;
        // Found untyped first so the same instance can be cast for the field and also kept for
        // listener removal; for example, with ll_toggle_show absent from the layout this call
        // throws, and the text "field 'llToggleShow' and method 'onClicks'" appears in the error.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_toggle_show, "field 'llToggleShow' and method 'onClicks'");
        target.llToggleShow = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_toggle_show, "field 'llToggleShow'", LinearLayout.class);
        // Stored before the listener is attached, so that unbind() has a non-null view to clear
        // for every listener set in this constructor.
        viewToggleShow = view;
        // Debounced so that a burst of rapid taps reaches onClicks once. All 24 listeners call the
        // same method with the clicked view, so onClicks must tell the sources apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // Same find, cast, keep and listen sequence as above; only the id and the field change,
        // and the field keeps the name lToggleHide.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_toggle_hide, "field 'lToggleHide' and method 'onClicks'");
        target.lToggleHide = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_toggle_hide, "field 'lToggleHide'", LinearLayout.class);
        viewToggleHide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // function_list is stored as a plain View, so there is no cast step and any view type in
        // the layout is accepted for this id.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.function_list, "field 'vFunctionList' and method 'onClicks'");
        target.vFunctionList = view;
        viewFunctionList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // Views without listeners go straight into the activity's fields and are not kept here,
        // since unbind() only has to null them on the activity.
        target.clGroupName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cl_group_name, "field 'clGroupName'", ConstraintLayout.class);
        target.tvGroupNameTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_name_title, "field 'tvGroupNameTitle'", TextView.class);
        target.topicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_topic_name, "field 'topicName'", TextView.class);
        target.hsvTopicName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.hsv_topic_name, "field 'hsvTopicName'", HorizontalScrollView.class);
        target.groupNameArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_group_name_arrow, "field 'groupNameArrow'", ImageView.class);
        // Divider fields use findRequiredView without a cast, so the activity's divider fields
        // must be assignable from View; a missing divider id still throws.
        target.dividerGroupName = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_name, "field 'dividerGroupName'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant' and method 'onClicks'");
        target.llDutyServant = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_duty_servant, "field 'llDutyServant'", LinearLayout.class);
        viewDutyServant = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        target.tvDutyServant = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_duty_servant, "field 'tvDutyServant'", TextView.class);
        target.dividerDutyServant = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_duty_servant, "field 'dividerDutyServant'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_qrcode, "field 'llGroupQrCode' and method 'onClicks'");
        // llGroupQrCode is typed LinearLayout, so the layout element with this id must be a
        // LinearLayout or a subclass, or castView throws IllegalStateException.
        target.llGroupQrCode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_qrcode, "field 'llGroupQrCode'", LinearLayout.class);
        viewGroupQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        target.dividerGroupQrCode = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_qrcode, "field 'dividerGroupQrCode'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply' and method 'onClicks'");
        // This row is cast to RelativeLayout, unlike most rows here, which are LinearLayout;
        // changing its layout type requires changing this cast and the activity's field type
        // together.
        target.rlGroupApply = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_group_apply, "field 'rlGroupApply'", RelativeLayout.class);
        viewGroupApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // The apply count text and its arrow are bound for display only and get no listener from
        // this binding.
        target.tvApplyNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
        target.ivApplyNumArrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_apply_num_arrow, "field 'ivApplyNumArrow'", ImageView.class);
        target.dividerGroupApply = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_apply, "field 'dividerGroupApply'");
        // Bound under the field name liMessageNoDisturb with no listener, so taps on it do not
        // reach onClicks through this binding.
        target.liMessageNoDisturb = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_message_no_disturb, "field 'liMessageNoDisturb'", LinearLayout.class);
        target.dividerNoDisturb = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_no_disturb, "field 'dividerNoDisturb'");
        target.rlInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_in_group_check, "field 'rlInGroupCheck'", RelativeLayout.class);
        // Switches are bound as SwitchCompat only; no checked-change listener is set here, so
        // toggling them never goes through onClicks.
        target.switchInGroupCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_in_group_check, "field 'switchInGroupCheck'", SwitchCompat.class);
        target.dividerInGroupCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_group_check, "field 'dividerInGroupCheck'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger' and method 'onClicks'");
        target.llAdminManger = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_admin_manger, "field 'llAdminManger'", LinearLayout.class);
        viewAdminManger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        // The admin-manager description text is clickable as well as its row, and the arrow icon
        // bound further down gets a listener too; each delivers its own view to onClicks.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc' and method 'onClicks'");
        target.adminMangerDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_dsc, "field 'adminMangerDsc'", TextView.class);
        viewAdminMangerDsc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });


        target.adminControlLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.admin_control_ll, "field 'adminControlLl'", LinearLayout.class);
        // allSpeakLimitCheck and friendLitmitCheck are switches bound for their state only; the
        // speak description between them is the clickable part.
        target.allSpeakLimitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_allspeak_litmit_sw, "field 'allSpeakLimitCheck'", SwitchCompat.class);
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc' and method 'onClicks'");
        target.speakDsc = Utils.castView(view, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc, "field 'speakDsc'", TextView.class);
        viewSpeakDsc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        target.friendLitmitCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.group_control_friend_litmit_sw, "field 'friendLitmitCheck'", SwitchCompat.class);
        target.dividerInAdminControlCheck = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_in_admin_control, "field 'dividerInAdminControlCheck'");

        target.dividerGroupControlAdminManger = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_control_admin_manger, "field 'dividerGroupControlAdminManger'");
        target.llAnonymity = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_anonymity, "field 'llAnonymity'", LinearLayout.class);
        target.swAnonymityEnable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sw_anonymity_enable, "field 'swAnonymityEnable'", SwitchCompat.class);
        target.dividerAnonymity = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_anonymity, "field 'dividerAnonymity'");

        target.llSingleChatPower = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_single_chat_power, "field 'llSingleChatPower'", LinearLayout.class);

        // The answer board, group file, desk, message search and report rows each follow the find,
        // cast, keep and listen sequence, with a divider bound after each one.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard' and method 'onClicks'");
        target.llAnswerBoard = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_answer_board, "field 'llAnswerBoard'", LinearLayout.class);
        viewAnswerBoard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        target.dividerAnswerBoard = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_answer_board, "field 'dividerAnswerBoard'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile' and method 'onClicks'");
        target.llGroupFile = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_file, "field 'llGroupFile'", LinearLayout.class);
        viewGroupFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });


        target.dividerGroupFile = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_file, "field 'dividerGroupFile'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk' and method 'onClicks'");
        target.llGroupDesk = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_desk, "field 'llGroupDesk'", LinearLayout.class);
        viewGroupDesk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        target.dividerGroupDesk = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_desk, "field 'dividerGroupDesk'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch' and method 'onClicks'");
        target.liGroupMsgSearch = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_msg_search, "field 'liGroupMsgSearch'", LinearLayout.class);
        viewGroupMsgSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });


        target.dividerGroupMsgSearch = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_msg_search, "field 'dividerGroupMsgSearch'");
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport' and method 'onClicks'");
        target.llGroupReport = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_report, "field 'llGroupReport'", LinearLayout.class);
        viewGroupReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        target.dividerGroupReport = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_report, "field 'dividerGroupReport'");

        // The field llGroupSuperAdminChange, the id ll_group_super_admin and the kept reference
        // viewGroupSuperAdmin all name the same view, so search for all three names when tracing
        // it.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange' and method 'onClicks'");
        target.llGroupSuperAdminChange = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_super_admin, "field 'llGroupSuperAdminChange'", LinearLayout.class);
        viewGroupSuperAdmin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        target.dividerGroupSuperAdminChange = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.divider_group_super_admin, "field 'dividerGroupSuperAdminChange'");

        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup' and method 'onClicks'");
        // Typed as TextView, so a Button in the layout also passes the cast, since Button extends
        // TextView.
        target.btnDismissGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_dismiss_group, "field 'btnDismissGroup'", TextView.class);
        viewDismissGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        // The nickname text is found by the id tv_group_nick_name but stored in tvGroupRickName;
        // use that field name when tracing it in the activity.
        target.tvGroupRickName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_nick_name, "field 'tvGroupRickName'", TextView.class);
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName' and method 'onClicks'");
        target.llGroupNickName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ll_group_nick_name, "field 'llGroupNickName'", LinearLayout.class);
        viewGroupNickName = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });

        // From here on, views are bound only for clicks: each description holds just "method
        // 'onClicks'", and no activity field receives the view.
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_showTopicHelp, "method 'onClicks'");
        viewShowTopicHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // func_disassociate and func_cancel have no activity field, so onClicks has no field to
        // compare against and must tell them apart by the view's id or other properties.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_disassociate, "method 'onClicks'");
        viewDisassociate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.func_cancel, "method 'onClicks'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // The arrow icons beside the admin-manager and speak descriptions have listeners of their
        // own, so a tap on an icon reaches onClicks with the icon view, not the description view.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_admin_manger_right_iv, "method 'onClicks'");
        viewAdminMangerRightIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_dsc_right_iv, "method 'onClicks'");
        viewSpeakDscRightIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // This container gets the last listener; a tap inside it that no clickable child consumes
        // reaches onClicks with this container view.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_control_speak_ll, "method 'onClicks'");
        viewSpeakLl = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });


    }

    @Override
    @CallSuper
    public void unbind() {
        GroupChatInfoActivity target = this.target;
        // A second call finds the target already null and fails here; for example, calling
        // unbind() in onDestroy after an earlier manual unbind() throws this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other cleanup, so that even if a later step throws, the binding still
        // counts as released.
        this.target = null;


        // Nulling the activity's fields lets the detached view tree be garbage-collected even if
        // the activity object outlives it; code in the activity that reads these fields after
        // unbind() gets null.
        target.tvMemberNum = null;
        target.groupMembers = null;
        target.llToggleShow = null;
        target.lToggleHide = null;
        target.vFunctionList = null;
        target.clGroupName = null;
        target.tvGroupNameTitle = null;
        target.topicName = null;
        target.hsvTopicName = null;
        target.groupNameArrow = null;
        target.dividerGroupName = null;
        target.llDutyServant = null;
        target.tvDutyServant = null;
        target.dividerDutyServant = null;
        target.llGroupQrCode = null;
        target.dividerGroupQrCode = null;
        target.rlGroupApply = null;
        target.tvApplyNum = null;
        target.ivApplyNumArrow = null;
        target.dividerGroupApply = null;
        target.liMessageNoDisturb = null;
        target.dividerNoDisturb = null;
        target.rlInGroupCheck = null;
        target.switchInGroupCheck = null;
        target.dividerInGroupCheck = null;
        target.llAdminManger = null;
        target.adminMangerDsc = null;
        target.adminControlLl = null;
        target.allSpeakLimitCheck = null;
        target.speakDsc = null;
        target.friendLitmitCheck = null;
        target.dividerInAdminControlCheck = null;
        target.dividerGroupControlAdminManger = null;
        target.llAnonymity = null;
        target.swAnonymityEnable = null;
        target.dividerAnonymity = null;
        target.llSingleChatPower = null;
        target.llAnswerBoard = null;
        target.dividerAnswerBoard = null;
        target.llGroupFile = null;
        target.dividerGroupFile = null;
        target.llGroupDesk = null;
        target.dividerGroupDesk = null;
        target.liGroupMsgSearch = null;
        target.dividerGroupMsgSearch = null;
        target.llGroupReport = null;
        target.dividerGroupReport = null;
        target.llGroupSuperAdminChange = null;
        target.dividerGroupSuperAdminChange = null;
        target.btnDismissGroup = null;
        target.tvGroupRickName = null;
        target.llGroupNickName = null;


        // Removing each listener also drops that listener's captured reference to the activity,
        // and nulling the kept field releases the view from this object.
        viewToggleShow.setOnClickListener(null);
        viewToggleShow = null;
        viewToggleHide.setOnClickListener(null);
        viewToggleHide = null;
        viewFunctionList.setOnClickListener(null);
        viewFunctionList = null;
        viewDutyServant.setOnClickListener(null);
        viewDutyServant = null;
        viewGroupQrCode.setOnClickListener(null);
        viewGroupQrCode = null;
        viewGroupApply.setOnClickListener(null);
        viewGroupApply = null;
        viewAdminManger.setOnClickListener(null);
        viewAdminManger = null;
        viewAdminMangerDsc.setOnClickListener(null);
        viewAdminMangerDsc = null;
        viewSpeakDsc.setOnClickListener(null);
        viewSpeakDsc = null;
        viewAnswerBoard.setOnClickListener(null);
        viewAnswerBoard = null;
        viewGroupFile.setOnClickListener(null);
        viewGroupFile = null;
        viewGroupDesk.setOnClickListener(null);
        viewGroupDesk = null;
        viewGroupMsgSearch.setOnClickListener(null);
        viewGroupMsgSearch = null;
        viewGroupReport.setOnClickListener(null);
        viewGroupReport = null;
        viewGroupSuperAdmin.setOnClickListener(null);
        viewGroupSuperAdmin = null;
        viewDismissGroup.setOnClickListener(null);
        viewDismissGroup = null;
        viewGroupNickName.setOnClickListener(null);
        viewGroupNickName = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewShowTopicHelp.setOnClickListener(null);
        viewShowTopicHelp = null;
        viewDisassociate.setOnClickListener(null);
        viewDisassociate = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewAdminMangerRightIv.setOnClickListener(null);
        viewAdminMangerRightIv = null;
        viewSpeakDscRightIv.setOnClickListener(null);
        viewSpeakDscRightIv = null;
        // Must stay in step with the constructor: a listener added there without a matching
        // removal pair here stays attached after unbind().
        viewSpeakLl.setOnClickListener(null);
        viewSpeakLl = null;
    }
}
