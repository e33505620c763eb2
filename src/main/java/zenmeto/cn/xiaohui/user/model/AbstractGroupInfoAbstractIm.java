/*
 * Adds group-chat fields to the base IM info: the group name, subject, company and a flag for an
 * @-mention. subjectId is a boxed Long and can be null when no subject is set, while companyId is
 * a primitive that defaults to 0.
 */
package zenmeto.cn.xiaohui.user.model;

import java.io.Serializable;

/**
 * A group chat as a conversation target: its name, subject, company and whether someone @-ed the
 * user in it.
 */
public abstract class AbstractGroupInfoAbstractIm extends AbstractBaseImInfo implements Serializable {
    private String groupName;
    private Long subjectId;
    private long companyId;
    /**
     * A plain flag with no reset in this class; whoever sets it when a mention arrives must also
     * clear it.
     */
    private boolean someOneAtMe;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public boolean isSomeOneAtMe() {
        return someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }
}
