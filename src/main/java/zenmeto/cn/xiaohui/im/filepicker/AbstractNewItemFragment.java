/*
 * A one-field name dialog whose OK button checks the name before it closes. Subclasses supply the
 * rule through isValidName. The caller registers a receiver with setListener before the dialog
 * shows. A rejected name keeps the dialog open and puts an error on the field.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zenmeto.cn.xiaohui.R;

/**
 * Dialog asking for the name of a new item; the name goes to the listener only when isValidName
 * accepts it.
 */
public abstract class AbstractNewItemFragment extends DialogFragment {
    private OnNewFolderListener listener;

    public void setListener(@Nullable OnNewFolderListener listener) {
        this.listener = listener;
    }

    protected abstract boolean isValidName(@Nullable String name);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText editText = new EditText(requireContext());
        editText.setId(R.id.filepicker_new_item_name);
        editText.setSingleLine(true);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.filepicker_new_folder)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The OK handler is replaced once the dialog is shown, because the builder's own
        // positive-button handling would dismiss the dialog before any check. The buttons exist
        // only at this point, so the handler cannot be set any earlier.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The name is trimmed first, so "  docs " reaches isValidName and the listener as
            // "docs".
            String name = editText.getText().toString().trim();
            if (isValidName(name)) {
                // With no listener set, an accepted name still closes the dialog, but nothing
                // receives it.
                if (listener != null) {
                    listener.onNewFolder(name);
                }
                dismiss();
            } else {
                editText.setError(getString(R.string.filepicker_invalid_name));
            }
        }));
        return dialog;
    }
}
