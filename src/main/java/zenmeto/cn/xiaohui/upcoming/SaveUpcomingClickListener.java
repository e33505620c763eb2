/*
 * Bundles everything a save needs into one click handler: the constructor captures the popup
 * helper, text field, edit flag, bean, success listener and chat server id and name. Each click
 * forwards all of them, plus the clicked view, to UpcomingPops.saveUpcoming.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;

import zenmeto.cn.xiaohui.widget.CountEditText;

public final class SaveUpcomingClickListener implements
        View.OnClickListener {

    private final UpcomingPops upcomingPops;

    private final CountEditText upcomingEt;

    private final boolean isEdit;

    private final UpcomingBean upcomingBean;

    private final UpcomingFragment.SaveUpcomingSucListener listener;

    private final String chatServerId;

    private final String chatServerName;

    public SaveUpcomingClickListener(UpcomingPops upcomingPops,
                                     CountEditText upcomingEt, boolean isEdit,
                                     UpcomingBean upcomingBean,
                                     UpcomingFragment.SaveUpcomingSucListener listener,
                                     String chatServerId, String chatServerName) {
        this.upcomingPops = upcomingPops;
        this.upcomingEt = upcomingEt;
        this.isEdit = isEdit;
        this.upcomingBean = upcomingBean;
        this.listener = listener;
        this.chatServerId = chatServerId;
        this.chatServerName = chatServerName;
    }

    @Override
    public final void onClick(View v) {
        // All fields are final, so every click of this listener saves with the same bean and edit
        // flag. Switching between add and edit needs a new listener.
        this.upcomingPops.saveUpcoming(this.upcomingEt, this.isEdit, this.upcomingBean, this.listener, this.chatServerId, this.chatServerName, v);
    }

}
