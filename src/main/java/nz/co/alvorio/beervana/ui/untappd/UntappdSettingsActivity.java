/*
 * Settings screen for sharing to Untappd, with one switch and a help text that contains a link.
 * The switch mirrors a boolean preference. Turned on without a stored OAuth token, it starts
 * UntappdAuthActivity with request code 1000 and snaps back off, and a RESULT_OK for that request
 * turns it on again. The listener is detached and reattached around each setChecked made in code,
 * so those changes do not re-enter onCheckedChanged.
 */
package nz.co.alvorio.beervana.ui.untappd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.regex.Pattern;

import nz.co.alvorio.beervana.BeervanaApplication;
import nz.co.alvorio.beervana.ui.base.BaseActivity;
import nz.co.alvorio.beervana2015.R;

public class UntappdSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch shareSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mainView = (FrameLayout) findViewById(R.id.content_frame);

        // With a non-null root, the two-argument inflate attaches the layout to the content_frame
        // view found after super.onCreate.
        getLayoutInflater().inflate(R.layout.activity_untappd_settings, mainView);

        shareSwitch = (Switch) findViewById(R.id.untappd_share_switch);

        SharedPreferences prefs = ((BeervanaApplication) getApplication()).getComponent().getPreferences();

        boolean enabled = prefs.getBoolean(getString(R.string.untappd_share_key), false);
        shareSwitch.setChecked(enabled);
        // The listener is added after the initial setChecked, so restoring the saved value does
        // not run onCheckedChanged.
        shareSwitch.setOnCheckedChangeListener(this);

        final TextView textView = (TextView) findViewById(R.id.deregister_text);

        linkify(textView, "Untappd website", getString(R.string.untappd_connections_url));
    }

    public static void linkify(TextView view, String linkText, String url) {
        FixedUrlTransformFilter filter = new FixedUrlTransformFilter(url);
        // linkText is compiled as a regular expression, so every match in the view's text becomes
        // a link, and the filter replaces each match's address with url.
        Linkify.addLinks(view, Pattern.compile(linkText), null, null, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1000 && resultCode == RESULT_OK) {
            // The token may still be on its way: the service that stores it turns sharing on
            shareSwitch.setOnCheckedChangeListener(null);
            shareSwitch.setChecked(true);
            shareSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected int getNavigationItemId() {
        return 4;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = ((BeervanaApplication) getApplication()).getComponent().getPreferences();

        // With a token, the switch only records the choice; without one, turning it off does
        // nothing.
        if(prefs.contains(getString(R.string.oauth_token_key))) {
            prefs.edit().putBoolean(getString(R.string.untappd_share_key), isChecked).apply();
        } else if(isChecked) {
            // Not yet authorised: start the auth flow and keep the switch off until it succeeds
            Intent intent = new Intent(this, UntappdAuthActivity.class);
            startActivityForResult(intent, 1000);
            // Detaching stops setChecked(false) from calling this method again.
            shareSwitch.setOnCheckedChangeListener(null);
            shareSwitch.setChecked(false);
            shareSwitch.setOnCheckedChangeListener(this);
        }
    }
}
