/*
 * Opens the calorie filter from the first tab and checks its plus and minus steps and its filter
 * method, reading results straight from MoviesAdapter's foodItems. filter keeps a recipe when the
 * budget is "All recipies" or equals its calories text. It must also pass the type check: the type
 * is null or contains the recipe's ingredient type.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterresultActivityTest {

    static List<String> names(List<FoodItem> items) {
        List<String> names = new ArrayList<String>();
        for (FoodItem item : items) {
            names.add(item.getRecipename());
        }
        return names;
    }

    static FilterresultActivity openFilterOnVegetableTab() {
        MainActivity main = MainActivityTest.start();
        // The singleton keeps the last step between screens, so both values are reset to the first
        // step before the filter opens.
        SingeltonPattern.getInstance().setCaloriesBudgetIndex(0);
        SingeltonPattern.getInstance().setMaxCalorie("All recipies");
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The intent MainActivity started is replayed to build FilterresultActivity, as the system
        // would after the menu tap.
        return Robolectric.buildActivity(FilterresultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void plusAndMinusStepThroughTheCalorieBudgets() {
        FilterresultActivity filter = openFilterOnVegetableTab();
        RecyclerView results = (RecyclerView) filter.findViewById(R.id.recyclerView);
        assertEquals("All recipies", MainActivityTest.text(filter.getWindow().getDecorView(), R.id.caloriesfilter));
        assertEquals(3, results.getAdapter().getItemCount());

        filter.findViewById(R.id.increasecalories).performClick();
        assertEquals("200", MainActivityTest.text(filter.getWindow().getDecorView(), R.id.caloriesfilter));
        assertEquals(Arrays.asList("Greek Salad"), names(((MoviesAdapter) results.getAdapter()).foodItems));

        filter.findViewById(R.id.increasecalories).performClick();
        // Two more presses step twice past "200"; the minus press then steps back one, to "300".
        filter.findViewById(R.id.increasecalories).performClick();
        assertEquals(Arrays.asList("Eggplant Moussaka"), names(((MoviesAdapter) results.getAdapter()).foodItems));

        filter.findViewById(R.id.decreasesecalories).performClick();
        assertEquals("300", MainActivityTest.text(filter.getWindow().getDecorView(), R.id.caloriesfilter));
        assertEquals(Arrays.asList("Stuffed Peppers"), names(((MoviesAdapter) results.getAdapter()).foodItems));
    }

    @Test
    public void filterMatchesTheBudgetExactlyAndTheTypeAsPartOfTheChosenOne() {
        FilterresultActivity filter = openFilterOnVegetableTab();
        // Lunch and snack recipes together, so a budget can match across both tabs' lists. Storing
        // this list in the singleton makes filter read it instead of the tab's list.
        ArrayList<FoodItem> mixed = new ArrayList<FoodItem>(SingeltonPattern.getInstance().getLunchItems());
        mixed.addAll(SingeltonPattern.getInstance().getSnackItems());
        SingeltonPattern.getInstance().setFilterArray(mixed);

        assertEquals(Arrays.asList("Stuffed Peppers", "Eggplant Moussaka", "Greek Salad"), names(filter.filter("All recipies", "Vegetable", null)));
        assertEquals(Arrays.asList("Stuffed Peppers"), names(filter.filter("300", "Vegetable", null)));
        // Budgets are compared whole: "30" is a prefix of "300" but matches nothing.
        assertEquals(Arrays.asList(), names(filter.filter("30", "Vegetable", null)));
        assertEquals(Arrays.asList("Beef Kofta", "Moroccan Tagine"), names(filter.filter("500", "Vegetable, Beef", null)));
        // with no ingredient type chosen, every type passes
        assertEquals(names(mixed), names(filter.filter("All recipies", null, null)));
        assertEquals(Arrays.asList("Beef Kofta", "Moroccan Tagine"), names(filter.filter("500", null, null)));
    }
}
