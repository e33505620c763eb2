/*
 * Shows what UpdateService last cached about an available update and lets the user open its
 * download address. The cached changelog string is parsed as JSON for versionName and description.
 * If it is not valid JSON, the raw text becomes the description and the version line says there is
 * no update. The download button is enabled only when a download address is cached. Tapping it
 * opens the address with any app that handles ACTION_VIEW, or shows the address in a toast when no
 * app does.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.UpdateService;

/**
 * Shows the latest version that the last update check found (UpdateService's cached changelog:
 * version name and description) and opens its apk download address.
 */
public class ChangelogActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.changelog_title), R.layout.activity_changelog));
        TextView versionView = findViewById(R.id.tv_changelog_version);
        TextView descriptionView = findViewById(R.id.tv_changelog_description);
        Button downloadButton = findViewById(R.id.btn_changelog_download);

        // Empty defaults cover an empty cache and missing keys, and both lead to the no-update
        // text below.
        String versionName = "";
        String description = "";
        String changelogBean = UpdateService.getInstance().getChangelogBean();
        if (!TextUtils.isEmpty(changelogBean)) {
            try {
                JSONObject bean = new JSONObject(changelogBean);
                versionName = bean.optString("versionName", "");
                description = bean.optString("description", "");
            } catch (JSONException e) {
                description = changelogBean;
            }
        }
        // An empty versionName, whether from no cache, bad JSON or a missing key, reads as no
        // update; for example {"description":"x"} shows the no-update line with x under it.
        if (TextUtils.isEmpty(versionName)) {
            versionView.setText(R.string.changelog_no_update);
        } else {
            versionView.setText(getString(R.string.changelog_version, versionName));
        }
        descriptionView.setText(description);

        // Read once here and captured by the click handler, so a later change in UpdateService is
        // not seen until the screen is created again.
        String downloadApkUrl = UpdateService.getInstance().getDownloadApkUrl();
        downloadButton.setEnabled(!TextUtils.isEmpty(downloadApkUrl));
        downloadButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadApkUrl));
            // resolveActivity returns null when no installed app can open the address, and
            // startActivity would then throw ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                displayToast(downloadApkUrl);
            }
        });
    }
}
