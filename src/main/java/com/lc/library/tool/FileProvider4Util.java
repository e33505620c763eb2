/*
 * Subclass of FileProvider with no added behavior, kept from shrinking by @Keep.
 */
package com.lc.library.tool;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public final class FileProvider4Util extends FileProvider {


}
