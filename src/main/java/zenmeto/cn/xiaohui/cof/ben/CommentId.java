/*
 * Pairs an id with a comment id; each setter returns this, so new
 * CommentId().setId(a).setCommentId(b) builds one in a single expression.
 */
package zenmeto.cn.xiaohui.cof.ben;

public class CommentId {

    private String id;
    private String commentId;

    public String getId() {
        return id;
    }

    public CommentId setId(String id) {
        this.id = id;
        return this;
    }

    public String getCommentId() {
        return commentId;
    }

    public CommentId setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }
}
