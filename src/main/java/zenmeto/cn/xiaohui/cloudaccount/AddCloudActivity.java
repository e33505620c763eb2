/*
 * Shows the list of things the signed-in user can add and opens the matching screen when an entry
 * is tapped. onCreate sets the layout, registers for EventBus events, sets up the toolbar (which
 * also registers a broadcast receiver), builds the entries from the user's flags and hands that
 * same list object to AddCloudAdapterRevision. For users with the isFunction0625 flag, a network
 * call may append one more entry to that shared list, and an AddAuthSuccessEvent later removes the
 * last entry. onDestroy undoes both registrations.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddOrEditDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AddAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.user.view.RecyclerSpace;
import zenmeto.cn.xiaohui.utils.CloudUtils;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加云账户页面，以列表展示可添加的各类条目。
 */
@Route(path = "/cloud/add") public class AddCloudActivity extends BaseNeedLoginBizActivity {
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cloudaccount);
		// Paired with the unregister in onDestroy; updateAddAuthSuccess only receives events while
		// this registration is active.
		EventBus.getDefault().register(this);
		initToolbar();
		List<CloudAccountItem> cloudAccountItemList = buildCloudAccountItems();
		gvCloudAccount.addItemDecoration(new RecyclerSpace(8));
		adapter = new AddCloudAdapterRevision(this);
		// The adapter keeps this exact list reference, so appends and removals made through
		// cloudAccountItemList or adapter.getList() change what is shown once notifyDataSetChanged
		// runs.
		adapter.setList(cloudAccountItemList);
		gvCloudAccount.setAdapter(adapter);
		// Only users with this flag trigger the power-device request, so only they can ever get
		// the auth entry.
		if(UserService.getInstance().getCurrentUser().isFunction0625()) {
			loadPowerDevices(cloudAccountItemList, adapter);
		}
	}

	/**
	 * Requests the user's power devices with the session token sent as the "token" header. The
	 * request reads from the network only, does not write the result to cache and shows error
	 * toasts. Work runs on the io scheduler and the result arrives on the main thread, where the
	 * list and adapter may be touched. The subscription is kept in compositeDisposable, and
	 * onTerminateDetach drops its references once it ends.
	 */
	private void loadPowerDevices(List<CloudAccountItem> cloudAccountItemList, AddCloudAdapterRevision adapter) {
		Map<String, String> header = new HashMap<>();
		header.put("token", UserService.getInstance().getCurrentUserToken());
		compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(this)
				.onlyReadNetwork()
				.dontWriteCache()
				.errorToastShown(true)
				.build()
				.loadData(personalCardDataSource.powerdeviceList(header))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onTerminateDetach()
				.subscribe(powerDeviceList -> addAuthPowerDeviceItem(cloudAccountItemList, adapter, powerDeviceList))
		);
	}

	/**
	 * Receives the fetched device list and appends the auth entry only when
	 * CloudUtils.sortAuthPowerDevice returns null for it. add() puts the entry at the end of the
	 * list, which is the position updateAddAuthSuccess removes.
	 */
	private void addAuthPowerDeviceItem(List<CloudAccountItem> cloudAccountItemList, AddCloudAdapterRevision adapter, List powerDeviceList) throws Exception {
		// 没有已认证的设备时，添加认证入口
		if(CloudUtils.sortAuthPowerDevice(powerDeviceList) != null) {
			return;
		}
		cloudAccountItemList.add(new CloudAccountItem(
				SkinService.getSkinEntity().getListCloudAccountTheme().getList_auth_pd(),
				R.string.add_auth_pd,
				new NoDoubleClickListener() {
					@Override
					public void noDoubleClick(View v) {
						openAddAuthXz(v);
					}
				})
		);
		// Needed because the list was changed directly rather than through the adapter; without it
		// the new entry would not be drawn until some other refresh.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Releases the receiver registered in initToolbar and the EventBus registration made in
	 * onCreate.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(thirdPartyBindReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 根据当前用户的版本与权限生成可添加的条目。
	 */
	@NonNull private List<CloudAccountItem> buildCloudAccountItems() {
		// The order of the adds in initCloudAccountItems is the order the entries appear on
		// screen.
		List<CloudAccountItem> cloudAccountItems = new LinkedList<>();
		initCloudAccountItems(cloudAccountItems);
		return cloudAccountItems;
	}

	/**
	 * Entries are added in a fixed order, and each one is gated by user flags. For example, a
	 * salable-version user without meeting authority gets three entries: desktop, site account and
	 * same screen. A non-salable user with third-party binding and meeting authority gets all
	 * nine.
	 */
	private void initCloudAccountItems(List<CloudAccountItem> cloudAccountItems) {
		User currentUser = userService.getCurrentUser();
		cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_cloud_desktop(),R.string.cloud_account_label_add_desktop, new NoDoubleClickListener() {
			@Override
			public void noDoubleClick(View v) {
				countDesktopsThenAdd(v);
			}
		}));
		//收费版本暂不适用此功能
		if (!currentUser.isSalableVersionEnable()) {
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_desktop_group(),R.string.cloud_account_label_add_desktop_group, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					openAddDesktopGroupFlow(v);
				}
			}));
		}
		//若有开启第三方塔能绑定功能，则显示该item，点击后直接扫码
		if (currentUser.isThirdPartyPowerOneBindEnable() && !currentUser.isSalableVersionEnable()) {
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_powerone(),R.string.cloud_account_label_add_powerone, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					// This entry, the site account entry and the cloud file entry all lead to the
					// same scanner through onScanClick.
					onScanClick(v);
				}
			}));
		}
		cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_browser(),R.string.cloud_account_label_add_siteaccount, new NoDoubleClickListener() {
			@Override
			public void noDoubleClick(View v) {
				onScanClick(v);
			}
		}));
		cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_same_screen(),R.string.create_onlookroom, new NoDoubleClickListener() {
			@Override
			public void noDoubleClick(View v) {
				openCreateScreen(v);
			}
		}));
		if (!currentUser.isSalableVersionEnable()) {
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_open_cloud_file(),R.string.adddeskfile_title, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					onScanClick(v);
				}
			}));
		}

		//收费版本不添加 ssh 与 vnc
		if (!currentUser.isSalableVersionEnable()) {
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_ssh(),R.string.ssh_add_label, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					openAddSshDesktop(v);
				}
			}));
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_vnc(),R.string.vnc_add_label, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					openAddVncDesktop(v);
				}
			}));
		}

		// The video meeting entry depends only on meeting authority, not on the salable-version
		// flag.
		if(currentUser.isMeetingAuthority()){
			cloudAccountItems.add(new CloudAccountItem(loginFunctionTheme.getFunction_video_conference(),R.string.create_videomeeting, new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
					openCreateVideoMeeting(v);
				}
			}));
		}
	}

	private void openAddDesktopGroupFlow(View v) {
		User currentUser = userService.getCurrentUser();
		openDesktopGroupEditor();
	}

	/**
	 * Counts the user's desktops asynchronously, then lets checkDesktopQuota decide whether to
	 * open the add screen. The user is read once, before the call. Failures go to handleBizError.
	 */
	private void countDesktopsThenAdd(View v) {
		final User currentUser = userService.getCurrentUser();
		DesktopService.getInstance()
				.countMyDesktop(totalCount -> checkDesktopQuota(currentUser, totalCount), this::handleBizError);
	}

	/**
	 * VIP users may add a desktop only while they have fewer than 100: with 99 the add screen
	 * opens, and with 100 a quota toast is shown instead. NORMAL users open the add screen without
	 * any count check.
	 */
	private void checkDesktopQuota(User currentUser, int totalCount) {
		UserGrade grade = currentUser.getUserGrade();
		switch (grade) {
			case VIP:
				if (totalCount < 100) {
					openAddDesktop();
				} else {
					displayToast(R.string.desktop_out_of_quota);
				}
				break;
			case NORMAL:
				openAddDesktop();
				break;
		}
	}

	private void openCreateScreen(View v) {
		startActivity(new Intent(this, CreateScreenActivity.class));
	}

	/**
	 * The scanner is not opened directly: openScanActivity is passed as the callback to
	 * checkMeetingAndVideoCallCameraStatusBridge.
	 */
	private void onScanClick(View v) {
		checkMeetingAndVideoCallCameraStatusBridge(this::openScanActivity);
	}

	private void openScanActivity() {
		startActivity(new Intent(this, ScanActivity.class));
	}

	private void openAddDesktop() {
		startActivity(new Intent(this, AddDesktopActivity.class));
	}

	private void openBuyVip() {
		startActivity(new Intent(this, BuyVIPActivity.class));
	}

	private void openDesktopGroupEditor() {
		startActivity(new Intent(this, AddOrEditDesktopGroupActivity.class));
	}

	private void openAddSshDesktop(View v) {
		startActivity(new Intent(this, AddSshDesktopActivity.class));
	}

	private void openAddVncDesktop(View v){
		startActivity(new Intent(this, AddVncDesktopActivity.class));
	}

	private void openCreateVideoMeeting(View view){
		startActivity(new Intent(this, CreateVideoMeetingActivity.class));
	}

	private void openAddAuthXz(View view) {
		startActivity(new Intent(this, AddAuthXzActivity.class));
	}


	/**
	 * The action that the receiver registered in initToolbar listens for; EVENT_KEY is the extra
	 * that receiver reads.
	 */
	public static final String ACTION_ADD_CLOUD_ACCOUNT = "zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT";
	public static final String EVENT_KEY = "event";
	private static final String TAG = "zenmeto.cn.xiaohui.cloudaccount.AddCloudActivity";

	// 接受第三方绑定成功之广播
	private ThirdPartyBindSucceed thirdPartyBindReceiver;

	private class ThirdPartyBindSucceed extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			intent.getStringExtra(EVENT_KEY);
		}
	}
	/**
	 * Tints the header with the skin's title bar colour when the layout has that view, makes back
	 * finish the activity and sets the title. It also creates and registers
	 * thirdPartyBindReceiver, which onDestroy unregisters, so this must run once in each onCreate.
	 */
	private void initToolbar() {
		View statusBar = findViewById(R.id.llHead);
		if(statusBar != null){
			statusBar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
		}
		findViewById(com.lc.library.R.id.llBack).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void noDoubleClick(View v) {
				finish();
			}
		});
		final TextView tvTitle = findViewById(com.lc.library.R.id.tvTitle);
		tvTitle.setText(R.string.cloud_account_title_add_account);

		thirdPartyBindReceiver = new ThirdPartyBindSucceed();
		//注册
		registerReceiver(thirdPartyBindReceiver, new IntentFilter(ACTION_ADD_CLOUD_ACCOUNT));
	}

	/**
	 * Delivered on the main thread. Removes the last list entry, which is where
	 * addAuthPowerDeviceItem puts the auth entry; initCloudAccountItems always adds at least three
	 * entries first.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	@Keep
	public void updateAddAuthSuccess(AddAuthSuccessEvent event) {
		// remove last
		adapter.getList().remove(adapter.getList().size() - 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shared by onCreate, which fills it, and updateAddAuthSuccess, which edits its list.
	 */
	AddCloudAdapterRevision adapter;
	@BindView(R.id.gv_cloudaccount) RecyclerView gvCloudAccount;
	private final UserService userService = UserService.getInstance();
	/**
	 * Field initializers run in order at construction, so skinEntity is set before
	 * loginFunctionTheme reads it; both are read once, before onCreate builds the entries.
	 */
	SkinEntity skinEntity = SkinService.getSkinEntity();
	SkinEntity.LoginFunctionTheme loginFunctionTheme = skinEntity.getLoginFunctionTheme();

	/**
	 * Source of the powerdeviceList call used by loadPowerDevices.
	 */
	private final PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();
}
