/*
 * Input filter that caps text by a weighted length: each character in the range U+4E00–U+9FA5
 * counts twice and every other character counts once. Each edit is measured against the text that
 * remains outside the replaced range. Input that fits passes unchanged, and input that overflows
 * is cut to its longest fitting prefix. If nothing fits, a toast is shown and the edit is dropped.
 */
package zenmeto.com.xhbizlib.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;

public class CharLengthFilter implements InputFilter {
  //中文正则表达式
  private String p = "[\\u4e00-\\u9fa5]";
  //最大长度
  private int maxLength;

  public CharLengthFilter(int maxLength) {
    this.maxLength = maxLength;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
    int dindex = kept.length();
    int dChice = countChineseChars(kept);
    int shice = countChineseChars(source.toString());
    String sourceStr = source.toString();
    int sindex = sourceStr.toString().length();
    // With maxLength 28, kept "abc" weighs 3 and source "你好" weighs 4, for a total of 7, so the
    // source is returned as is.
    if (sindex + shice + dindex + dChice > maxLength) {
      if ((dindex + dChice) < maxLength) {
        int endPos = 0;
        // The prefix grows one character at a time. With a kept weight of 27 and source "你a", the
        // first prefix brings the total to 29, so endPos drops back to 0.
        while ((endPos + dindex + dChice) < maxLength) {
          endPos++;
          String ccc = sourceStr.subSequence(0, endPos).toString();
          int cindex = ccc.toString().length();
          int cChice = countChineseChars(ccc.toString());
          if ((cindex + cChice + dindex + dChice) > maxLength) {
            endPos--;
            break;
          }
        }
        if(endPos == 0){
          ToastUtil.getInstance().showToast("不能输入超过14个字");
        }
        return endPos == 0 ? "" : sourceStr.subSequence(0, endPos).toString();
      } else {
        ToastUtil.getInstance().showToast("不能输入超过14个字");
        return "";
      }
    }
    return source;
  }

  /**
   * 返回字符串中中文字符的个数
   *
   * @param s 字符串
   * @return 字符串中中文字符的个数
   */
  private int countChineseChars(String s) {
    Matcher m = Pattern.compile(p).matcher(s);
    int count = 0;
    while (m.find()) {
      count++;
    }
    return count;
  }

}
