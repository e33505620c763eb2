/*
 * Reads its options from the launching intent once, in onCreate. From then on, showDir rebuilds
 * the entry list and its labels for each folder it enters. entries and the adapter's labels share
 * positions, so a click position indexes straight into entries. The checked list keeps
 * multi-select picks while the user moves between folders. A pick ends through finishWith (one
 * Uri) or onOkClicked (a list), and both build their Uris with Utils.getUriForFile. onNewFolder
 * creates a folder inside currentDir and redraws that folder.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * Lets the user walk the file system from a start folder and pick files (MODE_FILE), a folder
 * (MODE_DIR) or either (MODE_FILE_AND_DIR). The result holds one Uri as data, or with
 * ALLOW_MULTIPLE the Uris as a string list under Utils.EXTRA_PATHS; Utils reads both back.
 */
@Route(path = "/fliepicker/FilePickerActivity")
public class FilePickerActivity extends AppCompatActivity implements OnNewFolderListener {
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_SIZE_LIMIT = "nononsense.intent.SIZE_LIMIT";
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;
    public static final int MODE_FILE_AND_DIR = 2;

    private boolean allowMultiple;
    private int mode;
    /**
     * A value of 0 or below means no limit, because isAllowed only checks sizes when sizeLimit >
     * 0.
     */
    private long sizeLimit;
    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private final List<File> checked = new ArrayList<>();
    private TextView currentDirView;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity);
        Intent intent = getIntent();
        allowMultiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        mode = intent.getIntExtra(EXTRA_MODE, MODE_FILE);
        sizeLimit = intent.getLongExtra(EXTRA_SIZE_LIMIT, 0);
        String startPath = intent.getStringExtra(EXTRA_START_PATH);
        // When no start path is given, browsing starts at the external storage root.
        currentDir = new File(startPath != null ? startPath : Environment.getExternalStorageDirectory().getAbsolutePath());

        currentDirView = findViewById(R.id.filepicker_current_dir);
        listView = findViewById(R.id.filepicker_list);
        adapter = new ArrayAdapter<>(this, allowMultiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(allowMultiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));

        View newFolder = findViewById(R.id.filepicker_new_folder);
        newFolder.setVisibility(intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false) ? View.VISIBLE : View.GONE);
        newFolder.setOnClickListener(v -> NewFolderFragment.showDialog(getSupportFragmentManager(), this));
        findViewById(R.id.filepicker_cancel).setOnClickListener(v -> finish());
        View ok = findViewById(R.id.filepicker_ok);
        // OK is hidden only for single picks in MODE_FILE, where tapping a file finishes the
        // activity at once.
        ok.setVisibility(allowMultiple || mode != MODE_FILE ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(v -> onOkClicked());
        showDir(currentDir);
    }

    private void showDir(File dir) {
        currentDir = dir;
        currentDirView.setText(dir.getAbsolutePath());
        entries.clear();
        // The file system root has no parent, so it gets no ".." row. Otherwise the parent is
        // always entry 0.
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort first, because false sorts before true, and then by case-sensitive
            // name. So "b/" comes before "a.txt", and "Zip" comes before "apple".
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
            for (File f : files) {
                // In MODE_DIR only folders are listed. Folders are listed in every mode so the
                // user can keep walking.
                if (f.isDirectory() || mode != MODE_DIR) {
                    entries.add(f);
                }
            }
        }
        List<String> labels = new ArrayList<>();
        for (File f : entries) {
            // This is an identity check against the same parent object added above, so only that
            // row is labelled "..". Every other folder is shown with a trailing "/".
            labels.add(f == parent ? ".." : f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        adapter.clear();
        adapter.addAll(labels);
        // Ticks are rebuilt from checked by File equality, which compares paths. A file picked
        // earlier is therefore ticked again when its folder is reopened.
        listView.clearChoices();
        for (int i = 0; i < entries.size(); i++) {
            if (checked.contains(entries.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
    }

    private void onEntryClicked(int position) {
        File file = entries.get(position);
        // A tap on a folder, including "..", always opens it. A folder is picked only through OK,
        // which returns currentDir.
        if (file.isDirectory()) {
            if (allowMultiple) {
                listView.setItemChecked(position, false);
            }
            showDir(file);
        } else if (allowMultiple) {
            // In multiple-choice mode the ListView has already toggled the row before this runs. A
            // newly ticked file within the limit is recorded. An unticked or oversized file is
            // unticked and dropped from checked.
            if (listView.isItemChecked(position) && isAllowed(file)) {
                checked.add(file);
            } else {
                listView.setItemChecked(position, false);
                checked.remove(file);
            }
        } else if (isAllowed(file)) {
            finishWith(file);
        }
    }

    private boolean isAllowed(File file) {
        // Only regular files are size-checked. For example, with a limit of 1048576 bytes a 2 MB
        // file shows the toast and is refused, while folders always pass.
        if (file.isFile() && sizeLimit > 0 && file.length() > sizeLimit) {
            Toast.makeText(this, getString(R.string.filepicker_file_too_large,
                    Formatter.formatShortFileSize(this, sizeLimit)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void onOkClicked() {
        // Ticked files in multi mode take priority. Otherwise MODE_DIR and MODE_FILE_AND_DIR
        // return the folder being shown. In MODE_FILE with nothing ticked, OK does nothing.
        if (allowMultiple && !checked.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (File f : checked) {
                paths.add(Utils.getUriForFile(this, f).toString());
            }
            Intent data = new Intent();
            // Utils.getSelectedFilesFromResult reads this flag to decide between the path list and
            // the single data Uri.
            data.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            data.putStringArrayListExtra(Utils.EXTRA_PATHS, paths);
            setResult(RESULT_OK, data);
            finish();
        } else if (mode != MODE_FILE) {
            finishWith(currentDir);
        }
    }

    private void finishWith(File file) {
        Intent data = new Intent();
        data.setData(Utils.getUriForFile(this, file));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onNewFolder(String name) {
        File folder = new File(currentDir, name);
        // mkdir returns false when the name already exists or the folder cannot be created. Both
        // cases give the same invalid-name toast, and the listing is left as it was.
        if (folder.mkdir()) {
            showDir(currentDir);
        } else {
            Toast.makeText(this, R.string.filepicker_invalid_name, Toast.LENGTH_SHORT).show();
        }
    }
}
