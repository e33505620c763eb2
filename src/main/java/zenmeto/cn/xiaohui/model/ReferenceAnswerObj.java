/*
 * Holds one referenced answer as read from snake_case data: ids, content and whether it is HTML,
 * creation time, read status, content and thumbnail URLs, and the answerer's names and avatar in a
 * nested bean. Every member is a plain getter or setter with no checks.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

public class ReferenceAnswerObj implements Serializable {
    private String incre_id;
    /**
     * id and created_at are boxed Long values that can be null; assigning either to a long unboxes
     * it and throws NullPointerException when it is null.
     */
    private Long id;
    /**
     * Only a flag: the content string is stored as is, and the reader decides whether to render it
     * as HTML or as text.
     */
    private boolean is_html;
    private String content;
    private String outer_id;
    private Long created_at;
    private int read_status;
    private AnswerBean answerer;
    private String content_url;
    private String content_thumb_url;

    public String getIncre_id() {
        return incre_id;
    }

    public void setIncre_id(String incre_id) {
        this.incre_id = incre_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isIs_html() {
        return is_html;
    }

    public void setIs_html(boolean is_html) {
        this.is_html = is_html;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(String outer_id) {
        this.outer_id = outer_id;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public AnswerBean getAnswerer() {
        return answerer;
    }

    public void setAnswerer(AnswerBean answerer) {
        this.answerer = answerer;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_thumb_url() {
        return content_thumb_url;
    }

    public void setContent_thumb_url(String content_thumb_url) {
        this.content_thumb_url = content_thumb_url;
    }

    /**
     * A non-static inner class, so each AnswerBean holds a hidden reference to its enclosing
     * ReferenceAnswerObj. Creating one in Java needs an outer instance, and Java serialization of
     * an AnswerBean writes that outer object too.
     */
    public class AnswerBean implements Serializable {
        private String im_user_name;
        private String name;
        private String nick_name;
        private String avatar;

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
        }
