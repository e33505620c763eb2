/*
 * Models one node of an enterprise contact tree, which is either a department or a member, as set
 * by isBranch. A node links up through parent and down through children, and the children list
 * mixes both kinds. getChildBranch and getChildUser split that list by the isBranch flag. The
 * checked and not-selectable fields hold the selection state that a picker screen reads and
 * writes. getItemViewType always reports the department row type, whatever isBranch says.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BranchOrganization implements Serializable, EnterpriseBranchInterface {


    private boolean isBranch;
    private String name;
    private Integer num;
    private Integer seq;
    private String fullpath;
    /**
     * Back-reference to the enclosing department; it stays null unless setParent is called.
     */
    private BranchOrganization parent;
    private List<BranchOrganization> children;
    /**
     * Lazily filled cache of member children, owned by getChildUser and handed out directly to
     * callers.
     */
    private List<BranchUser> result = new ArrayList<>();
    private boolean isChecked;//是否选中
    private int checkedNum;//选中的成员个数
    private boolean isNotAbleCheck;//不能选择
    private int notAbleCheckNum;//不能选中的个数

    public boolean isBranch() {
        return isBranch;
    }

    public void setBranch(boolean branch) {
        isBranch = branch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public BranchOrganization getParent() {
        return parent;
    }

    public void setParent(BranchOrganization parent) {
        this.parent = parent;
    }

    public List<BranchOrganization> getChildren() {
        return children;
    }

    public void setChildren(List<BranchOrganization> children) {
        this.children = children;
    }

    /**
     * Builds a new list on each call and keeps the order of children; it returns an empty list
     * when children is null.
     */
    public List<BranchOrganization> getChildBranch() {
        List<BranchOrganization> branchs = new ArrayList<>();
        if (this.children != null) {
            for (BranchOrganization branchOrganization : children) {
                if (branchOrganization.isBranch) {
                    branchs.add(branchOrganization);
                }
            }
        }
        return branchs;
    }

    /**
     * Once the cache holds at least one user it is returned as is, so members added to children
     * later do not show up. If a department has no members, the empty list is scanned again on
     * every call. For example, children [deptA, userB, userC] yields [userB, userC] on the first
     * call and the same list object after that.
     */
    public List<BranchUser> getChildUser() {
        if (CommonUtils.isListNotEmpty(result)) {
            return result;
        }
        if (this.children != null) {
            for (BranchOrganization branchOrganization : children) {
                if (!branchOrganization.isBranch) {
                    // Any child with isBranch false must really be a BranchUser, or this cast
                    // throws ClassCastException.
                    result.add((BranchUser) branchOrganization);
                }
            }
        }
        return result;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public boolean isNotAbleCheck() {
        return isNotAbleCheck;
    }

    public void setNotAbleCheck(boolean notAbleCheck) {
        isNotAbleCheck = notAbleCheck;
    }

    public int getNotAbleCheckNum() {
        return notAbleCheckNum;
    }

    public void setNotAbleCheckNum(int notAbleCheckNum) {
        this.notAbleCheckNum = notAbleCheckNum;
    }


    @Override
    public int getItemViewType() {
        // A department, whatever its content; BranchUser answers ITEM_TYPE_USER.
        return 1024;
    }
}
