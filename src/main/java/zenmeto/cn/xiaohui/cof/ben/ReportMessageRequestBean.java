/*
 * Request body for publishing an announcement, sent by APIService.reportMessage and turned into
 * JSON by the Gson converter. Each of the four constructors fills a different set of fields: a
 * link card (icon, title, url), a link card plus a price, shareInfo text, or a list of file paths.
 * All four set the common fields: type, content, access mode, people, and the comment and share
 * flags. Fields a constructor skips stay null, 0 or false, and with Gson's default settings null
 * fields are left out of the JSON.
 */
package zenmeto.cn.xiaohui.cof.ben;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class ReportMessageRequestBean  extends BaseBen {

    private int accessMode;
    private String content;

    private int fileType;
    private List<RequestPersonBean> person;
    /**
     * The annotation fixes the JSON key as "share", so renaming the field keeps the wire name.
     * Although it is a boxed Boolean, every constructor assigns it from a primitive boolean, so it
     * is never null after construction.
     */
    @SerializedName("share")
    private Boolean share;
    private String spaceIconPath;

    private String spaceTitle;
    private String spaceUrl;
    private String shareInfo;
    private List<String> filePath;


    public ReportMessageRequestBean(int type,String content, String spaceIconPath, String spaceTitle, String spaceUrl, int accessMode, List<RequestPersonBean> person,boolean commentEnable, boolean share) {
        this.content = content;
        this.spaceIconPath = spaceIconPath;
        this.spaceTitle = spaceTitle;
        this.spaceUrl = spaceUrl;
        this.fileType = type;
        this.commentEnable = commentEnable;
        this.accessMode = accessMode;
        this.person = person;
        this.share = share;
    }

    /**
     * Same as the link-card constructor, but it also stores amount in price. A null amount leaves
     * price null, so it is absent from the JSON.
     */
    public ReportMessageRequestBean(int type,String content, String spaceIconPath, String spaceTitle, String spaceUrl, Float amount, int accessMode, List<RequestPersonBean> person,boolean commentEnable, boolean share) {
        this.content = content;
        this.spaceIconPath = spaceIconPath;
        this.spaceTitle = spaceTitle;
        this.spaceUrl = spaceUrl;
        this.price=amount;
        this.fileType = type;
        this.commentEnable = commentEnable;
        this.accessMode = accessMode;
        this.person = person;
        this.share = share;
    }

    public ReportMessageRequestBean(int type,String content, String shareInfo, int accessMode, List<RequestPersonBean> person,boolean commentEnable, boolean share) {
        this.content = content;
        this.fileType = type;
        this.shareInfo = shareInfo;
        this.commentEnable = commentEnable;
        this.accessMode = accessMode;
        this.person = person;
        this.share = share;
    }

    /**
     * File variant: filePath holds the paths, and persons must be passed as an ArrayList, though
     * it is stored in the List field.
     */
    public ReportMessageRequestBean(int type,String content, List<String> filePath, int accessMode,
                                    ArrayList<RequestPersonBean> persons,  boolean commentEnable, boolean share) {
        this.fileType = type;
        this.content = content;
        this.filePath = filePath;
        this.commentEnable = commentEnable;
        this.accessMode = accessMode;
        this.person = persons;
        this.share = share;
    }


    /**
     * No constructor sets this field; callers fill it through setAtArrays.
     */
    private List<String> atArrays;

    private boolean commentEnable;
    private Float price;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }

    public List<String> getAtArrays() {
        return atArrays;
    }

    /**
     * Joins atArrays with commas: ["a","b"] builds "a,b," and returns "a,b", while a null or empty
     * list skips the loop and returns "". An item that is itself empty still adds a comma, so ["",
     * "b"] returns ",b".
     */
    public String getAtComposeString() {
        StringBuilder builder = new StringBuilder("");
        if (CommonUtils.isListNotEmpty(atArrays))
            for (String str : atArrays) {
                builder.append(str);
                builder.append(",");
            }

        // 去掉末尾多余的逗号
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();

    }

    public void setAtArrays(List<String> atArrays) {
        this.atArrays = atArrays;
    }
}
