/*
 * Opens Untappd's sign-in page in a full-screen WebView. The URL carries client_id,
 * response_type=code and a redirect_url built from base_url plus untappd_callback, all read from
 * string resources.
 */
package nz.co.alvorio.beervana.ui.untappd;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import nz.co.alvorio.beervana2015.R;

/**
 * Untappd's sign-in page; AuthWebViewClient takes the code it hands out and closes the screen.
 */
public class UntappdAuthActivity extends Activity {

    public static final String TAG = UntappdAuthActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before loadUrl, so the client sees the very first navigation and any redirect.
        webView.setWebViewClient(new AuthWebViewClient(this));
        setContentView(webView);
        // The query values are appended without URL encoding, so those string resources must
        // already be valid in a URL.
        webView.loadUrl(getString(R.string.untappd_authenticate) + "?client_id=" + getString(R.string.client_id)
                + "&response_type=code&redirect_url=" + getString(R.string.base_url) + getString(R.string.untappd_callback));
    }
}
