/*
 * Provides the frame shared by the drawer screens. onCreate inflates activity_base, fills the left
 * drawer from navigation_items and checks the entry that the subclass reports. A tap on an entry
 * starts that entry's activity. Subclasses call super.onCreate first and then place their content
 * in content_frame. Positions 1 to 4 map to screens, and position 0 opens nothing.
 */
package nz.co.alvorio.beervana.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import nz.co.alvorio.beervana.ui.browse.BrowseActivity;
import nz.co.alvorio.beervana.ui.profile.ProfileActivity;
import nz.co.alvorio.beervana.ui.sponsors.SponsorsActivity;
import nz.co.alvorio.beervana.ui.untappd.UntappdSettingsActivity;
import nz.co.alvorio.beervana2015.R;

/**
 * A screen of the navigation drawer: its content goes into R.id.content_frame.
 */
public abstract class BaseActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate; onItemClick needs it to close the drawer.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.navigation_items)));
        // Highlights the subclass's position, e.g. 1 for BrowseActivity, so the drawer shows where
        // the user is.
        drawerList.setItemChecked(getNavigationItemId(), true);
        drawerList.setOnItemClickListener(this);
    }

    /**
     * @return This screen's drawer entry: 1 Breweries, 2 My drinks, 3 Sponsors, 4 Untappd.
     */
    protected abstract int getNavigationItemId();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the drawer first, so it also closes for position 0, which then returns.
        drawerLayout.closeDrawers();
        Class<?> screen;
        switch (position) {
            case 1:
                screen = BrowseActivity.class;
                break;
            case 2:
                screen = ProfileActivity.class;
                break;
            case 3:
                screen = SponsorsActivity.class;
                break;
            case 4:
                screen = UntappdSettingsActivity.class;
                break;
            default:  /* the festival's name */
                return;
        }
        // Tapping the current screen's own entry, e.g. position 2 on ProfileActivity, only closes
        // the drawer. Any other entry starts a new activity on top of this one without finishing
        // it.
        if (position != getNavigationItemId()) {
            startActivity(new Intent(this, screen));
        }
    }
}
