/*
 * Pairs a fixed name with a selected flag that, unlike the name, is public and can change after
 * construction.
 */
package zenmeto.cn.xiaohui.upcoming;

public class Section {

  private final String name;
  public boolean selected;

  public Section(String name, boolean selected) {
    this.name = name;
    this.selected = selected;
  }

  public String getName() {
    return name;
  }
}
