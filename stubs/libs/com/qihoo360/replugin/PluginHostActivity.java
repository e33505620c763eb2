package com.qihoo360.replugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the RePlugin host library (com.qihoo360.replugin): the screen a started plug-in activity
 * opens in. Plug-in code can't be loaded here, so it shows empty, naming the plug-in and its activity.
 */
public class PluginHostActivity extends Activity {
    public static final String EXTRA_PLUGIN = "replugin.plugin";
    public static final String EXTRA_ACTIVITY = "replugin.activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setText(getIntent().getStringExtra(EXTRA_PLUGIN) + "\n" + getIntent().getStringExtra(EXTRA_ACTIVITY));
        setContentView(label);
    }
}
