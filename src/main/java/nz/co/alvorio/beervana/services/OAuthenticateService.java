/*
 * Exchanges an OAuth code from the intent for an access token on the IntentService worker thread,
 * then saves the token and turns on sharing in the app preferences. The request URL is built from
 * string resources plus the code. The whole response body is read into memory, parsed as JSON, and
 * the token is taken from its nested response object. Any I/O or JSON failure is only printed, so
 * the preferences stay unchanged.
 */
package nz.co.alvorio.beervana.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana2015.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthenticateService extends IntentService {

    private String TAG = OAuthenticateService.class.getSimpleName();

    public OAuthenticateService() {
        super(OAuthenticateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Service started");
        BeervanaApplication application = (BeervanaApplication) getApplication();
        HttpURLConnection urlConnection = null;
        try{
            // If the extra is absent, code is null and string concatenation makes the URL end in
            // code=null.
            String code = intent.getStringExtra("extra_oauth_code");
            URL url = new URL(getString(R.string.untappd_authorize) + "?client_id=" +
                    getString(R.string.client_id) + "&client_secret=" +
                    getString(R.string.client_secret) + "&response_type=code" +
                    "&redirect_url=" + getString(R.string.base_url) + getString(R.string.untappd_callback) +
                    "&code=" + code
            );
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader stream = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(stream);
            StringBuilder stringBuilder = new StringBuilder();
            String string;
            // Lines are joined back with newlines so the JSON parser receives the full body.
            while ((string = reader.readLine()) != null) {
                stringBuilder.append(string).append("\n");
            }
            Log.d(TAG, "Response received");
            JSONObject response = new JSONObject(stringBuilder.toString());
            JSONObject responseBlob = response.getJSONObject("response");
            String token = responseBlob.getString("access_token");
            Log.d(TAG, "Token received");
            // Both values go in one editor, so they are applied together; apply writes to disk
            // asynchronously, so the service may finish before the write completes.
            application.getComponent().getPreferences().edit()
                    .putString(getString(R.string.oauth_token_key), token)
                    .putBoolean(getString(R.string.untappd_share_key), true)
                    .apply();

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
