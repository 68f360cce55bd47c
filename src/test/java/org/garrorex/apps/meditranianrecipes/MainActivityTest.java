/*
 * Drives MainActivity under Robolectric and checks what its tabs list, what its menu, cards,
 * search box and filter start, and how bookmarks and a premium purchase change the cards. Static
 * helpers find a tab's ListView by fragment class, read its adapter into name strings, seed
 * bookmarks through DatabaseHandler2, type into the search box and tap cards; ShoppingListTest
 * reuses start, tap and text. Bookmarks are written before start() so the lists built at start can
 * show them. Purchase state lives in BillingProcessor's static set, so the @After method clears
 * the one product a test may mark bought.
 */
package org.garrorex.apps.meditranianrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matches the exact fragment class among those the support manager holds, so a subclass does
     * not match. The fragment's view must already exist, since getView is dereferenced. A wrong
     * class throws AssertionError naming it rather than returning null.
     */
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
        // Reads items from the adapter rather than from laid-out rows, so rows the ListView has
        // not drawn still count, and so do ad rows.
        ListAdapter adapter = list(activity, tab).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FoodItem item = (FoodItem) adapter.getItem(i);
            // The bookmark test sees fav become "dislike" after the heart adds a bookmark and
            // "like" after it removes one, so "dislike" is the bookmarked state.
            names.add(item.getRecipename() + (item.getFav().equals("dislike") ? " *" : ""));
        }
        return names;
    }

    /**
     * Names are stored as given, case included, on the test application's database; call this
     * before start() so the activity is built with them.
     */
    static void bookmark(String... recipes) {
        DatabaseHandler2 db = new DatabaseHandler2(RuntimeEnvironment.getApplication());
        for (String recipe : recipes) {
            favouriteobject bookmark = new favouriteobject();
            bookmark.setRecipeName(recipe);
            db.addBookmark(bookmark);
        }
    }

    /**
     * setText fires the box's text watchers; idling the main looper afterwards runs anything they
     * posted before the lists are read.
     */
    static void search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_main_activity)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the tabs and their fragments
     * exist when get returns.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Also works on the ad slot, because NativeExpressAdView extends TextView and sets its text to
     * "Ad".
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a recipe card of a tab and returns the intent that the tap started. */
    static Intent tap(MainActivity activity, Class<? extends Fragment> tab, int row) {
        ListView list = list(activity, tab);
        // A tap within a second of the last accepted one is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Builds a new row view with getView and clicks it, so no layout pass of the ListView is
        // needed.
        list.getAdapter().getView(row, null, list).performClick();
        // Pops the oldest started intent not yet read; it is null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits, a bounded time, for Picasso to deliver an image into the view. */
    static void waitForImage(ImageView view) throws InterruptedException {
        // Up to 200 rounds of a 10 ms real sleep plus 250 ms of looper time, about 2 s of wall
        // time and 50 s of looper time, before the assertion fails. The sleep lets background
        // loading progress, and idleFor runs the main-thread delivery.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(view.getDrawable());
    }

    @After
    public void unpaid() {
        // The purchased set is static and shared by every processor and every later test in the
        // JVM, so a product marked bought would leak without this reset.
        BillingProcessor.setPurchased("stirfry_inapp", false);
    }

    @Test
    public void startShowsEachTabsOwnRecipes() {
        MainActivity activity = start();

        // The search box is looked up inside the toolbar, so this fails if it is moved out of it.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).findViewById(R.id.search_main_activity));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Pager indices follow this order: the filter test's 2 is Beef and 4 is Parfait.
        assertEquals(Arrays.asList("Vegetable", "Noodle", "Beef", "Seafood", "Parfait", "Jelly", "Bar", "Breakfast"), titles);
        assertEquals(Arrays.asList("Stuffed Peppers", "Eggplant Moussaka", "Greek Salad"), names(activity, LunchFragment.class));
        assertEquals(Arrays.asList("Orzo Pilaf", "Lemon Linguine"), names(activity, DinnerFragment.class));
    }

    @Test
    public void menuOpensTheScreensThatNothingElseStarts() {
        MainActivity activity = start();
        // Parallel arrays: item i must start screen i, so keep them in step when adding a menu
        // entry.
        int[] items = {R.id.action_favourites, R.id.action_bookmarks, R.id.action_shopping_list, R.id.action_go_premium};
        Class<?>[] screens = {FavouriteActivity.class, BookmarkActivity.class, ShoppingListActivity.class, GoPremiumActivity.class};

        for (int i = 0; i < items.length; i++) {
            // Each click's intent is read at once, so the next iteration sees only its own.
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void categoryCardsShowCaloriesLockAndHeart() throws InterruptedException {
        MainActivity activity = start();
        ListView list = list(activity, LunchFragment.class);
        // Row 0 is a free recipe and row 1 a premium one.
        View free = list.getAdapter().getView(0, null, list);
        View premium = list.getAdapter().getView(1, null, list);

        assertEquals("Stuffed Peppers", text(free, R.id.titletext));
        assertEquals("300", text(free, R.id.cal));
        // The free card's lock is INVISIBLE, not GONE, so it still takes layout space.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.lockback).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.lockback).getVisibility());
        // Both the heart and the recipe picture load asynchronously, so each is awaited before its
        // drawable is checked.
        waitForImage((ImageView) free.findViewById(R.id.add_fav));
        waitForImage((ImageView) free.findViewById(R.id.recipieimage));
    }

    @Test
    public void parfaitAndJellyPutAnAdAfterEveryTwoRecipesAndBarListsItsOwn() {
        MainActivity activity = start();
        ListView parfait = list(activity, Sandwich.class);

        // The ad row holds a copy of the first recipe.
        assertEquals(Arrays.asList("Fig Parfait", "Berry Parfait", "Fig Parfait", "Pistachio Parfait"), names(activity, Sandwich.class));
        assertEquals(Arrays.asList("Pomegranate Jelly", "Orange Blossom Jelly", "Pomegranate Jelly", "Quince Jelly"), names(activity, Appetizer.class));
        // Index 2 is the first row after two recipes, and its view type is 1.
        assertEquals(1, parfait.getAdapter().getItemViewType(2));
        assertEquals("Ad", text(parfait.getAdapter().getView(2, null, parfait), R.id.adView));
        // Row 1 still renders as a recipe card with its title, so the ad starts at index 2, not 1.
        assertEquals("Berry Parfait", text(parfait.getAdapter().getView(1, null, parfait), R.id.titletext));
        assertEquals(Arrays.asList("Sesame Bar", "Date Bar"), names(activity, Bar.class));
    }

    @Test
    public void searchNarrowsTheFourListsIgnoringCaseAndEmptyShowsThemWhole() {
        MainActivity activity = start();

        // Mixed-case "oLIVE" matches two Lunch recipes and none in the other three lists, so the
        // match ignores case and Lunch keeps its order.
        search(activity, "oLIVE");
        assertEquals(Arrays.asList("Stuffed Peppers", "Greek Salad"), names(activity, LunchFragment.class));
        assertEquals(Arrays.asList(), names(activity, DinnerFragment.class));
        assertEquals(Arrays.asList(), names(activity, Snacks.class));
        assertEquals(Arrays.asList(), names(activity, Dessert.class));

        // An empty query restores every list to its full length: 3, 2, 2 and 2.
        search(activity, "");
        assertEquals(3, names(activity, LunchFragment.class).size());
        assertEquals(2, names(activity, DinnerFragment.class).size());
        assertEquals(2, names(activity, Snacks.class).size());
        assertEquals(2, names(activity, Dessert.class).size());
    }

    @Test
    public void tappingACardOpensTheRecipe() {
        // Dinner row 0 is Orzo Pilaf, a free recipe, so prim is "NO".
        Intent intent = tap(start(), DinnerFragment.class, 0);

        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Orzo Pilaf", ((FoodItem) intent.getSerializableExtra("recipie")).getRecipename());
        assertEquals("NO", intent.getStringExtra("prim"));
    }

    @Test
    public void premiumRecipeStaysLockedUntilBought() {
        MainActivity activity = start();
        // Lunch row 1 is the locked card; unpaid, the intent carries prim "YES".
        Intent locked = tap(activity, LunchFragment.class, 1);
        assertEquals("YES", locked.getStringExtra("prim"));
        // The tap's own intent starts Main2Activity, so the pair is checked as a user reaches it.
        Main2Activity recipe = Robolectric.buildActivity(Main2Activity.class, locked).setup().get();
        assertEquals(View.GONE, recipe.findViewById(R.id.recipe_details).getVisibility());
        assertEquals(View.GONE, recipe.findViewById(R.id.add_to_list).getVisibility());
        recipe.findViewById(R.id.go_premium).performClick();
        assertEquals(GoPremiumActivity.class.getName(), shadowOf(recipe).getNextStartedActivity().getComponent().getClassName());

        // The set is shared by every processor, so the already-running activity sees the purchase
        // on its next tap without being rebuilt.
        BillingProcessor.setPurchased("stirfry_inapp", true);
        Intent bought = tap(activity, LunchFragment.class, 1);
        assertEquals("NO", bought.getStringExtra("prim"));
        recipe = Robolectric.buildActivity(Main2Activity.class, bought).setup().get();
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.recipe_details).getVisibility());
        assertEquals(View.GONE, recipe.findViewById(R.id.go_premium).getVisibility());
    }

    @Test
    public void heartBookmarksAndThenRemovesEveryBookmarkOfThatNameInAnyCase() {
        // Two spellings of one name plus another recipe: the heart must drop both Stuffed Peppers
        // rows and keep Greek Salad.
        bookmark("stuffed peppers", "STUFFED PEPPERS", "Greek Salad");
        MainActivity activity = start();
        ListView list = list(activity, LunchFragment.class);
        assertEquals(Arrays.asList("Stuffed Peppers *", "Eggplant Moussaka", "Greek Salad *"), names(activity, LunchFragment.class));

        // The row view is rebuilt from the adapter for each click, so the click acts on the item's
        // current fav value.
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_fav).performClick();
        assertEquals(Arrays.asList("Greek Salad"), bookmarks());
        assertEquals("like", ((FoodItem) list.getAdapter().getItem(0)).getFav());

        list.getAdapter().getView(0, null, list).findViewById(R.id.add_fav).performClick();
        // The re-added bookmark uses the card's own casing and comes after Greek Salad in
        // getAllBookmarks order.
        assertEquals(Arrays.asList("Greek Salad", "Stuffed Peppers"), bookmarks());
        assertEquals("dislike", ((FoodItem) list.getAdapter().getItem(0)).getFav());
    }

    /**
     * Opens a new handler on the same application database and keeps getAllBookmarks order.
     */
    static List<String> bookmarks() {
        List<String> names = new ArrayList<String>();
        for (favouriteobject bookmark : new DatabaseHandler2(RuntimeEnvironment.getApplication()).getAllBookmarks()) {
            names.add(bookmark.getRecipeName());
        }
        return names;
    }

    @Test
    public void filterHandsTheShownTabToTheCalorieFilterOnTheFourCategoryTabsOnly() {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Index 2 is the Beef tab in the title order checked by the first test.
        pager.setCurrentItem(2);
        shadowOf(activity).clickMenuItem(R.id.action_filter);

        assertEquals(FilterresultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Beef", SingeltonPattern.getInstance().getIngredientType());
        // assertEquals compares with equals, so equal contents pass even if the lists are
        // different objects.
        assertEquals(SingeltonPattern.getInstance().getSnackItems(), SingeltonPattern.getInstance().getFilterArray());

        // Index 4 is Parfait, outside the four category tabs; the looper is idled so the page
        // change runs before the menu is checked.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_filter).isVisible());
    }

    @Test
    public void breakfastShowsTenRowsAndItsAddLabelOpensAddMeal() {
        MainActivity activity = start();
        // Index 7 assumes the manager holds fragments in tab order, Breakfast being the eighth
        // tab.
        Fragment breakfast = activity.getSupportFragmentManager().getFragments().get(7);
        LinearLayout rows = (LinearLayout) breakfast.getView().findViewById(R.id.breakfastitems);
        assertEquals(10, rows.getChildCount());
        RelativeLayout row = (RelativeLayout) rows.getChildAt(0);
        assertTrue(row.getChildAt(0).getBottom() > 0);
        // The second child must start exactly where the first ends, and the first must have been
        // laid out with a bottom above zero.
        assertEquals(row.getChildAt(0).getBottom(), row.getChildAt(1).getTop());

        breakfast.getView().findViewById(R.id.breakfastadd).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMeal.class.getName(), intent.getComponent().getClassName());
        // Only checks that AddMeal sets up from the intent without throwing.
        assertNotNull(Robolectric.buildActivity(AddMeal.class, intent).setup().get().getWindow().getDecorView());
    }

    @Test
    public void tabWithABookmarkStillListsItsRecipes() {
        bookmark("Beef Kofta", "Grilled Sardines");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming runs the resume path again while bookmarks exist, the case this
        // test guards.
        controller.pause().resume();

        assertEquals(Arrays.asList("Beef Kofta *", "Moroccan Tagine"), names(controller.get(), Snacks.class));
        assertEquals(Arrays.asList("Grilled Sardines *", "Shrimp Saganaki"), names(controller.get(), Dessert.class));
    }

    @Test
    public void searchInTabWithABookmarkSurvivesReturn() {
        bookmark("Lemon Linguine", "Grilled Sardines");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        search(controller.get(), "in");
        // The query is typed before the pause; after resume the lists must still be narrowed and
        // still show the stars.
        controller.pause().resume();

        assertEquals(Arrays.asList("Lemon Linguine *"), names(controller.get(), DinnerFragment.class));
        assertEquals(Arrays.asList("Grilled Sardines *"), names(controller.get(), Dessert.class));
    }

    @Test
    public void parfaitAndJellyRowsOfAOneRecipeList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-item copy of the sandwich items, so the adapter gets its own list and the
        // singleton's list is left unchanged.
        ArrayList<FoodItem> one = new ArrayList<FoodItem>(SingeltonPattern.getInstance().getSandwichItems().subList(0, 1));
        SandwichAdapter adapter = new SandwichAdapter(activity, one);

        // With a single recipe there is none after which to place an ad; getView of row 0 must not
        // throw and the count stays 1.
        adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(1, adapter.getCount());
    }
}
