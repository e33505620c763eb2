/*
 * Gson model for one delete command inside a DeleteCommandPojo's cmd_list. It maps snake_case JSON
 * keys to fields for a request id, an IM user, a list of room names, a type, and a start and end
 * time. Because it extends BasePojo, each item also carries a code and message.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCommandItemPojo extends BasePojo {
    @SerializedName("req_id")
    private long reqId;
    @SerializedName("im_user")
    private String imUser;
    @SerializedName("im_room_name_arr")
    private List<String> imRoomNameArr;
    private int type;
    /**
     * timeStart and timeEnd are stored exactly as received. Nothing here checks that the start is
     * not after the end, and nothing defines their unit.
     */
    @SerializedName("time_start")
    private long timeStart;
    @SerializedName("time_end")
    private long timeEnd;

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    /**
     * Returns the list Gson built, or null when "im_room_name_arr" was absent from the JSON.
     */
    public List<String> getImRoomNameArr() {
        return imRoomNameArr;
    }

    public void setImRoomNameArr(List<String> imRoomNameArr) {
        this.imRoomNameArr = imRoomNameArr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
