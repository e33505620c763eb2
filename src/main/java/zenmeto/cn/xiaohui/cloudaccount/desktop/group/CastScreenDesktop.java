/*
 * Holds one cast screen as received from the office API, with plain getters and setters and no
 * logic of its own. It and its nested desktop entry are Serializable, so a whole screen, with its
 * desktop list, can be put into an intent or bundle.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import java.io.Serializable;
import java.util.List;

/**
 * A cast screen as the office API lists it (Gson): number, theme, grid pattern (cell count, 6 for
 * 2*3), interaction mode (0 show only), status (0 permanent, 1 time range, 2 invalid) with its
 * time range, and the desktops it shows.
 */
public class CastScreenDesktop implements Serializable {
    private String id;
    private String seq;
    private String theme;
    private int pattern;
    private int interactMode;
    private int status;
    /**
     * The time range bounds are kept as the strings the API sends; nothing here parses them or
     * checks them against status.
     */
    private String availableStart;
    private String availableEnd;
    private boolean editable;
    /**
     * Stays null when the JSON has no desktops field, since Gson only sets fields present in the
     * input.
     */
    private List<CastDesktop> desktops;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getInteractMode() {
        return interactMode;
    }

    public void setInteractMode(int interactMode) {
        this.interactMode = interactMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvailableStart() {
        return availableStart;
    }

    public void setAvailableStart(String availableStart) {
        this.availableStart = availableStart;
    }

    public String getAvailableEnd() {
        return availableEnd;
    }

    public void setAvailableEnd(String availableEnd) {
        this.availableEnd = availableEnd;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<CastDesktop> getDesktops() {
        return desktops;
    }

    public void setDesktops(List<CastDesktop> desktops) {
        this.desktops = desktops;
    }

    /** One desktop shown on the cast screen. */
    public static class CastDesktop implements Serializable {
        /**
         * Only the desktop's id is carried; the model holds no other desktop data.
         */
        private String desktopId;

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }
    }
}
