package zenmeto.cn.xiaohui.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. GlideApp, GlideRequests, GlideRequest and GlideOptions beside it, and
 * com.bumptech.glide.GeneratedAppGlideModuleImpl / GeneratedRequestManagerFactory, are the output
 * of Glide's annotation processor (com.github.bumptech.glide:compiler:4.12.0) for this class,
 * checked in because Kotlin callers compile before javac runs.
 */
@GlideModule
public final class XiaohuiGlideModule extends AppGlideModule {
}
