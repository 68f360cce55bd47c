package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static List<String> names(MainActivity activity, int tab) {
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(tab)
                .getView().findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FoodItem) adapter.getItem(i)).getRecipename());
        }
        return names;
    }

    @Test
    public void startShowsEachTabsOwnRecipes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Stuffed Peppers", "Eggplant Moussaka", "Greek Salad"), names(activity, 0));
        assertEquals(Arrays.asList("Orzo Pilaf", "Lemon Linguine"), names(activity, 1));
    }
}
