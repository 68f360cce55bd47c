/*
 * Drives the favourites and bookmarks screens over bookmarks made with MainActivityTest.bookmark
 * and reads their grids through the grid helper. Favourites lists bookmarks in the order made, and
 * a heart tap removes one from both the store and the grid. The cart_txt panel shows only when the
 * grid is empty. Bookmarks shows the same rows or that panel.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndBookmarksTest {

    /**
     * Each grid item is cast to FoodItem, so both screens' adapters must hold recipes.
     */
    static List<String> grid(android.app.Activity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.grid_view)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FoodItem) adapter.getItem(i)).getRecipename());
        }
        return names;
    }

    @Test
    public void favouritesShowTheBookmarksAndTheirHeartRemovesOne() {
        MainActivityTest.bookmark("Greek Salad", "Beef Kofta");
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        GridView grid = (GridView) favourites.findViewById(R.id.grid_view);
        assertEquals(Arrays.asList("Greek Salad", "Beef Kofta"), grid(favourites));
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.cart_txt).getVisibility());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.fav_img).performClick();
        // The removal is checked only after the main looper runs a second of posted work, so it
        // need not happen inside the click itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Beef Kofta"), MainActivityTest.bookmarks());
        assertEquals(Arrays.asList("Beef Kofta"), grid(favourites));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.fav_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(), grid(favourites));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.cart_txt).getVisibility());

        // A fresh adapter holding a single separator item checks that clicking that row starts an
        // ACTION_VIEW intent.
        FavouriteAdapter withSeparator = new FavouriteAdapter(favourites, new ArrayList<FoodItem>());
        withSeparator.addSeparatorItem(new FoodItem());
        withSeparator.getView(0, null, grid).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(favourites).getNextStartedActivity().getAction());
    }

    @Test
    public void bookmarksShowTheBookmarkedRecipesOrTheEmptyPanel() {
        BookmarkActivity empty = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cart_txt).getVisibility());

        MainActivityTest.bookmark("Shrimp Saganaki", "Date Bar");
        // A new activity is built after bookmarking, since the earlier one read the empty store
        // when it started.
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals(View.INVISIBLE, bookmarks.findViewById(R.id.cart_txt).getVisibility());
        assertEquals(Arrays.asList("Shrimp Saganaki", "Date Bar"), grid(bookmarks));
    }
}
