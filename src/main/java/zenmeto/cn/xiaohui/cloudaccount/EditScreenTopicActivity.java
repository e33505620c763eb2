/*
 * Edits a play item's topic text. The field is prefilled from the "topicStr" extra, and the
 * trimmed text is checked before it is sent with the "playId" extra to OnLookService.editLook. On
 * success the new topic is returned under "topic" with RESULT_OK and the screen closes. Failures
 * go to the base class's handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EditScreenTopicActivity extends BaseNeedLoginBizActivity {

	@BindView(com.yunbiaoju.online.R.id.toolbar_back)
	LinearLayout toolbarBack;
	@BindView(com.yunbiaoju.online.R.id.title_txt)
	TextView titleTxt;
	@BindView(com.yunbiaoju.online.R.id.tv_finish)
	TextView tvFinish;
	@BindView(R.id.et_screentopic)
	EditText etScreentopic;
	private OnLookService onLookService = OnLookService.getInstance();
	private String playId;

	@OnClick({com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.tv_finish})
	public void onClick(View view) {
		switch (view.getId()) {
			case com.yunbiaoju.online.R.id.toolbar_back:
				finish();
				break;
			case com.yunbiaoju.online.R.id.tv_finish:
				submitTopic();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_screen_topic);

		loadTopic();
	}

	private void loadTopic() {
		// playId is kept in a field for submitTopic; without the extra it stays null.
		playId = getIntent().getStringExtra("playId");
		String chatTitle = getIntent().getStringExtra("topicStr");

		etScreentopic.setText(chatTitle);
	}

	private void submitTopic() {
		String topicStr = etScreentopic.getText().toString().trim();
		if (StringUtils.isBlank(topicStr)) {
			displayToast(getString(R.string.editscreen_topicnull));
		} else if (topicStr.length() > 15) {
			displayToast(getString(R.string.subject_morelimit));
		} else {
			// The lambda captures topicStr, so the result handed back is exactly the text that was
			// sent.
			onLookService.editLook(playId, topicStr, 0L, 0L, () -> onEditSuccess(topicStr), this::handleBizError);
		}
	}

	/**
	 * The result extra "topic" is what the calling screen receives when this activity finishes
	 * with RESULT_OK.
	 */
	private void onEditSuccess(String topicStr) {
		displayToast(getString(R.string.editlook_suc));
		Intent intent = new Intent();
		intent.putExtra("topic", topicStr);
		setResult(RESULT_OK, intent);
		finish();
	}
}
