/*
 * Header item for the cloud account list. It carries a string resource id for its label, an icon
 * path fetched through a callback, an empty flag and a description URL. The inherited display name
 * and description return null and the default source id returns 0, so the header's text comes from
 * disPlayNameId instead.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.io.Serializable;

public class AllCloudHeadBean extends AbstractCloudAccount {
    /**
     * getIconPath asks this callback on every call, so the path is never stored in the bean.
     */
    private FilePathCallBack filePathCallBack;


    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getDisplayDesc() {
        return null;
    }


    private int disPlayNameId;

    /**
     * This constructor leaves isEmpty false and desUrl null; use the four-argument one to set
     * them.
     */
    public AllCloudHeadBean(FilePathCallBack filePathCallBack, int disPlayNameId) {
        this.filePathCallBack = filePathCallBack;
        this.disPlayNameId = disPlayNameId;
    }

    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    public AllCloudHeadBean(FilePathCallBack filePathCallBack, int disPlayNameId, boolean isEmpty, String desUrl) {
        this.filePathCallBack = filePathCallBack;
        this.disPlayNameId = disPlayNameId;
        this.isEmpty = isEmpty;
        this.desUrl = desUrl;
    }

    /**
     * Throws NullPointerException if the bean was built with a null callback.
     */
    public String getIconPath() {
        return filePathCallBack.getPath();
    }

    public int getDisPlayNameId() {
        return disPlayNameId;
    }

    public void setDisPlayNameId(int disPlayNameId) {
        this.disPlayNameId = disPlayNameId;
    }

    private boolean isEmpty;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }



    private String desUrl;




    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public interface FilePathCallBack extends Serializable {
        String getPath();
    }
}
