/*
 * Plain bean for a file attachment: name, type, subtype, URL and size. getData builds a JSON
 * string with the URL, the name and a fixed source code.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.utils.JSONConstructor;

public class FileInfo {

    private String name;
    private String type;
    private String subType;
    private String url;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String originUrl) {
        this.url = originUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    /**
     * Only fileUrl, fileName and the constant fileSource go into the JSON; type, subtype and size
     * are left out.
     */
    public String getData(){
        return JSONConstructor.builder().put("fileUrl",getUrl())
                .put("fileName",getName())
                .put("fileSource","0009")
                .build().toString();
    }
}
