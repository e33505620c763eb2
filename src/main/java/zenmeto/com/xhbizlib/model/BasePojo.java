/*
 * Base type for Gson-parsed server replies: it carries a status code and message, accepting either
 * of two JSON key spellings for each, and treats code 0 as success.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasePojo implements Serializable {
    /**
     * alternate lets Gson fill the field from "resCode" when "code" is absent. The same applies to
     * "resMsg" for message.
     */
    @SerializedName(value = "code", alternate = "resCode")
    public int code;
    @SerializedName(value = "message", alternate = "resMsg")
    public String message;

    @Override
    public String toString() {
        return "BasePojo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * A reply that has neither key leaves code at its default 0, so success() also returns true in
     * that case.
     */
    public boolean success(){
        return code == 0;
    }
}
