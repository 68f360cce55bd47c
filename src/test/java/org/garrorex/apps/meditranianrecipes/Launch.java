/*
 * Prints a text picture of the start screen: the toolbar title and search hint, the tab titles,
 * then one line per recipe in the first tab's list with its meal type, food type, calories and any
 * lock or bookmark mark.
 */
package org.garrorex.apps.meditranianrecipes;

import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts MainActivity as the system would and prints what the
 * screen shows. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // setup runs the create, start and resume steps, so the tabs and the first list are built
        // as on a real launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.search_main_activity);
        System.out.println("[toolbar] " + activity.getTitle() + " | search: " + search.getHint());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("[tabs]");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A star marks the selected tab.
            titles.append(i == tabs.getSelectedTabPosition() ? " *" : " ").append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        // The first fragment the manager holds is read as the shown tab's list.
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FoodItem item = (FoodItem) list.getAdapter().getItem(i);
            // locked reflects premState only, not whether the product is bought; bookmarked means
            // fav is "dislike". The constants come first in equals, so a null field prints neither
            // mark.
            System.out.println("[row] " + item.getRecipename() + " | " + item.getMealType() + " | "
                    + item.getFoodType() + " | " + item.getCaloriesBudget() + " kcal"
                    + ("YES".equals(item.getPremState()) ? " | locked" : "")
                    + ("dislike".equals(item.getFav()) ? " | bookmarked" : ""));
        }
    }
}
