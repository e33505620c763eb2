package zenmeto.cn.xiaohui.cof.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which loading image a LoadingDialog shows: page loading, switching, updating or refreshing.
 */
@IntDef({LOADING_DIALOG_TYPE.PAGE_LOADING, LOADING_DIALOG_TYPE.SWITCH_LOADING,
        LOADING_DIALOG_TYPE.UPDATE_LOADING, LOADING_DIALOG_TYPE.REFRESH_LOADING})
@Retention(RetentionPolicy.SOURCE)
public @interface LOADING_DIALOG_TYPE {
    int PAGE_LOADING = 257;
    int SWITCH_LOADING = 258;
    int UPDATE_LOADING = 259;
    int REFRESH_LOADING = 260;
}
