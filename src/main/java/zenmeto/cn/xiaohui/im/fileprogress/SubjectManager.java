/*
 * Process-wide registry mapping message ids to ProcessSubject channels, so the code reporting
 * progress for a message and the UI observing it share one stream. Callers normally use
 * getOrCreateProgressSubject; releaseSubject completes a channel and drops it from the map.
 */
package zenmeto.cn.xiaohui.im.fileprogress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubjectManager {

    private volatile static SubjectManager instance;

    /**
     * Double-checked locking; the volatile field makes the created instance visible to other
     * threads before they skip the lock.
     */
    public static SubjectManager getInstance() {
        if (instance == null) {
            synchronized (SubjectManager.class) {
                if (instance == null) {
                    instance = new SubjectManager();
                }
            }
        }
        return instance;
    }

    private Map<String, ProcessSubject> subjects = new ConcurrentHashMap<>();

    private synchronized ProcessSubject createSubject(String messageId) {
        ProcessSubject processSubject = ProcessSubject.obtain(messageId);
        subjects.put(messageId, processSubject);
        return processSubject;
    }

    public synchronized void releaseSubject(String messageId) {
        ProcessSubject processSubject = subjects.get(messageId);
        if (processSubject != null) {
            processSubject.release();
            subjects.remove(messageId);
        }
    }
    /**
     * Unlike releaseSubject, this removes entries without calling release on them, so existing
     * subscribers are not completed.
     */
    public  void releaseAllSubject() {
        if(subjects!=null&&!subjects.isEmpty()){
            subjects.clear();
        }
    }

    public synchronized ProcessSubject getSubject(String messageId) {
        return subjects.get(messageId);
    }


    /**
     * Synchronized so two callers racing on the same id get one shared subject instead of each
     * creating and registering its own.
     */
    public synchronized ProcessSubject getOrCreateProgressSubject(String messageId) {
        ProcessSubject subject = getSubject(messageId);
        if (subject == null) {
            subject = createSubject(messageId);
        }
        return subject;
    }


}
