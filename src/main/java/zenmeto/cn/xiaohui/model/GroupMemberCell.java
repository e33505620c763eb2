/*
 * Extends MemberCell with an avatar string, an IM name, an id and a boolean flag, each stored and
 * returned without checks.
 */
package zenmeto.cn.xiaohui.model;

public class GroupMemberCell extends MemberCell {
	private String avater;
	private String imName;
	private String xiaohuiId;
	/**
	 * Starts false and changes only through setDummyForChecked; nothing in this class reads it.
	 */
	private boolean isDummyForChecked = false;

	public String getAvater() {
		return avater;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	
	public String getImName() {
		return imName;
	}

	public void setImName(String imName) {
		this.imName = imName;
	}

	public void setXiaohuiId(String xiaohuiId) {
		this.xiaohuiId = xiaohuiId;
	}

	public String getXiaohuiId() {
		return xiaohuiId;
	}

	public boolean isDummyForChecked() {
		return isDummyForChecked;
	}

	public void setDummyForChecked(boolean dummyForChecked) {
		isDummyForChecked = dummyForChecked;
	}
}
