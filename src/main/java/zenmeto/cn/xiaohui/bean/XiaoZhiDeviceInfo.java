/*
 * Carries two device strings between Android components as a Parcelable. The only constructor
 * takes a Parcel and is protected, so instances come from CREATOR, the same package, or a
 * subclass.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XiaoZhiDeviceInfo implements Parcelable {
    public String powerdude_remark;
    public String powerdude_scan_key;
    /**
     * Reads powerdude_scan_key before powerdude_remark, matching the write order in writeToParcel.
     * Changing the order on only one side would swap the two values.
     */
    protected XiaoZhiDeviceInfo(Parcel in){
        powerdude_scan_key=in.readString();
        powerdude_remark=in.readString();
    }
    public static final Creator<XiaoZhiDeviceInfo> CREATOR = new Creator<XiaoZhiDeviceInfo>() {
        @Override
        public XiaoZhiDeviceInfo createFromParcel(Parcel in) {
            return new XiaoZhiDeviceInfo(in);
        }

        @Override
        public XiaoZhiDeviceInfo[] newArray(int size) {
            return new XiaoZhiDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(powerdude_scan_key);
        dest.writeString(powerdude_remark);
    }


}
