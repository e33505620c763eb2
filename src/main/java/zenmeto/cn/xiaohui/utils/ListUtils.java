/*
 * Null-tolerant helpers that build an ArrayList from varargs and read the size or emptiness of a
 * List or a RecyclerView SortedList, where a null list counts as size 0 and as empty.
 */
package zenmeto.cn.xiaohui.utils;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {
  /**
   * 快速生成ArrayList
   */
  public static <T> ArrayList<T> asArrayList(T... t) {
    // Null or zero-length input still gives a new, mutable empty list.
    if (t == null || t.length == 0) {
      return new ArrayList<>(0);
    }
    ArrayList<T> list = new ArrayList<>(t.length);
    Collections.addAll(list, t);
    return list;
  }

  /**
   * 获取列表大小，列表为空会返回0
   */
  public static int size(List list) {
    return list != null ? list.size() : 0;
  }

  /**
   * 判空判断，sortedList为null 或者 无元素则返回true
   */
  public static boolean isEmpty(SortedList list) {
    return list == null || list.size() == 0;
  }

  /**
   * 判空判断，list为null 或者 无元素则返回true
   */
  public static boolean isEmpty(List list) {
    return list == null || list.size() == 0;
  }
}
