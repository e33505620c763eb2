/*
 * Models what a video-meeting scan returns: files, desktops and screens, read from the JSON arrays
 * file, desktop and screen, plus the fields of BaseResp. All three nested kinds implement
 * IVideoMeeting, so a caller can list and toggle them through one interface. getType tells them
 * apart (desktop 1, file 2, screen 3), and setShare and isShare work on each item's own addShare
 * flag. Only File returns real data from getCode and all.
 */
package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

public class VideoMeetingScanInfo extends BaseResp {
    /**
     * Gson binds this by its own field name because it has no SerializedName.
     */
    public boolean quick_share;
    @SerializedName("file")
    public List<File> files;
    @SerializedName("desktop")
    public List<Desktop> desktops;
    @SerializedName("screen")
    public List<Screen> screens;

    /**
     * A shareable screen. Its title is its display name, and its icon is always the
     * CAST_SCREEN_MANAGE image.
     */
    public static class Screen implements IVideoMeeting {
        public String id;
        public String outerId;
        public String title;
        public String url;
        public boolean addShare;

        @Override
        public String getImage() {
            return CloudAccountIcon.CAST_SCREEN_MANAGE.getImagePathListener().getImagePath();
        }

        @Override
        public long getType() {
            return 3;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public boolean isFold() {
            return false;
        }

        @Override
        public void setShare(boolean share) {
            this.addShare = share;
        }

        /**
         * Screens carry no code, so this returns null whatever isFile is.
         */
        @Override
        public String getCode(boolean isFile) {
            return null;
        }

        /**
         * Screens hold no such value and return -1, the same as desktops.
         */
        @Override
        public int all() {
            return -1;
        }
    }

    /**
     * A file or folder entry. isFolder drives isFold, and getImage returns null for it.
     */
    public static class File implements IVideoMeeting {
        public String title;
        public String parCode;
        public String fileCode;
        public String fileUrl;
        public int filePrivate;
        public boolean isFolder;
        public boolean addShare;
        public String id;

        @Override
        public void setShare(boolean share) {
            addShare = share;
        }

        @Override
        public long getType() {
            return 2;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public String getImage() {
            return null;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public boolean isFold() {
            return isFolder;
        }

        /**
         * Passing true returns fileCode and passing false returns parCode. Either one is null if
         * the JSON left it out.
         */
        @Override
        public String getCode(boolean isFile) {
            return isFile ? fileCode : parCode;
        }

        /**
         * Returns the raw filePrivate number from the JSON, which is 0 when the key is absent.
         */
        @Override
        public int all() {
            return filePrivate;
        }
    }

    /**
     * A remote desktop entry whose catalog number chooses its icon.
     */
    public static class Desktop implements IVideoMeeting {
        public int catalog;
        public String desktopName;
        public String id;
        public String outerId;
        public boolean addShare;

        /**
         * catalog 1 gives the DESKTOP icon and 2 gives SSH. Any other value falls through to VNC,
         * including 0 when the JSON omits catalog; for example, catalog 5 also shows VNC.
         */
        @Override
        public String getImage() {
            return catalog == 1 ? CloudAccountIcon.DESKTOP.getImagePathListener().getImagePath() :
                    (catalog == 2 ? CloudAccountIcon.SSH.getImagePathListener().getImagePath() : CloudAccountIcon.VNC.getImagePathListener().getImagePath());
        }

        @Override
        public long getType() {
            return 1;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return desktopName;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public boolean isFold() {
            return false;
        }

        @Override
        public void setShare(boolean share) {
            addShare = share;
        }

        @Override
        public String getCode(boolean isFile) {
            return null;
        }

        @Override
        public int all() {
            return -1;
        }
    }

    public interface IVideoMeeting {
        String getImage();

        long getType();

        String getId();

        String getName();

        boolean isShare();

        boolean isFold();

        /**
         * Changes the item in place, so any list that holds the item sees the new flag at once.
         */
        void setShare(boolean share);

        String getCode(boolean isFile);

        int all();
    }
}
