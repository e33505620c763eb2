/*
 * Hosts a WebView created in code as the fragment's whole view, set up by WebViewUtil and loaded
 * through PoweroneInfoActivity's loader with a PoweroneJSInterface over the poid and host
 * arguments that newInstance stores. The WebView lives only as long as the fragment's view and is
 * destroyed in onDestroyView.
 */
package zenmeto.cn.xiaohui.powerone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zenmeto.cn.xiaohui.cloudaccount.siteaccount.PoweroneInfoActivity;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

/**
 * The bundled PowerONE page as a fragment, with the same "PoweroneJS" bridge as
 * PoweroneInfoActivity, built from the "poid" and "host" arguments.
 */
public class PoweroneFragment extends Fragment {
    private WebView webView;

    public static PoweroneFragment newInstance(String poid, String host) {
        Bundle args = new Bundle();
        args.putString("poid", poid);
        args.putString("host", host);
        PoweroneFragment fragment = new PoweroneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebViewUtil.initWebView(webView);
        // Without arguments an empty Bundle is used, so the bridge gets null poid and host instead
        // of the fragment failing here.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        PoweroneInfoActivity.loadPowerONEInfoWebView(webView, new PoweroneJSInterface(args.getString("poid"), args.getString("host")));
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field keeps the destroyed WebView from being used again or held by the
            // fragment after its view is gone.
            webView = null;
        }
        super.onDestroyView();
    }
}
