package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ListView list(MainActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                return (ListView) fragment.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The recipe names that a tab lists, with " *" after each bookmarked one. */
    static List<String> names(MainActivity activity, Class<? extends Fragment> tab) {
        ListAdapter adapter = list(activity, tab).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FoodItem item = (FoodItem) adapter.getItem(i);
            names.add(item.getRecipename() + (item.getFav().equals("dislike") ? " *" : ""));
        }
        return names;
    }

    static void bookmark(String... recipes) {
        DatabaseHandler2 db = new DatabaseHandler2(RuntimeEnvironment.getApplication());
        for (String recipe : recipes) {
            favouriteobject bookmark = new favouriteobject();
            bookmark.setRecipeName(recipe);
            db.addBookmark(bookmark);
        }
    }

    static void search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_main_activity)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsEachTabsOwnRecipes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Stuffed Peppers", "Eggplant Moussaka", "Greek Salad"), names(activity, LunchFragment.class));
        assertEquals(Arrays.asList("Orzo Pilaf", "Lemon Linguine"), names(activity, DinnerFragment.class));
    }

    @Test
    public void tabWithABookmarkStillListsItsRecipes() {
        bookmark("Beef Kofta", "Grilled Sardines");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume();

        assertEquals(Arrays.asList("Beef Kofta *", "Moroccan Tagine"), names(controller.get(), Snacks.class));
        assertEquals(Arrays.asList("Grilled Sardines *", "Shrimp Saganaki"), names(controller.get(), Dessert.class));
    }

    @Test
    public void searchInTabWithABookmarkSurvivesReturn() {
        bookmark("Lemon Linguine", "Grilled Sardines");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        search(controller.get(), "in");
        controller.pause().resume();

        assertEquals(Arrays.asList("Lemon Linguine *"), names(controller.get(), DinnerFragment.class));
        assertEquals(Arrays.asList("Grilled Sardines *"), names(controller.get(), Dessert.class));
    }

    @Test
    public void parfaitAndJellyRowsOfAOneRecipeList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<FoodItem> one = new ArrayList<FoodItem>(SingeltonPattern.getInstance().getSandwichItems().subList(0, 1));
        SandwichAdapter adapter = new SandwichAdapter(activity, one);

        adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(1, adapter.getCount());
    }
}
