/*
 * Edits a video meeting's subject. The field is prefilled from the "topicStr" extra, and the
 * trimmed text must be non-blank and at most 15 characters. It is then sent with the "meetingId"
 * extra to VideoMeetingService.updateSubject. On success "topic" is returned with RESULT_OK and
 * the screen closes; failures go to the base class's handleBizError.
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

/**
 * 修改视频会议主题
 */
public class EditVideoMeetingTopicActivity extends BaseNeedLoginBizActivity {

	@BindView(com.yunbiaoju.online.R.id.toolbar_back)
	LinearLayout toolbarBack;
	@BindView(com.yunbiaoju.online.R.id.tv_finish)
	TextView tvFinish;
	@BindView(R.id.et_meetingTopic)
	EditText etMeetingTopic;
	private String meetingId;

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
		setContentView(R.layout.activity_edit_video_meeting_topic);
		loadTopic();
	}

	private void loadTopic() {
		// meetingId is kept for submitTopic; without the extra it stays null.
		meetingId = getIntent().getStringExtra("meetingId");
		String meetingTitle = getIntent().getStringExtra("topicStr");
		etMeetingTopic.setText(meetingTitle);
	}

	private void submitTopic() {
		String topicStr = etMeetingTopic.getText().toString().trim();
		// Blank text gets its own message; the 15-character limit shares its message with the
		// screen topic editor.
		if (StringUtils.isBlank(topicStr)) {
			displayToast(getString(R.string.modify_videomeeting_topicnotnull));
			return;
		}
		if (topicStr.length() > 15) {
			displayToast(getString(R.string.subject_morelimit));
			return;
		}
		// updateSubject takes the topic before the meeting id, and the lambda captures topicStr so
		// the returned result matches the text that was sent.
		VideoMeetingService.getInstance().updateSubject(topicStr, meetingId, () -> onEditSuccess(topicStr), this::handleBizError);
	}

	private void onEditSuccess(String topicStr) {
		// The same success message resource as the screen topic editor is shown before returning
		// the new subject.
		displayToast(getString(R.string.editlook_suc));
		Intent intent = new Intent();
		intent.putExtra("topic", topicStr);
		setResult(RESULT_OK, intent);
		finish();
	}
}
