/*
 * Wires the clickable images of the scanned-operations screen to their activity. The two-argument
 * constructor looks up each id in a root view, stores the image in the activity's field, and
 * routes every click to the activity's onViewClicked, including clicks on the library back row.
 * Every lookup here is optional, so an id missing from the layout leaves its field null and gets
 * no listener, instead of failing. The binder keeps its own reference to each wired view so that
 * unbind can detach exactly those listeners. unbind may run once after construction; a second call
 * throws.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * Holds the bound activity between construction and unbind; setting it to null in unbind is what
 * marks the binding as cleared.
 */
public class ScannedOperationsActivity_ViewBinding implements Unbinder {
  private ScannedOperationsActivity target;

  /**
   * Each of these View fields keeps the view that actually received a listener. It stays null when
   * the matching id was not found, which is why unbind checks each one before clearing it.
   */
  private View sendFileView;

  private View loginDesktopView;

  private View loginDesktopGroupView;

  private View loginSiteaccountView;

  private View openDeskfileView;

  private View accessDesktopLiveView;

  private View loginSshView;

  private View loginVncView;

  private View loginH5XiaoHuiView;

  private View loginVideoMeetingView;

  private View loginNewSpaceView;

  private View ivLoginCodeDiggerView;

  private View backView;

  /**
   * Binds against the activity's window decor view, so the content view must already be set;
   * otherwise every optional lookup returns null and nothing gets bound.
   */
  @UiThread
  public ScannedOperationsActivity_ViewBinding(ScannedOperationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any ancestor of the bound views, because findViewById searches its whole
   * subtree.
   */
  @UiThread
  public ScannedOperationsActivity_ViewBinding(final ScannedOperationsActivity target,
      View source) {
    this.target = target;

    View view;
    // findViewById returns null for an id missing from the layout. The result is cast and stored
    // before the null check, so the activity field is assigned either way and only the listener
    // wiring depends on the view being present.
    view = source.findViewById(R.id.send_file);
    target.sendFile = Utils.castView(view, R.id.send_file, "field 'sendFile'", ImageView.class);
    // The view is stored only inside this branch, so the field stays null for missing ids,
    // matching the null checks in unbind.
    if (view != null) {
      sendFileView = view;
      // The debouncing listener drops rapid repeated clicks and forwards accepted ones through
      // doClick. Every button calls the same onViewClicked, so the view passed in is the only
      // thing that tells which one was pressed.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_desktop);
    target.loginDesktop = Utils.castView(view, R.id.login_desktop, "field 'loginDesktop'", ImageView.class);
    if (view != null) {
      loginDesktopView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_desktop_group);
    target.loginDesktopGroup = Utils.castView(view, R.id.login_desktop_group, "field 'loginDesktopGroup'", ImageView.class);
    if (view != null) {
      loginDesktopGroupView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_siteaccount);
    target.loginSiteaccount = Utils.castView(view, R.id.login_siteaccount, "field 'loginSiteaccount'", ImageView.class);
    if (view != null) {
      loginSiteaccountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.open_deskfile);
    target.openDeskfile = Utils.castView(view, R.id.open_deskfile, "field 'openDeskfile'", ImageView.class);
    if (view != null) {
      openDeskfileView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.access_desktop_live);
    target.accessDesktopLive = Utils.castView(view, R.id.access_desktop_live, "field 'accessDesktopLive'", ImageView.class);
    if (view != null) {
      accessDesktopLiveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_ssh);
    target.loginSsh = Utils.castView(view, R.id.login_ssh, "field 'loginSsh'", ImageView.class);
    if (view != null) {
      loginSshView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_vnc);
    target.loginVnc = Utils.castView(view, R.id.login_vnc, "field 'loginVnc'", ImageView.class);
    if (view != null) {
      loginVncView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_h5_xiao_hui);
    target.loginH5XiaoHui = Utils.castView(view, R.id.login_h5_xiao_hui, "field 'loginH5XiaoHui'", ImageView.class);
    if (view != null) {
      loginH5XiaoHuiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_video_meeting);
    target.loginVideoMeeting = Utils.castView(view, R.id.login_video_meeting, "field 'loginVideoMeeting'", ImageView.class);
    if (view != null) {
      loginVideoMeetingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.login_yiyun_new_space);
    target.loginNewSpace = Utils.castView(view, R.id.login_yiyun_new_space, "field 'loginNewSpace'", ImageView.class);
    if (view != null) {
      loginNewSpaceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.iv_login_codedigger);
    target.ivLoginCodeDigger = Utils.castView(view, R.id.iv_login_codedigger, "field 'ivLoginCodeDigger'", ImageView.class);
    if (view != null) {
      ivLoginCodeDiggerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    // The back row uses an id from the library's resource class and has no activity field, so only
    // its click listener is bound.
    view = source.findViewById(com.lc.library.R.id.llBack);
    if (view != null) {
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  /**
   * Releases the activity's image fields and every listener set in the constructor; afterwards the
   * binder holds no reference to the activity or its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScannedOperationsActivity target = this.target;
    // target doubles as the bound flag: any unbind after the first finds it null and throws rather
    // than clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so the binder counts as unbound even if a later reset step throws.
    this.target = null;

    // The activity's image fields are reset so it no longer points at views of the layout being
    // torn down.
    target.sendFile = null;
    target.loginDesktop = null;
    target.loginDesktopGroup = null;
    target.loginSiteaccount = null;
    target.openDeskfile = null;
    target.accessDesktopLive = null;
    target.loginSsh = null;
    target.loginVnc = null;
    target.loginH5XiaoHui = null;
    target.loginVideoMeeting = null;
    target.loginNewSpace = null;
    target.ivLoginCodeDigger = null;

    // Listeners are removed only from views that were found at bind time. Each removal also drops
    // an anonymous listener that holds a reference to the activity.
    if (sendFileView != null) {
      sendFileView.setOnClickListener(null);
      sendFileView = null;
    }
    if (loginDesktopView != null) {
      loginDesktopView.setOnClickListener(null);
      loginDesktopView = null;
    }
    if (loginDesktopGroupView != null) {
      loginDesktopGroupView.setOnClickListener(null);
      loginDesktopGroupView = null;
    }
    if (loginSiteaccountView != null) {
      loginSiteaccountView.setOnClickListener(null);
      loginSiteaccountView = null;
    }
    if (openDeskfileView != null) {
      openDeskfileView.setOnClickListener(null);
      openDeskfileView = null;
    }
    if (accessDesktopLiveView != null) {
      accessDesktopLiveView.setOnClickListener(null);
      accessDesktopLiveView = null;
    }
    if (loginSshView != null) {
      loginSshView.setOnClickListener(null);
      loginSshView = null;
    }
    if (loginVncView != null) {
      loginVncView.setOnClickListener(null);
      loginVncView = null;
    }
    if (loginH5XiaoHuiView != null) {
      loginH5XiaoHuiView.setOnClickListener(null);
      loginH5XiaoHuiView = null;
    }
    if (loginVideoMeetingView != null) {
      loginVideoMeetingView.setOnClickListener(null);
      loginVideoMeetingView = null;
    }
    if (loginNewSpaceView != null) {
      loginNewSpaceView.setOnClickListener(null);
      loginNewSpaceView = null;
    }
    if (ivLoginCodeDiggerView != null) {
      ivLoginCodeDiggerView.setOnClickListener(null);
      ivLoginCodeDiggerView = null;
    }
    if (backView != null) {
      backView.setOnClickListener(null);
      backView = null;
    }
  }
}
