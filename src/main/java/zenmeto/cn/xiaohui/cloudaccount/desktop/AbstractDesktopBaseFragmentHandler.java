/*
 * Base for fragment handlers that list desktop-like cloud accounts and react to swipes on their
 * rows. setItemTouchHelper and setItemSwipeCallbackProxy must be called before
 * attachHelperToRecyclerView, which installs the DesktopListItemSwipeCallback in the proxy and
 * attaches the touch helper. The inner callback reads the account bound to a swiped row and picks
 * a swipe style for each direction from the account's kind and source. On a completed swipe it
 * calls the abstract openLoginActivity or openShareActivity that subclasses supply. Activity
 * launches go through a meeting and camera check on the hosting BaseActivity.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccountFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountAdapter;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public abstract class AbstractDesktopBaseFragmentHandler extends AbstractCloudAccountFragmentHandler {
    protected LoadingDialog loadingDialog;

    public AbstractDesktopBaseFragmentHandler(CloudAccountFragment fragment, LinearLayout subheadLayout, LinearLayout headerLayout,
                                              RecyclerView recyclerView) {
        super(fragment, subheadLayout, headerLayout, recyclerView);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public AbstractDesktopBaseFragmentHandler setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
        return this;
    }

    public AbstractDesktopBaseFragmentHandler setItemSwipeCallbackProxy(CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
        // Each call builds a fresh DesktopListItemSwipeCallback from the fragment's context. The
        // proxy receives it only later, in attachHelperToRecyclerView.
        swipeCallback = new DesktopListItemSwipeCallback(fragment.getContext());
        return this;
    }

    @Override
    public void attachHelperToRecyclerView() {
        // Neither field is null-checked here, so both setters must have run first or this throws
        // NullPointerException.
        itemSwipeCallbackProxy.setInstance(swipeCallback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        if (itemTouchHelper != null) {
            // Attaching to null detaches the helper from its current RecyclerView. The guard makes
            // this a no-op when no helper was ever set.
            itemTouchHelper.attachToRecyclerView(null);
        }
    }

    @Override
    protected void startActivityWithMeetingCheck(Intent intent) {
        Activity activity = getFragment().getActivity();
        // A missing, finishing or destroyed activity silently drops the launch.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(()-> {
            startActivityForResult(activity, intent);
        });
    }

    private static void startActivityForResult(Activity activity, Intent intent) {
        // Results return to the activity with request code 100.
        activity.startActivityForResult(intent, 100);
    }



    /**
     * Swipe callback that decides for each row whether swiping is allowed, what each direction
     * shows and what a completed swipe does.
     */
    public class DesktopListItemSwipeCallback extends BaseListItemSwipeCallback {

        public DesktopListItemSwipeCallback(Context context) {
            super(context);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // While a BaseCloudAdapter reports loading, flags of 0 for both drag and swipe freeze
            // every row. Other adapters fall through to the superclass flags.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BaseCloudAdapter) {
                BaseCloudAdapter adapter = (BaseCloudAdapter) recyclerView.getAdapter();
                if (adapter.loading) {
                    return makeMovementFlags(0, 0);
                }
            }

            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            // Rows without a recognised account get no left style.
            AbstractCloudAccount cloudAccount = getAccount(viewHolder);
            if (cloudAccount == null) {
                return null;
            }

            if (cloudAccount instanceof Desktop) {
                int type = ((Desktop)cloudAccount).getType();
                // Desktops whose type is SRC_PHONE_SHARED, SRC_VILLA or SRC_CHAT_SHARED have no
                // left swipe style; all other accounts use the superclass style.
                if (type == AbstractDesktop.SRC_PHONE_SHARED || type == AbstractDesktop.SRC_VILLA || type == AbstractDesktop.SRC_CHAT_SHARED) {
                    return null;
                }
            }

            return super.getSwipeToLeftStyle(viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount cloudAccount = getAccount(viewHolder);
            if (cloudAccount == null) {
                return null;
            }

            // Example: a Desktop of type SRC_PHONE_SHARED returns the share style only if
            // isAllowShare is true, and null otherwise. A shared or SRC_TRIAL desktop of another
            // type gets the scan_to_login style, and any other desktop gets the share style.
            AbstractListItemSwipeCallback.SwipeStyle style = null;
            if (cloudAccount instanceof AbstractDesktop) {
                if (cloudAccount instanceof Desktop) {
                    int type = ((Desktop)cloudAccount).getType();
                    if (type == AbstractDesktop.SRC_PHONE_SHARED) {
                        Desktop desktop = (Desktop)cloudAccount;
                        return desktop.isAllowShare() ? new AbstractListItemSwipeCallback.SwipeStyle(context.getResources().getColor(R.color.cardMoreInfo), context.getResources().getColor(R.color.listItemSwipeTxtColor),
                                context.getText(R.string.desktop_detail_option_share).toString(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share)) : null;
                    } else if (type == AbstractDesktop.SRC_VILLA || type == AbstractDesktop.SRC_CHAT_SHARED) {
                        return null;
                    }
                }

                AbstractDesktop desktop = (AbstractDesktop) cloudAccount;
                if (desktop.isShared() || desktop.getSrcId() == AbstractDesktop.SRC_TRIAL) {
                    style = new AbstractListItemSwipeCallback.SwipeStyle(context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.white),
                            context.getText(R.string.scan_to_login).toString(),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login));
                } else {
                    style = new AbstractListItemSwipeCallback.SwipeStyle(context.getResources().getColor(R.color.cardMoreInfo), context.getResources().getColor(R.color.listItemSwipeTxtColor),
                            context.getText(R.string.desktop_detail_option_share).toString(),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share));
                }
            } else if (cloudAccount instanceof DeskFile) {
                // For a DeskFile the choice turns on isAllowShare: the share style when sharing is
                // allowed, the scan_to_login style otherwise.
                DeskFile file = (DeskFile) cloudAccount;
                if (!file.isAllowShare()) {
                    style = new AbstractListItemSwipeCallback.SwipeStyle(context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.white),
                            context.getText(R.string.scan_to_login).toString(),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login));
                } else {
                    style = new AbstractListItemSwipeCallback.SwipeStyle(context.getResources().getColor(R.color.cardMoreInfo), context.getResources().getColor(R.color.listItemSwipeTxtColor),
                            context.getText(R.string.desktop_detail_option_share).toString(),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share));
                }
            }

            // Accounts that are neither an AbstractDesktop nor a DeskFile leave style null.
            return style;
        }

        @Nullable
        private AbstractCloudAccount getAccount(RecyclerView.ViewHolder viewHolder) {
            // Maps each supported adapter holder type to the account field it carries. Any other
            // holder, or a holder whose field is null, yields null.
            AbstractCloudAccount cloudAccount = null;
            if (viewHolder instanceof DesktopListItemAdapter.ViewHolder) {
                DesktopListItemAdapter.ViewHolder holder = (DesktopListItemAdapter.ViewHolder) viewHolder;
                cloudAccount = holder.desktop;
            } else if (viewHolder instanceof DesktopGroupListItemAdapter.ViewHolder) {
                DesktopGroupListItemAdapter.ViewHolder holder = (DesktopGroupListItemAdapter.ViewHolder) viewHolder;
                cloudAccount = holder.group;
            } else if (viewHolder instanceof DesktopFileListItemAdapter.ViewHolder) {
                DesktopFileListItemAdapter.ViewHolder holder = (DesktopFileListItemAdapter.ViewHolder) viewHolder;
                cloudAccount = holder.deskFile;
            } else if (viewHolder instanceof SshDesktopItemAdapter.ViewHolder) {
                SshDesktopItemAdapter.ViewHolder holder = (SshDesktopItemAdapter.ViewHolder) viewHolder;
                cloudAccount = holder.desktop;
            } else if (viewHolder instanceof VncDesktopItemAdapter.ViewHolder) {
                VncDesktopItemAdapter.ViewHolder holder = (VncDesktopItemAdapter.ViewHolder) viewHolder;
                cloudAccount = holder.vncDesktop;
            } else if (viewHolder instanceof SiteAccountAdapter.ViewHolder) {
                cloudAccount = ((SiteAccountAdapter.ViewHolder) viewHolder).siteAccount;
            }

            return cloudAccount;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            AbstractCloudAccount cloudAccount = getAccount(viewHolder);
            if (cloudAccount == null) {
                // A row with no account triggers reloadData instead of any action.
                reloadData();
                return;
            }

            // SRC_CHAT_SHARED desktops ignore swipes in both directions, and reloadData is not
            // called for them.
            if ((cloudAccount instanceof Desktop) && ((Desktop)cloudAccount).getType() == AbstractDesktop.SRC_CHAT_SHARED) {
                return;
            }

            // LEFT opens login for every remaining account. Any other direction is handled as the
            // share-side swipe.
            if (direction == ItemTouchHelper.LEFT) {
                openLoginActivity(cloudAccount);
            } else if (cloudAccount instanceof AbstractDesktop) {
                // A phone-shared desktop opens sharing only when isAllowShare is true and
                // otherwise does nothing, which matches its right swipe style.
                if (cloudAccount instanceof Desktop && ((Desktop)cloudAccount).getType() == AbstractDesktop.SRC_PHONE_SHARED) {
                    Desktop desktop = (Desktop) cloudAccount;
                    if (desktop.isAllowShare()) {
                        openShareActivity(desktop);
                    }
                    return;
                }

                AbstractDesktop desktop = (AbstractDesktop) cloudAccount;
                // Shared or trial desktops go to login and others go to sharing. For example, a
                // Desktop with srcId SRC_MANUAL that is not shared reaches openShareActivity.
                if (desktop.isShared() || desktop.getSrcId() == AbstractDesktop.SRC_TRIAL) {
                    openLoginActivity(desktop);
                } else {
                    openShareActivity(desktop);
                }
            } else if (cloudAccount instanceof DeskFile) {
                DeskFile file = (DeskFile) cloudAccount;
                if (!file.isAllowShare()) {
                    openLoginActivity(file);
                } else {
                    openShareActivity(file);
                }
            }
        }
    }

    /**
     * Within this class these two are called only with accounts returned by getAccount.
     */
    public abstract void openLoginActivity(Object item);
    public abstract void openShareActivity(Object item);

}
