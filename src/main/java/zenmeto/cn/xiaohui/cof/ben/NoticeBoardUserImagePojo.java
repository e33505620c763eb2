package zenmeto.cn.xiaohui.cof.ben;

import java.io.Serializable;
import java.util.List;

/**
 * A user's recent notices with pictures: data is how many there are (0 for none), value lists
 * each notice's files and their type (1 image, 2 video).
 */
public class NoticeBoardUserImagePojo implements Serializable {
    private int result;
    private String message;
    private int data;
    private List<ValueBean> value;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean implements Serializable {
        private int fileType;
        private List<String> filePath;

        public int getFileType() {
            return fileType;
        }

        public List<String> getFilePath() {
            return filePath;
        }
    }
}
