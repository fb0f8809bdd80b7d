/*
 * Watches the pages of the sign-in web view for the OAuth callback. While no token is stored, a
 * finished page whose URL starts with the callback address plus "?code=" has its code sent to
 * OAuthenticateService. Navigating to any scheme other than http or https ends the flow: the
 * system handles the URL, and the activity reports RESULT_OK and closes.
 */
package nz.co.alvorio.beervana.ui.untappd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.services.OAuthenticateService;
import nz.co.alvorio.beervana2015.R;

class AuthWebViewClient extends WebViewClient {

    /**
     * The hosting auth activity supplies resources, preferences and service start-up, and is the
     * screen this client closes.
     */
    final UntappdAuthActivity activity;

    AuthWebViewClient(UntappdAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(UntappdAuthActivity.TAG, "onPageFinished with url: " + url);

        // Only exchange the code when no token has been stored yet
        SharedPreferences preferences = ((BeervanaApplication) activity.getApplication()).getComponent().getPreferences();
        if (!preferences.contains(activity.getString(R.string.oauth_token_key))) {
            // The callback URL carries the authorization code
            if (url.startsWith(activity.getString(R.string.base_url) + activity.getString(R.string.untappd_callback) + "?code=")) {
                Uri uri = Uri.parse(url);
                String authorizationCode = uri.getQueryParameter("code");
                Log.d(UntappdAuthActivity.TAG, "Authorization code received");

                Intent intent = new Intent(activity, OAuthenticateService.class);
                intent.putExtra("extra_oauth_code", authorizationCode);

                // The exchange runs in the service; this client neither waits for it nor stores
                // the token itself.
                activity.startService(intent);
            }
        }

    }

    // Non-web URLs are handed to the system and the auth screen is closed
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // Returning false lets the WebView load web pages itself.
            return false;
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.untappd_success_message, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
            // The result is set before finish so that the activity that started this one for a
            // result receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        }
    }
}
