/*
 * Dialog fragment for naming a new folder: it plugs a file-name check into the shared new-item
 * dialog and shows itself with the given listener under a fixed tag.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

public class NewFolderFragment extends AbstractNewItemFragment {
  private static final String TAG = "new_folder_fragment";

  @Override
  protected boolean isValidName(@Nullable String name) {
    return Utils.isValidFileName(name);
  }

  public static void showDialog(@NonNull FragmentManager fragmentManager,
                                @Nullable OnNewFolderListener listener) {
    NewFolderFragment f = new NewFolderFragment();
    f.setListener(listener);
    // The fixed tag lets the fragment manager find this dialog again by name.
    f.show(fragmentManager, TAG);
  }
}
