/*
 * Gson model for the most recent feedback entry: an id, a description and an array of attachment
 * strings. Unlike the other models it neither extends BasePojo nor implements Serializable.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

public class LastFeedbackPojo {
    @SerializedName("feedback_id")
    private String feedbackId;
    private String description;
    private String[] attachments;
    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so changes made through it are visible to this object. It
     * is null when "attachments" was absent.
     */
    public String[] getAttachments() {
        return attachments;
    }

    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }
}
