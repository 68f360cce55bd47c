/*
 * Builds eight tabs in a ViewPager from a fixed fragment array and a title array. It rebuilds the
 * options menu on each page change, so the filter entry shows only on the first four tabs.
 * onPrepareOptionsMenu and filterShownTab both rely on the tab index: positions 0 to 3 must stay
 * lunch, dinner, snack and dessert, in that order, or the filter gets the wrong list. The filter
 * pick copies the shown tab's list into SingeltonPattern before starting FilterresultActivity.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * The start: the recipe tabs under a toolbar that holds the search field. Its menu opens the
 * screens that nothing else starts.
 */
public class MainActivity extends AppCompatActivity implements FragmentTwo.OnFragmentInteractionListener {
    /**
     * Kept as a field because the menu code and filterShownTab read its current item after
     * onCreate.
     */
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The order here is the tab order. The titles array is indexed by the same position, so it
        // needs at least as many entries as there are fragments.
        final Fragment[] fragments = {new LunchFragment(), new DinnerFragment(), new Snacks(),
                new Dessert(), new Sandwich(), new Appetizer(), new Bar(), new FragmentTwo()};
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Every tab stays alive, so a search narrows all four searchable lists at once.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, so the filter
        // item's visibility follows each swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The calorie filter is offered on the four tabs whose recipes have an ingredient type.
        menu.findItem(R.id.action_filter).setVisible(viewPager.getCurrentItem() < 4);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favourites:
                startActivity(new Intent(this, FavouriteActivity.class));
                return true;
            case R.id.action_bookmarks:
                startActivity(new Intent(this, BookmarkActivity.class));
                return true;
            case R.id.action_shopping_list:
                startActivity(new Intent(this, ShoppingListActivity.class));
                return true;
            case R.id.action_go_premium:
                startActivity(new Intent(this, GoPremiumActivity.class));
                return true;
            case R.id.action_filter:
                filterShownTab();
                return true;
        }
        // Ids not matched above go to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the shown tab's recipes, as its fragment stored them, and its ingredient type to the
     * calorie filter.
     */
    void filterShownTab() {
        SingeltonPattern sPattern = SingeltonPattern.getInstance();
        // The index is 0 to 3 here because the filter item is hidden on tabs 4 and up, so lists
        // and types are never overrun. Example: on the third tab, tab is 2, giving the snack items
        // and R.string.snack.
        int tab = viewPager.getCurrentItem();
        ArrayList<FoodItem>[] lists = new ArrayList[]{sPattern.getLunchItems(), sPattern.getDinnerItems(),
                sPattern.getSnackItems(), sPattern.getDesrtItems()};
        int[] types = {R.string.lunch, R.string.dinner, R.string.snack, R.string.dessert};
        // The tab's list object itself is handed over, not a copy. FilterresultActivity filters
        // the singleton's list, so both values are set before the activity starts.
        sPattern.setFilterArray(lists[tab]);
        sPattern.setIngredientType(getString(types[tab]));
        startActivity(new Intent(this, FilterresultActivity.class));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
