/*
 * Shows a screen of tappable images and opens a web page for the one tapped. Once the view exists,
 * the fragment registers itself as the one click listener for twelve image views. On a click it
 * maps the view id to a fixed address and hands that address to whatever app handles ACTION_VIEW.
 * It keeps no state between clicks.
 */
package nz.co.alvorio.beervana.ui.sponsors;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.co.alvorio.beervana2015.R;

public class SponsorsFragment extends Fragment implements View.OnClickListener {

    /**
     * No arguments bundle is set, so the result is the same as calling the constructor and needs
     * no setup before it is added.
     */
    public static SponsorsFragment newInstance() {
        SponsorsFragment fragment = new SponsorsFragment();
        return fragment;
    }

    /**
     * This stays public and without parameters because the framework re-creates fragments through
     * this constructor when it restores them.
     */
    public SponsorsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here as well would give it a parent too early.
        return inflater.inflate(R.layout.fragment_sponsors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id registered here has its own case in onClick, so each image opens a page. An
        // image added to the layout needs both a line here and a case there.
        view.findViewById(R.id.img_anz).setOnClickListener(this);
        view.findViewById(R.id.img_black_rock).setOnClickListener(this);
        view.findViewById(R.id.img_cq).setOnClickListener(this);
        view.findViewById(R.id.img_cryer_malt).setOnClickListener(this);
        view.findViewById(R.id.img_gazley_jeep).setOnClickListener(this);
        view.findViewById(R.id.img_liquor_land).setOnClickListener(this);
        view.findViewById(R.id.img_nz_hops).setOnClickListener(this);
        view.findViewById(R.id.img_alvorio).setOnClickListener(this);
        view.findViewById(R.id.img_lion).setOnClickListener(this);
        view.findViewById(R.id.img_wcc).setOnClickListener(this);
        view.findViewById(R.id.img_us_embassy).setOnClickListener(this);
        view.findViewById(R.id.img_visy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id only, so an id without a case falls through the switch and the
        // click does nothing.
        switch(v.getId()) {
            case R.id.img_alvorio:
                openUrl("http://www.energy-retailer.example/");
                break;
            case R.id.img_liquor_land:
                openUrl("http://www.liquorland.co.nz/craftbeer.aspx");
                break;
            case R.id.img_nz_hops:
                openUrl("http://www.nzhops.co.nz/");
                break;
            case R.id.img_black_rock:
                openUrl("https://www.facebook.com/pages/Black-Rock-Home-Brewing/520598411309621?fref=ts");
               break;
            case R.id.img_cryer_malt:
                openUrl("http://www.cryermalt.co.nz/");
               break;
            case R.id.img_anz:
                openUrl("http://www.anz.co.nz/");
               break;
            case R.id.img_cq:
                openUrl("http://www.hotelwellington.co.nz/");
                break;
            case R.id.img_gazley_jeep:
                openUrl("http://www.gazley.com/");
                break;
            case R.id.img_lion:
                openUrl("http://www.lionco.com/");
                break;
            case R.id.img_wcc:
                openUrl("http://wellington.govt.nz/");
                break;
            case R.id.img_us_embassy:
                openUrl("http://newzealand.usembassy.gov/");
                break;
            case R.id.img_visy:
                openUrl("http://www.visy.com.au/");
                break;
        }
    }

    private void openUrl(String url) {
        // An implicit ACTION_VIEW intent lets the system choose the app that shows the page.
        // Calling startActivity on the fragment requires it to be attached to an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
