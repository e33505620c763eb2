package zenmeto.cn.xiaohui.cof.ben;

import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * A notice not yet published, kept as a draft: its text and the local images, files or video
 * chosen for it.
 */
public class ReportMessageDraftBean extends BaseBen {
    private String content;
    private List<String> imagePaths;
    private List<String> filePaths;
    private String videoFilepath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }
}
