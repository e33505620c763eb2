/*
 * Holds one to-do task as it passes between the task screens: its text, chat group, creator
 * account, time stamps, status, three lists of people and a list of log entries. The fields are
 * set only through setters, and the list setters and getters hand over the given List object
 * itself. The class and both inner classes are Serializable, which lets a whole task travel as a
 * single Intent extra. TaskPeopleBean and TaskLogBean are non-static inner classes, so each holds
 * a reference to its enclosing task, and serializing one also writes that task.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;
import java.util.List;

public class UpcomingTaskBean implements Serializable {
    private String taskContent; //任务内容
    private String chatServerId; //群聊Id
    private String chatServerName; //群聊名字
    private String imUserName; //创建人账号
    private String imUserPwd; //创建人密码
    /**
     * Read together with searchType on the detail screen: the participants' remind action is shown
     * only when this is true and searchType is 1 or 3.
     */
    private boolean current;//点击当前待办 - > 当前待办列表
    /**
     * The detail screen uses this id for status and remind calls, and falls back to assignmentId
     * only when this one is blank.
     */
    private String id; //待办id
    /**
     * The detail screen hides its edit button when this is 2 or 3, so any other value (0 included)
     * allows editing unless the caller passes hideEdit.
     */
    private int searchType; //查询类型
    /**
     * Epoch milliseconds; the detail screen treats 0 as "no deadline" and shows a fixed "unknown"
     * text instead of a date.
     */
    private long stopTime;  //任务结束时间
    /**
     * Only gets a reminder label on the detail screen when stopTime minus this value equals one of
     * its fixed offsets exactly; 0 gives an empty label.
     */
    private long notifyTime; //任务提醒时间
    private long createdTime; //任务创建时间
    private int status; //创建人任务状态
    private String finishProgress; //完成情况
    private String assignmentId;
    /**
     * Can include the task's receivers, marked by assigner; the detail screen drops those from its
     * progress list but keeps them in its everyone grid.
     */
    private List<TaskPeopleBean> users; //任务参与人列表
    private List<TaskPeopleBean> cabons; //抄送人列表
    private List<TaskPeopleBean> watchers; //可查看任务进程的人列表
    private List<TaskLogBean> logs; //任务日志记录

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    @Override
    public String toString() {
        return "UpcomingTaskBean{" +
                "taskContent='" + taskContent + '\'' +
                ", chatServerId='" + chatServerId + '\'' +
                ", chatServerName='" + chatServerName + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", imUserPwd='" + (imUserPwd == null ? null : "****") + '\'' +
                ", current=" + current +
                ", id='" + id + '\'' +
                ", searchType=" + searchType +
                ", users=" + users +
                ", stopTime=" + stopTime +
                ", notifyTime=" + notifyTime +
                ", createdTime=" + createdTime +
                ", cabons=" + cabons +
                ", watchers=" + watchers +
                ", logs=" + logs +
                ", status=" + status +
                ", finishProgress='" + finishProgress + '\'' +
                '}';
    }

    public String getFinishProgress() {
        return finishProgress;
    }

    public void setFinishProgress(String finishProgress) {
        this.finishProgress = finishProgress;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerName() {
        return chatServerName;
    }

    public void setChatServerName(String chatServerName) {
        this.chatServerName = chatServerName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public List<TaskPeopleBean> getUsers() {
        return users;
    }

    public void setUsers(List<TaskPeopleBean> users) {
        this.users = users;
    }

    public List<TaskPeopleBean> getCabons() {
        return cabons;
    }

    public void setCabons(List<TaskPeopleBean> cabons) {
        this.cabons = cabons;
    }

    public List<TaskPeopleBean> getWatchers() {
        return watchers;
    }

    public void setWatchers(List<TaskPeopleBean> watchers) {
        this.watchers = watchers;
    }

    public List<TaskLogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<TaskLogBean> logs) {
        this.logs = logs;
    }

    /**
     * One person attached to a task, used for the participant, cc and watcher lists alike; being
     * an inner class, an instance can only be built from an existing UpcomingTaskBean.
     */
    public class TaskPeopleBean implements Serializable{
        private String headUrl;
        private String nickName;
        /**
         * The detail screen toggles on this: a state of 1 sends status 2 to the server, and any
         * other state sends status 1.
         */
        private int state; //发布任务人查看参与者状态
        /**
         * Passed as the target account when the detail screen sends a reminder to this
         * participant.
         */
        private String imUserName; //参与者账号
        private long finishTime; //完成时间
        private boolean myself; //是否是自己
        /**
         * True entries are filtered out of the detail screen's progress list but still appear in
         * its grid of everyone.
         */
        private boolean assigner; //是否是任务的接收者

        @Override
        public String toString() {
            return "TaskPeopleBean{" +
                    "headUrl='" + headUrl + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", state=" + state +
                    ", imUserName='" + imUserName + '\'' +
                    ", finishTime=" + finishTime +
                    ", myself=" + myself +
                    ", assigner=" + assigner +
                    '}';
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public boolean isMyself() {
            return myself;
        }

        public void setMyself(boolean myself) {
            this.myself = myself;
        }

        public boolean isAssigner() {
            return assigner;
        }

        public void setAssigner(boolean assigner) {
            this.assigner = assigner;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getImUserName() {
            return imUserName;
        }

        public void setImUserName(String imUserName) {
            this.imUserName = imUserName;
        }
    }

    /**
     * One entry in a task's activity history, shown in order in the detail screen's log list; like
     * TaskPeopleBean it is tied to an enclosing task instance.
     */
    public class TaskLogBean implements Serializable{
        private String nickName; //操作的用户昵称
        private int character;
        private String content;
        /**
         * A long time stamp; how it is shown is decided by the log adapter, not here.
         */
        private long updateTime;
        private boolean assigner; //是否是任务的接收者

        @Override
        public String toString() {
            return "TaskLogBean{" +
                    "nickName='" + nickName + '\'' +
                    ", character=" + character +
                    ", content='" + content + '\'' +
                    ", updateTime=" + updateTime +
                    ", assigner=" + assigner +
                    '}';
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public boolean isAssigner() {
            return assigner;
        }

        public void setAssigner(boolean assigner) {
            this.assigner = assigner;
        }

        public int getCharacter() {
            return character;
        }

        public void setCharacter(int character) {
            this.character = character;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
