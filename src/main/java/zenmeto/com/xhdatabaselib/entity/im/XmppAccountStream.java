/*
 * Stores one account's stream state: user name, user@domain account, company id, and the Stream
 * Management session id with its count of handled stanzas. Values are set through the constructor
 * or setters and returned unchanged. It implements Serializable with a fixed serialVersionUID.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;

public class XmppAccountStream implements Serializable {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed, so null until an id is assigned.
	 */
	private Long id;
    private String userName;
    /**
     * 账号
     */
    private String userAtDomain;
    private String companyId;


    private String smSessionId;//Stream Management会话Id
    /**
     * Boxed, so null can mark that no count has been stored, as distinct from a count of 0.
     */
    private Long clientHandledStanzasCount;
    
    public XmppAccountStream() {
    }
   
	/**
	 * Parameters follow field declaration order, six in all, from id to clientHandledStanzasCount.
	 */
	public XmppAccountStream(Long id, String userName, String userAtDomain, String companyId, String smSessionId, Long clientHandledStanzasCount) {
        this.id = id;
        this.userName = userName;
        this.userAtDomain = userAtDomain;
        this.companyId = companyId;
        this.smSessionId = smSessionId;
        this.clientHandledStanzasCount = clientHandledStanzasCount;
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAtDomain() {
        return this.userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSmSessionId() {
        return this.smSessionId;
    }

    public void setSmSessionId(String smSessionId) {
        this.smSessionId = smSessionId;
    }


    public Long getClientHandledStanzasCount() {
        return this.clientHandledStanzasCount;
    }

    public void setClientHandledStanzasCount(Long clientHandledStanzasCount) {
        this.clientHandledStanzasCount = clientHandledStanzasCount;
    }
}
