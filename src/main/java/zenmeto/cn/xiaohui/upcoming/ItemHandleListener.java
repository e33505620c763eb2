package zenmeto.cn.xiaohui.upcoming;

import java.util.List;

/**
 * What the to-do list adapters report to their fragment: a row tapped, checked (done or undone),
 * deleted or forwarded, a task to add from a to-do, and a section folded or unfolded. list is the
 * adapter's row list the item is in.
 */
public interface ItemHandleListener {
    void itemClicked(Object item);

    void itemCheck(Object item, List<Object> list);

    void deleteUpcoming(Object item, List<Object> list);

    void forwardUpcoming(Object item);

    void addTaskWithTodo(UpcomingTaskBean upcomingTaskBean);

    void onSectionStateChanged();
}
