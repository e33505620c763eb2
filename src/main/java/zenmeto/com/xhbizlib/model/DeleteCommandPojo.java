/*
 * Gson model for a batch of delete commands. It holds the muc_name and a cmd_list of
 * DeleteCommandItemPojo entries, plus the code and message inherited from BasePojo.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCommandPojo extends BasePojo {
    @SerializedName("muc_name")
    private String mucName;
    /**
     * This stays null, not an empty list, when "cmd_list" is missing from the JSON. Callers should
     * check before iterating.
     */
    @SerializedName("cmd_list")
    private List<DeleteCommandItemPojo> cmdList;

    public String getMucName() {
        return mucName;
    }

    public void setMucName(String mucName) {
        this.mucName = mucName;
    }

    public List<DeleteCommandItemPojo> getCmdList() {
        return cmdList;
    }

    public void setCmdList(List<DeleteCommandItemPojo> cmdList) {
        this.cmdList = cmdList;
    }
}
