package zenmeto.cn.xiaohui.matisse.listener;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/** Told each time the picker's selection changes. */
public interface OnSelectedListener {
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
