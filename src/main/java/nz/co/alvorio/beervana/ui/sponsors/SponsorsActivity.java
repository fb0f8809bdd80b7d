/*
 * Shows the Sponsors screen, drawer entry 3, by placing a SponsorsFragment in content_frame on
 * first creation only, so a recreated activity keeps its restored fragment.
 */
package nz.co.alvorio.beervana.ui.sponsors;

import android.os.Bundle;

import nz.co.alvorio.beervana.ui.base.BaseActivity;
import nz.co.alvorio.beervana2015.R;

public class SponsorsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Uses the framework fragment manager, so SponsorsFragment must be a framework
            // Fragment, not a support one.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, SponsorsFragment.newInstance()).commit();
        }
    }

    @Override
    protected int getNavigationItemId() {
        return 3;
    }
}
