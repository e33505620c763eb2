package zenmeto.cn.xiaohui.mvvm.Utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

public class TextViewSpanUtil {

    /**
     * Colors only the first occurrence of keyword. If keyword is absent, the text is returned
     * uncolored. The color string is parsed when the span is drawn.
     */
    public static SpannableStringBuilder transferKeyWordColor(String sourceStr,String keyword,String color){
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(sourceStr);
        // An underline span with underlining turned off, used only to recolor the text.
        UnderlineSpan span = new UnderlineSpan(){
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(false);
            }
        };
        int keyWordIndex = sourceStr.indexOf(keyword);
        if (keyWordIndex < 0) {
            return result;
        }
        result.setSpan(span,keyWordIndex,keyWordIndex + keyword.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//把关键字的颜色变为指定颜色
        return result;
    }

}
