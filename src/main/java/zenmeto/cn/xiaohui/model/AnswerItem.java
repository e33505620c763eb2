/*
 * Carries one answer's author, time text, content, image URLs, id pair and UI flags, and derives a
 * millisecond timestamp from the time text; the type code selects text or image.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnswerItem implements Serializable{
	private String name;
	private String answerTime;
	private String answerContent;
	private String headUrl;
	private boolean isShowDelete;
	private long answerId;
	private String increId;
	private boolean isDeleting;
	public int type;
	public String imgUrl;
	public String thumbImgUrl;
	
	/**
	 * Only 0 and 2 are recognized, so a type of 1 or any other value makes both isText and isImage
	 * return false.
	 */
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_IMAGE = 2;
	
	public boolean isImage() {
		return type == TYPE_IMAGE;
	}
	
	public boolean isText() {
		return type == TYPE_TEXT;
	}
	
	// yyyy-MM-dd HH:mm
	public long getAnswerTimeLong() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Parsing uses the device's default time zone, and text after the minutes is ignored
		// because parse reads only from the start.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			Date date = df.parse(answerTime);
			if (date != null) {
				return date.getTime();
			}
		} catch (ParseException e) {
			// Only ParseException is caught; text that does not match is logged, and the method
			// then returns 0, which callers cannot tell apart from the epoch itself.
			e.printStackTrace();
		}
		return 0;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public boolean isShowDelete() {
		return isShowDelete;
	}
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	public long getAnswerId() {
		return answerId;
	}

	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}

	public String getIncreId() {
		return increId;
	}

	public void setIncreId(String increId) {
		this.increId = increId;
	}

	public boolean isDeleting() {
		return isDeleting;
	}

	public void setDeleting(boolean isDeleting) {
		this.isDeleting = isDeleting;
	}
}
