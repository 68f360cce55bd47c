/*
 * Checks the shopping-list path from a recipe screen: Main2Activity adding a recipe's ingredient
 * lines to the DatabaseHandler table, ShoppingListActivity showing and deleting rows, its back
 * press reopening the recipe, and receiver registration across resumes. Rows are seeded and read
 * straight through DatabaseHandler. The recipe is reached through MainActivityTest's start and
 * tap, so each intent is the one a card tap makes.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * Flattens each row to "line / recipe" in getAllContacts order, so assertions check both
     * columns and the order.
     */
    static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (ShoppingItem item : new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllContacts()) {
            rows.add(item.getShoppingItem() + " / " + item.getRecipeRefrence());
        }
        return rows;
    }

    static void addRow(String line, String recipe) {
        ShoppingItem item = new ShoppingItem();
        item.setShoppingItem(line);
        item.setRecipeRefrence(recipe);
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addContact(item);
    }

    static Main2Activity openOrzoPilaf() {
        // Dinner row 0 is the free Orzo Pilaf, so the recipe opens unlocked with add_to_list
        // shown.
        Intent intent = MainActivityTest.tap(MainActivityTest.start(), DinnerFragment.class, 0);
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    @Test
    public void addsTheIngredientLinesThatAreNotOnTheListYet() {
        // One of the four lines is already stored, so the toast counts 3 and the table ends with
        // four rows, the seeded one first, not five.
        addRow("1 cup orzo", "Orzo Pilaf");
        Main2Activity recipe = openOrzoPilaf();
        assertEquals("Orzo Pilaf", MainActivityTest.text(recipe.getWindow().getDecorView(), R.id.recipe_name));

        recipe.findViewById(R.id.add_to_list).performClick();

        assertEquals("3 added to the shopping list", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1 cup orzo / Orzo Pilaf", "2 cups vegetable stock / Orzo Pilaf",
                "1 lemon, zested / Orzo Pilaf", "2 tbsp butter / Orzo Pilaf"), rows());
    }

    @Test
    public void listShowsRowsDeletesTheTappedOneAndBackReturnsToTheRecipe() {
        Main2Activity recipe = openOrzoPilaf();
        recipe.findViewById(R.id.add_to_list).performClick();
        recipe.findViewById(R.id.open_shopping_list).performClick();
        // Opening the list finishes the recipe screen, so the back press later starts it anew.
        assertTrue(recipe.isFinishing());
        Intent opened = shadowOf(recipe).getNextStartedActivity();

        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class, opened).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView);
        assertEquals(4, lv.getAdapter().getCount());
        // cart_txt is the empty panel, hidden while rows exist.
        assertEquals(View.GONE, list.findViewById(R.id.cart_txt).getVisibility());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("2 cups vegetable stock", MainActivityTest.text(row, R.id.shopping_item));

        // The row is deleted from the table and the same adapter's count drops from 4 to 3 without
        // the list being rebuilt.
        row.findViewById(R.id.delete_item).performClick();
        assertEquals(Arrays.asList("1 cup orzo / Orzo Pilaf", "1 lemon, zested / Orzo Pilaf", "2 tbsp butter / Orzo Pilaf"), rows());
        assertEquals(3, lv.getAdapter().getCount());

        list.onBackPressed();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), back.getComponent().getClassName());
        assertEquals("Orzo Pilaf", ((FoodItem) back.getSerializableExtra("recipie")).getRecipename());
        assertEquals("NO", back.getStringExtra("prim"));
    }

    @Test
    public void emptyListShowsTheEmptyPanel() {
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();

        assertEquals(View.VISIBLE, list.findViewById(R.id.cart_txt).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void eachResumeLeavesOneRefreshReceiver() {
        // Setup plus two more resumes make three in all, so a count of 1 shows each earlier
        // resume's receiver was removed.
        Robolectric.buildActivity(ShoppingListActivity.class).setup().pause().resume().pause().resume();

        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
