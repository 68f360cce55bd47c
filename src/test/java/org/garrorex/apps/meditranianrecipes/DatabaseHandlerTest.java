/*
 * Checks DatabaseHandler under Robolectric. Shopping rows are found by their item text and updated
 * and deleted by id. Favourites are deleted one at a time. onUpgrade from old versions 1 to 4
 * empties both tables, while version 5 throws.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void shoppingRowsAndFavourites() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        ShoppingListTest.addRow("1 onion", "Stuffed Peppers");
        ShoppingListTest.addRow("4 red peppers", "Stuffed Peppers");
        assertEquals(2, db.getContactsCount());

        ShoppingItem onion = db.getRecipeName("1 onion").get(0);
        assertEquals("Stuffed Peppers", onion.getRecipeRefrence());
        // getRecipeName matches the item text, not the recipe reference, so looking up the
        // recipe's name finds nothing.
        assertTrue(db.getRecipeName("Stuffed Peppers").isEmpty());

        onion.setShoppingItem("2 onions");
        // updateContact returns the number of rows changed: 1 for the onion's id, and 0 for id 99,
        // which no row has.
        assertEquals(1, db.updateContact(onion));
        ShoppingItem missing = new ShoppingItem();
        missing.set_id("99");
        assertEquals(0, db.updateContact(missing));

        db.deleteContact(db.getRecipeName("4 red peppers").get(0));
        assertEquals(Arrays.asList("2 onions / Stuffed Peppers"), ShoppingListTest.rows());

        MainActivityTest.bookmark("Date Bar", "Quince Jelly");
        db.deleteFavourite(db.getAllFavourite().get(0));
        assertEquals(Arrays.asList("Quince Jelly"), MainActivityTest.bookmarks());
    }

    @Test
    public void upgradeFromVersionsOneToFourRebuildsBothTablesAndAnyOtherThrows() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Rows are added again on each pass, so every old version is tested against filled tables.
        for (int version = 1; version <= 4; version++) {
            ShoppingListTest.addRow("1 lemon", "Grilled Sardines");
            MainActivityTest.bookmark("Grilled Sardines");
            db.onUpgrade(db.getWritableDatabase(), version, 5);
            assertEquals(0, db.getContactsCount());
            assertTrue(db.getAllFavourite().isEmpty());
        }
        try {
            db.onUpgrade(db.getWritableDatabase(), 5, 6);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
