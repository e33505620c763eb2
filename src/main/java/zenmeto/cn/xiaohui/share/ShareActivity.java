/*
 * Receives files shared into the app, either as a SEND stream or as VIEW data, and routes them to
 * a conversation picker so the user can send them. Each incoming intent, whether in onCreate or in
 * onNewIntent, is turned into a file path by FileUtils, and that path is stored in filePath. If
 * the main screen already exists, the picker opens directly. Otherwise a loading screen is started
 * first, and its result opens the picker. When the picker returns, this activity finishes.
 */
package zenmeto.cn.xiaohui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;
import java.io.IOException;

import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.main.LoadingActivity;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.FileUtils;

public class ShareActivity extends Activity {

    /**
     * Extra keys that LoadingActivity receives, so it knows it was launched for a share and which
     * file to carry along.
     */
    public static final String EXTRA_SHARE_FILEPATH = "extra_share_filepath";
    public static final String EXTRA_IS_FOR_SHARE = "is_for_share";

    /**
     * Request codes that let onActivityResult tell the loading screen's return apart from the
     * picker's return.
     */
    private static final int REQUEST_CODE_LOADING = 1;
    private static final int REQUEST_CODE_CONVERSATION = 2;

    /**
     * Path of the file being shared; it stays empty until a resolved path passes the
     * data-directory check, and each new accepted intent overwrites it.
     */
    private String filePath = "";
    private boolean shouldMoveToBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent with no action is ignored entirely, while any action other than SEND or VIEW
        // still dispatches, using the current filePath.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SEND:
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        // SEND carries its file as the EXTRA_STREAM Uri, and a missing stream
                        // means nothing is dispatched.
                        FileUtils.getFilePathByUriSync(this, uri, path -> setSharePathAndDispatch(path));
                    }
                    break;
                case Intent.ACTION_VIEW:
                    FileUtils.getFilePathByUriSync(this, intent.getData(), path -> {
                        setSharePathAndDispatch(path);
                    });
                    break;
                default:
                    dispatchShare();
            }
        }
    }

    /**
     * A path inside the app's own data directory is dropped without dispatching, so a share can't
     * point the app at its private files.
     */
    private void setSharePathAndDispatch(String path) {
        if (isInAppDataDir(path)) {
            return;
        }
        filePath = path;
        dispatchShare();
    }

    /**
     * Both paths are made canonical before comparing, which resolves ".." parts and symlinks. With
     * dataDir "/d/app", the path "/d/app/files/x" matches, but "/d/app2/x" doesn't, because the
     * separator is appended to the prefix. A null path counts as outside.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path can't be canonicalized, the file is treated as inside the data
            // directory and the share is dropped.
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SEND:
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        FileUtils.getFilePathByUriSync(this, uri, s -> setSharePathFromNewIntent(s));
                    }
                    break;
                case Intent.ACTION_VIEW:
                    FileUtils.getFilePathByUriSync(this, intent.getData(), s -> setSharePathFromNewIntent(s) );
                    break;
                default:
                    dispatchShare();
            }
        }
    }

    private void setSharePathFromNewIntent(String s) {
        if (isInAppDataDir(s)) {
            return;
        }
        filePath = s;
        dispatchShare();
    }

    /**
     * If MainActivity is on the stack, the session is taken to be ready and the picker opens at
     * once. Otherwise any LoginActivity is closed and LoadingActivity takes over.
     */
    private void dispatchShare() {
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            openConversationList();
        } else {
            if (ActivityUtils.isActivityExistsInStack(LoginActivity.class)) {
                ActivityUtils.finishActivity(LoginActivity.class);
            }
            startLoadingActivity();
        }
    }

    private void startLoadingActivity() {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra(EXTRA_IS_FOR_SHARE, true);
        intent.putExtra(EXTRA_SHARE_FILEPATH, filePath);
        startActivityForResult(intent, REQUEST_CODE_LOADING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading screen opens the picker whatever its resultCode. When the picker returns,
        // the task is sent to the background only if shouldMoveToBack is set, and then this
        // activity finishes.
        switch (requestCode) {
            case REQUEST_CODE_LOADING:
                openConversationList();
                break;
            case REQUEST_CODE_CONVERSATION:
                if (shouldMoveToBack) {
                    moveTaskToBack(shouldMoveToBack);
                }
                finish();
                break;
        }
    }

    /**
     * Starts ShareConversationListActivity with operation code 4 and the path under the
     * "share_filepath" key, and waits for its result.
     */
    private void openConversationList() {
        Intent intent;
        if (ChatServerService.getInstance().getCurrentChatServer().isPublicChatServer()) {
            intent = new Intent(this, ShareConversationListActivity.class);
            intent.putExtra("extra_operation_code", 4);
        } else {
            intent = new Intent(this, ShareConversationListActivity.class);
            intent.putExtra("extra_operation_code", 4);
        }
        intent.putExtra("share_filepath", filePath);
        startActivityForResult(intent, REQUEST_CODE_CONVERSATION);
    }
}
