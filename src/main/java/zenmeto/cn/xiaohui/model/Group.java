/*
 * Identifies a chat group by local part, domain and resource, and builds two ids from them: a bare
 * group id and a room id with the resource appended.
 */
package zenmeto.cn.xiaohui.model;

public class Group {
	private String groupLocalPart;
	private String domain;
	private String resourceName;
	private String nickName;
	
	public Group(String groupLocalPart, String domain, String resourceName, String nickName) {
		this.groupLocalPart = groupLocalPart;
		this.domain = domain;
		this.resourceName = resourceName;
		this.nickName = nickName;
	}
	
	/**
	 * Joins the local part and domain, so a and b give a@b, and a null part is concatenated as the
	 * text null. Since groupLocalPart has no setter, only setDomain can change this value after
	 * construction.
	 */
	public String getGroupId(){
		return groupLocalPart+"@"+domain;
	}

	public String getGroupLocalPart() {
		return groupLocalPart;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Adds the resource, so a, b and r give a@b/r; setResourceName changes this id but not
	 * getGroupId.
	 */
	public String getMucId(){
		return groupLocalPart+"@"+domain+"/"+resourceName;
	}

	@Override
	public String toString() {
		return "Group{" +
				"groupLocalPart='" + groupLocalPart + '\'' +
				", domain='" + domain + '\'' +
				", resourceName='" + resourceName + '\'' +
				", nickName='" + nickName + '\'' +
				'}';
	}
}
