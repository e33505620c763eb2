/*
 * Shows the details of a shared screen-watching session and lets the user add it. onCreate reads
 * the share id from the intent and leaves at once when isCurrentChatServer rejects the intent.
 * Otherwise it asks OnLookService for the session and fills the text views. Tapping save submits
 * the share id, and on success a toast is shown and the screen closes.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 添加分享围观屏幕
 */
public class AddShareLookPlayActivity extends AbstractAddShareCloudAccountActivity {

	@BindView(com.yunbiaoju.online.R.id.toolbar_back)
	LinearLayout toolbarBack;
	@BindView(R.id.toolbar_save)
	LinearLayout toolbarSave;
	@BindView(R.id.share_lookplay_subject)
	TextView shareLookplaySubject;
	@BindView(R.id.share_desktop_source)
	TextView shareDesktopSource;
	@BindView(R.id.share_starttime)
	TextView shareStarttime;
	@BindView(R.id.share_endtime)
	TextView shareEndtime;
	@BindView(R.id.share_desktop_remark)
	TextView shareDesktopRemark;

	private String shareId;
	private String shareType;

	private OnLookService onLookService;
	private UserService userService;

	/**
	 * Both services are fetched as singletons when the activity is constructed, before onCreate.
	 */
	public AddShareLookPlayActivity() {
		onLookService = OnLookService.getInstance();
		userService = UserService.getInstance();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_share_lookplay);
		Intent intent = getIntent();
		// The share id travels under extra key "k" and the type under "T"; shareId is what both
		// service calls use.
		shareId = intent.getStringExtra("k");
		shareType = intent.getStringExtra("T");
		// The return after finish stops loadShareLookData from running for a rejected intent.
		boolean currentServer = isCurrentChatServer(intent);
		if(!currentServer){
			displayToast(R.string.scan_cannot_share_outer_desktop_live);
			finish();
			return;
		}
		loadShareLookData();
	}

	private void loadShareLookData(){
		// On success the session is bound to the views; errors go to handleBizError.
		onLookService.showLookData(shareId,this::bindShareLookData,this::handleBizError);
	}

	private void bindShareLookData(ShareLookBean shareLookBean){
		shareLookplaySubject.setText(shareLookBean.getSubject());
		shareDesktopSource.setText(shareLookBean.getFromNickName());
		// Planned start and end times arrive as long values and are shown through
		// StringUtils.longToDateStr.
		shareStarttime.setText(StringUtils.longToDateStr(shareLookBean.getPre_start_at()));
		shareEndtime.setText(StringUtils.longToDateStr(shareLookBean.getPre_end_at()));
		shareDesktopRemark.setText(shareLookBean.getRemark());
	}

	/**
	 * The back id comes from com.yunbiaoju.online.R and the save id from this app's R, so the
	 * switch compares against those same two classes.
	 */
	@OnClick({R.id.toolbar_save, com.yunbiaoju.online.R.id.toolbar_back})
	public void onClick(View view) {
		switch (view.getId()) {
			case com.yunbiaoju.online.R.id.toolbar_back:
				finish();
				break;
			case R.id.toolbar_save:
				submitShareLookPlay();
				break;
		}
	}

	private void submitShareLookPlay(){
		onLookService.addShareLookPlay(shareId,this::onShareLookAdded,this::handleBizError);
	}

	/**
	 * The returned message is not shown; a fixed success string is used instead.
	 */
	private void onShareLookAdded(String message){
		displayToast(getString(R.string.addsharelook_suc));
		finish();
	}

}
