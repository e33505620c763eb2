/*
 * Screen that lists history and nearby entries fetched through a remote-sensing presenter, and
 * lets the user pick, bind, top or edit the remark of one entry. What a pick does depends on the
 * "from" extra in the launching intent. initData sets up the toolbar and both adapters, reads the
 * saved auth token, then asks for the history list and starts a one-shot location fix whose
 * coordinates drive the nearby query. Presenter results come back through the View callbacks,
 * which refill the adapters and manage the empty placeholders. Binding chains into sending a login
 * instruction, after which the screen either finishes or, when the visit-location presenter
 * reported both inside-fence and clocked, offers an attendance dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xhpermission.base.OnRequestListener;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.XiaozhiRemoteSensingAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.AttendanceDialog;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.presenter.RemoteSensingLandingPresenter;
import zenmeto.cn.xiaohui.presenter.RemoteSensingLandingProtocol;
import zenmeto.cn.xiaohui.presenter.VisitLocationPresenter;
import zenmeto.cn.xiaohui.presenter.VisitLocationProtocol;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.swipe.DefaultDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.route.RouteProxy;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class IntelligentVisitDeskListActivity extends BaseXiaoHuiMvpActivity<RemoteSensingLandingProtocol.Presenter> implements RemoteSensingLandingProtocol.View ,VisitLocationProtocol.View {
	/**
	 * Values of the "from" intent extra; initData falls back to FROM_MAIN when it is absent. Only
	 * FROM_MAIN, FROM_RETURN and FROM_HISTORY change behaviour in this class.
	 */
	public static final int FROM_NONE = 0;
	public static final int FROM_MAIN = 1;
	public static final int FROM_DESK = 2;
	public static final int FROM_RETURN = 3;//选中后把小智信息返回
	public static final int FROM_HISTORY = 4;//可多选

	public static final String DESKTOP_ID_EXTRA = "desktopId";
	public static final String SCAN_KEY_EXTRA = "scan_key";
	@BindView(R.id.cbtn_history_all)
	CheckBox cbtnHistoryAll;

	@BindView(R.id.iv_historynull)
	ImageView ivHistoryNull;

	@BindView(R.id.iv_near_null)
	ImageView ivNearNull;

	@BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
	LinearLayout llbgTab;

	@BindView(R.id.rv_history)
	SlideRecyclerView rvHistory;

	@BindView(R.id.rv_nearxiaozhi)
	RecyclerView rvNearxiaozhi;

	@BindView(com.yunbiaoju.online.R.id.title_txt)
	TextView titleTxt;

	@BindView(R.id.tv_history_null)
	TextView tvHistoryNull;

	@BindView(R.id.tv_near_null)
	TextView tvNearNull;

	@BindView(R.id.tv_refresh)
	TextView tvRefresh;

	@BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
	TextView tvSure;

	/**
	 * Shared singleton location helper; locateAndLoadNearby registers a listener on it and
	 * detaches that listener after the first success or failure.
	 */
	LongitudeAndLatitudeUtil locationHelper = LongitudeAndLatitudeUtil.getInstance();

	private String longitude;//定位的经度
	private String latitude;//定位的纬度
	private XiaozhiRemoteSensingAdapter nearAdapter;
	private XiaozhiRemoteSensingAdapter historyAdapter;
	/**
	 * Set once in initData and read by the click, confirm and list callbacks to choose selection
	 * and result behaviour.
	 */
	private int fromType;//来源类型

	/**
	 * Token sent with every presenter request; empty when none is stored, and replaced by
	 * getAuthTokenSuccess.
	 */
	private String authToken;
	private AttendanceDialog attendanceDialog;
	private VisitLocationPresenter visitLocationPresenter;
	/**
	 * Set by the VisitLocationProtocol callbacks; together with clocked it decides whether
	 * xiaohuiSendInstructionSuccess shows the attendance dialog.
	 */
	private Boolean insideFence;
	private Boolean clocked;
	/**
	 * Both flags start false, so the attendance dialog stays off until
	 * updateGeoFenceStatusForBeingInside and onClocked(true) have both been received.
	 */
	public IntelligentVisitDeskListActivity() {
		visitLocationPresenter = new VisitLocationPresenter(this,false);
		insideFence = false;
		clocked = false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_intelligent_visit_desk_list;
	}

	@NotNull
	@Override
	public RemoteSensingLandingProtocol.Presenter initPresenter() {
		return new RemoteSensingLandingPresenter(this);
	}

	@Override
	public void initData() {
		// A missing extra means FROM_MAIN, so a plain launch can bind an entry on click.
		fromType = getIntent().getIntExtra("from", FROM_MAIN);
		int parseColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
		llbgTab.setBackgroundColor(parseColor);
		tvSure.setText(getString(R.string.confirm));
		titleTxt.setText(getString(R.string.select_xiaozhi));
		// Multi-select mode: the confirm button returns the checked entries of both lists, and the
		// select-all box drives only the history adapter.
		if (fromType == FROM_HISTORY) {
			tvSure.setVisibility(View.VISIBLE);
			cbtnHistoryAll.setVisibility(View.VISIBLE);
			tvSure.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View view) {
					ArrayList<XiaozhiMessagePojo> xiaozhiMessagePojoList = getCheckedXiaozhis();
					// An empty selection keeps the screen open and shows only a toast.
					if (CommonUtils.isListEmpty(xiaozhiMessagePojoList)) {
						showToast("请选择小智");
						return;
					}
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("info", xiaozhiMessagePojoList);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			cbtnHistoryAll.setOnCheckedChangeListener(this::onCheckAllChanged);
		} else {
			tvSure.setVisibility(View.GONE);
			cbtnHistoryAll.setVisibility(View.GONE);
		}

		// The adapters are created in setupRecyclerViews, so it must run before bindItemListeners
		// and before any presenter callback touches them.
		setupRecyclerViews();
		bindItemListeners();

		// Falls back to an empty token when none is saved; the requests below still go out with
		// it.
		if (SPUtils.contains(IntelligentVisitDeskListActivity.this, CatchConstant.getIntelligentKey())) {
			authToken = (String) SPUtils.get(IntelligentVisitDeskListActivity.this, CatchConstant.getIntelligentKey(), "");
		} else {
			authToken = "";
		}

		// The history request goes out at once, while the nearby request waits for a location fix.
		presenter.getHistoryXiaozhiList(authToken);
		locateAndLoadNearby();
	}

	private void onCheckAllChanged(CompoundButton compoundButton, boolean select) {
		historyAdapter.makeAllCheckOrNot(select);
	}

	//合并历史与附近列表中选中的小智，按pdId去重
	@NotNull
	private ArrayList<XiaozhiMessagePojo> getCheckedXiaozhis() {
		// Example: history {A,B} and near {B,C} give {A,B,C}. Every history entry needs a non-null
		// pdId, or requireNonNull throws. The list returned is the one handed back by getCheckXzs,
		// cast to ArrayList, so that call must yield an ArrayList.
		ArrayList<XiaozhiMessagePojo> xiaozhiMessagePojoList = (ArrayList<XiaozhiMessagePojo>) historyAdapter.getCheckXzs();
		for (XiaozhiMessagePojo xiaozhiMessagePojo : nearAdapter.getCheckXzs()) {
			boolean newAdd = true;
			for (Iterator<XiaozhiMessagePojo> it = xiaozhiMessagePojoList.iterator(); it.hasNext(); ) {
				XiaozhiMessagePojo messagePojo = it.next();
				if (Objects.requireNonNull(messagePojo.getPdId()).equals(xiaozhiMessagePojo.getPdId())) {
					newAdd = false;
					break;
				}
			}
			if (newAdd) {
				xiaozhiMessagePojoList.add(xiaozhiMessagePojo);
			}
		}
		return xiaozhiMessagePojoList;
	}

	@SuppressWarnings("unused")
	@OnClick({R.id.iv_help, R.id.tv_refresh, com.yunbiaoju.online.R.id.toolbar_back})
	public void onclicks(View view) {
		int id = view.getId();
		if (id == R.id.iv_help) {
			ControlLoginHelpDialog.newInstance().show(getSupportFragmentManager(), "");
		} else if (id == com.yunbiaoju.online.R.id.toolbar_back) {
			finish();
		} else if (id == R.id.tv_refresh) {
			// Refresh reloads both lists. The loading dialog is dismissed one second after either
			// list arrives, or at once by getDataFailed.
			showLoadingDialog();
			presenter.getHistoryXiaozhiList(authToken);
			locateAndLoadNearby();
		}
	}

	private boolean isFromMain() {
		return fromType == FROM_MAIN;
	}

	/**
	 * Both adapters get identical handlers, so remark, top and click behave the same whichever
	 * list the entry sits in.
	 */
	private void bindItemListeners() {
		historyAdapter.setOnItemClickListener(new XiaozhiRemoteSensingAdapter.OnItemClickListener() {
			@Override
			public void onItemRemarkClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				showRemarkDialog(xiaozhiMessagePojo);
			}

			@Override
			public void onItemToTopClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				showLoadingDialog();
				// Passes sort == 0 as the flag, e.g. sort 0 sends true and sort 3 sends false;
				// topXiaozhiSuccess then reloads the history list.
				presenter.topXiaozhi(authToken, xiaozhiMessagePojo.getPdId(), xiaozhiMessagePojo.getSort() == 0);
			}

			@Override
			public void onItemClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				onItemClicked(xiaozhiMessagePojo);
			}
		});
		nearAdapter.setOnItemClickListener(new XiaozhiRemoteSensingAdapter.OnItemClickListener() {
			@Override
			public void onItemRemarkClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				showRemarkDialog(xiaozhiMessagePojo);
			}

			@Override
			public void onItemToTopClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				showLoadingDialog();
				presenter.topXiaozhi(authToken, xiaozhiMessagePojo.getPdId(), xiaozhiMessagePojo.getSort() == 0);
			}

			@Override
			public void onItemClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
				onItemClicked(xiaozhiMessagePojo);
			}
		});
	}

	private void onItemClicked(XiaozhiMessagePojo xiaozhiMessagePojo) {
		// Entries without a status are ignored in every mode, including FROM_RETURN.
		if (null == xiaozhiMessagePojo || TextUtils.isEmpty(xiaozhiMessagePojo.getStatus())) {
			return;
		}
		// FROM_RETURN hands the tapped entry back as the "info" extra; the Parcelable cast
		// requires the entry to implement Parcelable.
		if (fromType == FROM_RETURN) {
			Intent intent = new Intent();
			intent.putExtra("info", (Parcelable) xiaozhiMessagePojo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			if (StringUtils.isNotBlank(xiaozhiMessagePojo.getStatus())) {
				switch (xiaozhiMessagePojo.getStatus()) {
					case "01"://可以绑定小智
						// Status "01" binds only when the screen was opened with FROM_MAIN; in
						// other modes the tap does nothing, and unknown status codes also fall
						// through with no effect.
						if (isFromMain()){
							presenter.bindXiaozhi(authToken,xiaozhiMessagePojo.getPdId());
						 }
						break;
					case "02"://不可用
						displayToast(R.string.xiaozhi_notavailable);
						break;
					case "03"://正在被使用
						displayToast("小智使用中");
						break;
				}
			}
		}
	}


	private void showRemarkDialog(XiaozhiMessagePojo xiaozhiMessagePojo) {
		// The dialog is pre-filled with the current remark. A confirmed remark goes to
		// updateRemark, which shows loading and lets remarkXiaozhiSuccess reload history.
		ControlLoginUpdateMarkDialog.newInstance().setDefaultRemark(xiaozhiMessagePojo.getRemark()).setOnUpdateCallBack(remark -> updateRemark(xiaozhiMessagePojo, remark)).show(getSupportFragmentManager(), "");

	}

	private void updateRemark(XiaozhiMessagePojo xiaozhiMessagePojo, String remark) {
		showLoadingDialog();
		presenter.remarkXiaozhi(authToken, xiaozhiMessagePojo.getPdId(), remark);
	}

	private void setupRecyclerViews() {
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
		// Both adapters get fromType == FROM_HISTORY as their constructor flag, and
		// setHistoryAdapter marks which list each one serves.
		historyAdapter = new XiaozhiRemoteSensingAdapter(fromType == FROM_HISTORY);
		historyAdapter.setHistoryAdapter(true);
		rvHistory.addItemDecoration(dividerItemDecoration);
		rvHistory.setAdapter(historyAdapter);

		rvNearxiaozhi.setLayoutManager(new LinearLayoutManager(this));
		nearAdapter = new XiaozhiRemoteSensingAdapter(fromType == FROM_HISTORY);
		nearAdapter.setHistoryAdapter(false);
		rvNearxiaozhi.addItemDecoration(new DefaultDecoration());
		rvNearxiaozhi.setAdapter(nearAdapter);
	}

	/**
	 * One-shot fix: each callback unregisters itself before acting. On success the coordinates go
	 * out as a two-entry longitude/latitude map. On failure the nearby list is emptied and its
	 * placeholders hidden, so the failure toast is the only feedback.
	 */
	private void locateAndLoadNearby() {
		locationHelper.startLocation(new LongitudeAndLatitudeUtil.UpdateLocationListener() {
			@Override
			public void updateSuc() {
				longitude = locationHelper.getLongitude();
				latitude = locationHelper.getLatitude();
				locationHelper.stopLocation(this);
				Map<String, String> map = new HashMap<>(2);
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				presenter.getNearbyXiaozhiList(authToken, map);
			}

			@Override
			public void updateFail(String failMsg) {
				locationHelper.stopLocation(this);
				displayToast(failMsg);
				nearAdapter.getList().clear();
				nearAdapter.notifyDataSetChanged();
				ivNearNull.setVisibility(View.GONE);
				tvNearNull.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void getAuthTokenSuccess(@NotNull String authToken) {
		this.authToken = authToken;
		presenter.getHistoryXiaozhiList(authToken);
		locateAndLoadNearby();
	}

	@Override
	public void getNearbyXiaozhiListSuccess(@NotNull List<? extends XiaozhiMessagePojo> xiaozhiMessagePojos) {
		// The no-argument Handler binds to the calling thread's looper and dismisses loading one
		// second later. The wildcard list is copied into a new ArrayList to hand the adapter a
		// concrete list.
		new Handler().postDelayed(this::dismissLoadingDialog, 1000);
		nearAdapter.setList(new ArrayList<>(xiaozhiMessagePojos));
		nearAdapter.notifyDataSetChanged();
		ivNearNull.setVisibility(View.GONE);
		tvNearNull.setVisibility(View.GONE);
	}

	@Override
	public void getHistoryXiaozhiListSuccess(@NotNull List<? extends XiaozhiMessagePojo> xiaozhiMessagePojos) {
		new Handler().postDelayed(this::dismissLoadingDialog, 1000);
		// An empty result shows the placeholders, hides select-all and clears the old rows.
		// Otherwise select-all reappears only in FROM_HISTORY mode.
		if (xiaozhiMessagePojos.size() == 0) {
			ivHistoryNull.setVisibility(View.VISIBLE);
			tvHistoryNull.setVisibility(View.VISIBLE);
			cbtnHistoryAll.setVisibility(View.GONE);
			historyAdapter.getList().clear();
			historyAdapter.notifyDataSetChanged();
		} else {
			rvHistory.setVisibility(View.VISIBLE);
			ivHistoryNull.setVisibility(View.GONE);
			tvHistoryNull.setVisibility(View.GONE);
			historyAdapter.setList(new ArrayList<>(xiaozhiMessagePojos));
			historyAdapter.notifyDataSetChanged();
			if (fromType == FROM_HISTORY) {
				cbtnHistoryAll.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void bindXiaozhiSuccess(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
		dismissLoadingDialog();
		Map<String, Object> xiaozhiControlBean = new HashMap<>(3);
		xiaozhiControlBean.put("process", "xiaozhi");
		xiaozhiControlBean.put("command", "login");
		Map<String, Object> loginBody = new HashMap<>(4);
		loginBody.put("token", UserService.getInstance().getCurrentUserToken());
		loginBody.put("xiaohui", UserService.getInstance().getCurrentUser().getImUser());
		loginBody.put("chatserverId", "" + UserService.getInstance().getCurrentUser().getChatServerId());
		loginBody.put("chatserverUri", ChatServerService.getInstance().getCurrentChatServerApi());
		loginBody.put("chatserverName", ChatServerService.getInstance().getCompanyName());
		xiaozhiControlBean.put("body", GsonUtil.mapToJson(loginBody));
		presenter.xiaohuiSendInstruction(authToken,xiaozhiControlBean);
		IntegralToolRouteServiceImpl.newInstance().doRequest("P1500","T1520");
	}

	@Override
	public void topXiaozhiSuccess(boolean success) {
		dismissLoadingDialog();
		showToastMsg(success ? "置顶小智成功" : "取消置顶成功");
		presenter.getHistoryXiaozhiList(authToken);
	}

	@Override
	public void remarkXiaozhiSuccess(boolean success) {
		dismissLoadingDialog();
		showToastMsg("小智修改备注成功");
		presenter.getHistoryXiaozhiList(authToken);
	}

	@Override
	public void getBindXiaozhiSuccess(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
		// Posts UpdateXiaoZhiEvent(0) and closes with RESULT_OK without sending any instruction.
		dismissLoadingDialog();
		EventBus.getDefault().post(new UpdateXiaoZhiEvent(0));
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void xiaohuiSendInstructionSuccess(@NotNull Object object) {
		dismissLoadingDialog();
		EventBus.getDefault().post(new UpdateXiaoZhiEvent(1));
		if (insideFence && clocked) {
			showLocationDialog();
		}else{
			Log.e("TAG,","不在打卡范围内");
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	@Override
	public void getDataFailed(@NotNull String failMsg) {
		dismissLoadingDialog();
		showToastMsg(failMsg);
	}
	/**
	 * Reuses one dialog instance and makes it non-cancelable, so the user must pick an answer. Yes
	 * asks for location permission and, in its onRequest callback, opens the attendance route and
	 * finishes; no finishes directly, both with RESULT_OK.
	 */
	public void showLocationDialog(){
		if (attendanceDialog == null) {
			attendanceDialog = new AttendanceDialog();
		}
		attendanceDialog.setCancelable(false);
		attendanceDialog.setOnSureClickListener(new AttendanceDialog.OnSureClickListener() {
			@Override
			public void onYes() {
				requestLocationPermission(new OnRequestListener() {
					@Override
					public void onRequest() {
						navigateToAttendance();
					}
				});
			}

			private void navigateToAttendance() {

				RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/me/attendance", IntelligentVisitDeskListActivity.this);
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onNo() {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		attendanceDialog.show(getSupportFragmentManager(), "AttendanceDialog");
	}

	@Override
	public void updateGeoFenceStatusForBeingInside() {
		Log.e("TAG,","在打卡内");
		insideFence = true;
	}

	@Override
	public void updateGeoFenceStatusForBeingOutside() {
		Log.e("TAG,","不在打卡范围内");
		insideFence = false;
	}

	@Override
	public void onLocationReturned(@NotNull AMapLocation result) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the fence and the subscriptions held by visitLocationPresenter.
		visitLocationPresenter.destroyFence();
		visitLocationPresenter.clear();
	}

	@Override
	public void onClocked(boolean state) {
		clocked = state;
	}
}
