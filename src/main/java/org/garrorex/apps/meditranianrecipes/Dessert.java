/*
 * Shows a list of recipes read from a raw JSON resource, keeping only entries whose ingredient
 * type contains "Seafood" and marking the bookmarked ones, and lets the user narrow the list by
 * typing in the activity's toolbar search field. onCreateView sets up billing, the database and
 * the search watcher, then refreshAdapter loads the JSON into the shared SingeltonPattern and
 * fills the ListView. Each edit restarts a CountDownTimer. When the timer finishes, parseFragArr
 * rereads the JSON, applies the dessert, name and Seafood filters, and swaps in a new adapter. The
 * search and bookmarks flags tell onResume whether to reload the full list or rerun the search,
 * and the billing callbacks rebuild the list after a purchase.
 */
package org.garrorex.apps.meditranianrecipes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the BillingProcessor's handler, so purchase and error callbacks
 * arrive on this instance.
 */
public class Dessert extends android.support.v4.app.Fragment implements BillingProcessor.IBillingHandler {

    /**
     * This is the adapter built in onProductPurchased, and it is also the one onResume can
     * reattach.
     */
    DesertAdapter mAdapter;


    EditText searchView;
    /**
     * The watcher is kept so that onDestroyView can remove this exact instance from the shared
     * search field.
     */
    TextWatcher searchWatcher;


    DatabaseHandler2 db;
    SingeltonPattern sPattern;
    ArrayList<FoodItem> locList;
    /**
     * The pending search timer; a new keystroke cancels it before a replacement starts.
     */
    CountDownTimer cntr;
    /**
     * The delay in milliseconds between the last edit and the search run in onFinish.
     */
    public int waitingTime;
    /**
     * The scroll position taken from SingeltonPattern in onResume and applied by
     * onProductPurchased.
     */
    int lv_position;
    int foodIndex;
    /**
     * Together with foodIndex, these are working counters for the list-building loops, and each
     * loop resets both before it starts.
     */
    int totalinArray;
    int lv_position2 = 0;
    /**
     * This is set once a timed search has finished, and with bookmarks it picks the branch taken
     * in onResume.
     */
    Boolean search = false;
    /**
     * This is set when loadJSONFromAsset finds a recipe whose name matches a stored bookmark.
     */
    Boolean bookmarks = false;

    String type;
    BroadcastReceiver br;

    BillingProcessor bp;

    ListView lv;

    public Dessert() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Passing this as the handler makes the billing callbacks below fire on this fragment.
        bp = new BillingProcessor(getActivity(), base64EncodedPublicKey, this);
        final View rootView = inflater.inflate(
                R.layout.fragment_one, container, false);
        // The database must exist before loadJSONFromAsset runs below, because that method queries
        // db.getAllBookmarks for every matching recipe.
        db = new DatabaseHandler2(getContext());




        lv = (ListView) rootView.findViewById(R.id.listView);

        // This fills SingeltonPattern's dessert list, which the next lines read back; the returned
        // list is not used here.
        loadJSONFromAsset();

        sPattern = SingeltonPattern.getInstance();

        final ArrayList<FoodItem> fragItems = sPattern.getDesrtItems();

        final ArrayList<FoodItem> fragArr = new ArrayList<>();

        // The one-element arrays, here and in adapterBox, let the anonymous timer below replace
        // the list view and adapter, since captured locals must be effectively final.
        final ListView[] listView = {(ListView) rootView.findViewById(R.id.listView)};




        View outerView = getActivity().findViewById(R.id.toolbar);
        // searchView is assigned only when the toolbar found in the activity is a Toolbar.
        if (outerView instanceof android.support.v7.widget.Toolbar) {
            searchView = (EditText) outerView.findViewById(R.id.search_main_activity);

        }

        Log.d("foodItemsbreak", Integer.toString(fragItems.size()));
        totalinArray = 1;
        foodIndex = 0;


        final DesertAdapter[] adapterBox = {new DesertAdapter(getActivity(), fragArr)};

        // Only indices not divisible by 3 take an item, and foodIndex counts just those; each
        // skipped index past 0 raises the bound, so every item is kept in order.
        for (int i = 0; (i < fragItems.size() + totalinArray); i++) {
            if (i % 3 != 0) {
                fragArr.add(fragItems.get(foodIndex));
                foodIndex++;
            } else if (i > 0) {
                totalinArray++;
            }
        }
        // The adapter set here is replaced by refreshAdapter at the end of onCreateView.
        listView[0].setAdapter(adapterBox[0]);

        listView[0].setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        searchView.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                // Restart the delay so the search runs only after typing pauses
                if (cntr != null) {
                    cntr.cancel();
                }
                final String string = s.toString();
                // waitingTime sets when onFinish fires; the 3000 ms interval only drives the log
                // line in onTick.
                cntr = new CountDownTimer(waitingTime, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.d("TIME", "seconds remaining: " + millisUntilFinished / 1000);

                    }

                    @Override
                    public void onFinish() {
                        Log.d("FINISHED", "DONE");
                        // parseFragArr already sets an adapter on lv from locList; the lines after
                        // it set a second adapter over the same locList on the list view with the
                        // same id.
                        parseFragArr(string);

                        adapterBox[0] = new DesertAdapter(getActivity(), locList);
                        listView[0] = (ListView) rootView.findViewById(R.id.listView);
                        listView[0].setAdapter(adapterBox[0]);

                        search = true;
                    }
                };
                cntr.start();



            }
        });

        // This replaces the adapter set above with one built from a fresh load and keeps the
        // list's scroll state.
        refreshAdapter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Each view adds its own watcher to the activity's search field
        searchView.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }


    /**
     * Shows the given items in lv using the same slot layout as the other list builders; fooditems
     * must not be null, since its size is read at once.
     */
    public void setadapter(ArrayList<FoodItem> fooditems) {

        ArrayList<FoodItem> fragArr;

        fragArr = new ArrayList<>();
        Log.d("foodItemsbreak", Integer.toString(fooditems.size()));
        totalinArray = 1;
        foodIndex = 0;

        DesertAdapter adapter = new DesertAdapter(getActivity(), fragArr);

        // With 4 items the bound starts at 5. i = 1 and 2 add items 0 and 1, i = 3 raises the
        // bound to 6, i = 4 and 5 add items 2 and 3, and i = 6 ends the loop, so fragArr holds all
        // 4.
        for (int i = 0; (i < fooditems.size() + totalinArray); i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    totalinArray++;
                }
            } else {
                fragArr.add(fooditems.get(foodIndex));
                foodIndex++;
            }

        }

        lv.setAdapter(adapter);
    }

    private ArrayList<FoodItem> GetFoodItems() {
        ArrayList<FoodItem> foodlist = new ArrayList<>();

        return foodlist;
    }

    /**
     * Reads the whole raw resource, keeps the entries of the Southern array whose Ingredient Type
     * contains Seafood, and turns each into a FoodItem. It returns null if the resource can't be
     * read, and on a JSON error it returns whatever was collected before the error.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {

        ArrayList<FoodItem> foodItems = new ArrayList<>();
        sPattern = SingeltonPattern.getInstance();


        String json = null;
        try {

            InputStream is = getResources().openRawResource(R.raw.southeren);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }


        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("Southern");

            for (int i = 0; i < array.length(); i++) {
                JSONObject recipe = array.getJSONObject(i);

                if (recipe.getString("Ingredient Type").contains("Seafood")) {

                    FoodItem item = new FoodItem();

                    String ingredient1 = recipe.getString("Ingredients");

                    // Splits on LF or CRLF line breaks, giving one array entry per ingredient
                    // line.
                    String[] ing = ingredient1.split("\\r?\\n");

                    item.setIngredientsArray(ing);

                    item.setRecipename(recipe.getString("Recipe Name"));
                    item.setIngredients(recipe.getString("Ingredients"));
                    item.setMethod(recipe.getString("Method"));
                    item.setIngredientType(recipe.getString("Ingredient Type"));
                    item.setMealType(recipe.getString("Meal Type"));
                    item.setFoodType(recipe.getString("Food Type"));
                    item.setServings(recipe.getString("No. of Servings"));
                    item.setCaloriesBudget(recipe.getString("Calorie Budget"));
                    item.setNutriInfo(recipe.getString("Nutritional Information"));
                    // The key for the premium field is itself read from the string resource
                    // premStat.
                    item.setPremState(recipe.getString(getResources().getString(R.string.premStat)));

                    // The bookmark list is read from the database once for each matching recipe,
                    // and a null result leaves the item unmarked.
                    ArrayList<favouriteobject> bookmarkList = db.getAllBookmarks();

                    if (bookmarkList != null) {
                        for (int g = 0; g < bookmarkList.size(); g++) {
                            // The names are compared ignoring case in the default locale.
                            if (bookmarkList.get(g).getRecipeName().toLowerCase(Locale.getDefault())
                                    .equals(recipe.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                item.setFav("dislike");
                                bookmarks = true;
                            }
                        }
                    }

                    String thisString = getResources().getString(R.string.RecipeName);

                    Log.d("recipeName", thisString);

                    foodItems.add(item);

                }

                // This runs on every pass with the same list object, so the singleton holds
                // foodItems as it grows; when the array is empty it is never called.
                sPattern.setDesrtItems(foodItems);

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return foodItems;

    }


    /**
     * After a purchase, rebuilds the list from the singleton's dessert items into mAdapter and
     * then jumps to lv_position.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        ArrayList<FoodItem> fragItems = sPattern.getDesrtItems();

        ArrayList<FoodItem> fragArr;

        fragArr = new ArrayList<>();

        totalinArray = 1;
        foodIndex = 0;

        mAdapter = new DesertAdapter(getActivity(), fragArr);

        // Same layout as in setadapter: slots 0, 3, 6 and so on are skipped, and the bound
        // stretches so all of fragItems lands in fragArr in order.
        for (int i = 0; (i < fragItems.size() + totalinArray); i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    totalinArray++;

                }
            } else {
                fragArr.add(fragItems.get(foodIndex));
                foodIndex++;
            }

        }

        lv.setAdapter(mAdapter);
        lv.setSelection(lv_position);

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        Log.d("error code :", String.valueOf(errorCode));
        // For error code 102 or 103 a purchase of stirfry_inapp is started again, while any other
        // code is only logged.
        if ((errorCode == 102) || (errorCode == 103)) {
            bp.purchase(null, "stirfry_inapp");
        }

    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp gets the first chance to handle the result, and only results it does not claim reach
        // the fragment's default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Rereads the JSON resource on every call, builds locList from the entries that match the
     * search text, and shows it in lv.
     */
    public void parseFragArr(String text) {
        // Remember the search term so onResume can run the search again
        type = text;
        locList = new ArrayList<>();


        String json = null;
        try {

            InputStream is = getResources().openRawResource(R.raw.southeren);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }

        try {

            sPattern = SingeltonPattern.getInstance();

            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("Southern");


            for (int i = 0; i < array.length(); i++) {
                JSONObject recipe = array.getJSONObject(i);
                // Because any string contains the empty string, an empty search text keeps every
                // recipe that passes the two type tests.
                String recipeType = recipe.getString("Ingredient Type");


                // A recipe must pass all three tests: dessert type, name match and Seafood.
                if (recipeType.contains(getResources().getString(R.string.dessert)) && recipe.getString("Recipe Name").toLowerCase(Locale.getDefault())
                        .contains(text.toLowerCase(Locale.getDefault())) && recipe.getString("Ingredient Type").contains("Seafood")            ) {

                    FoodItem item = new FoodItem();

                    String ingredient1 = recipe.getString("Ingredients");

                    String[] ing = ingredient1.split("\\r?\\n");

                    item.setIngredientsArray(ing);

                    item.setRecipename(recipe.getString("Recipe Name"));
                    item.setIngredients(recipe.getString("Ingredients"));
                    item.setMethod(recipe.getString("Method"));
                    item.setIngredientType(recipe.getString("Ingredient Type"));
                    item.setMealType(recipe.getString("Meal Type"));
                    item.setFoodType(recipe.getString("Food Type"));
                    item.setServings(recipe.getString("No. of Servings"));
                    item.setCaloriesBudget(recipe.getString("Calorie Budget"));
                    item.setNutriInfo(recipe.getString("Nutritional Information"));
                    item.setPremState(recipe.getString(getResources().getString(R.string.premStat)));

                    ArrayList<favouriteobject> bookmarkList = db.getAllBookmarks();

                    if (bookmarkList != null) {
                        for (int g = 0; g < bookmarkList.size(); g++) {
                            // Unlike in loadJSONFromAsset, a match here marks the item but leaves
                            // the bookmarks flag unchanged.
                            if (bookmarkList.get(g).getRecipeName().toLowerCase(Locale.getDefault())
                                    .equals(recipe.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                item.setFav("dislike");

                            }

                        }
                    }


                    locList.add(item);

                }

            }

            // The list state is saved and restored around setAdapter so that swapping in the new
            // adapter keeps the scroll position instead of returning to the top.
            DesertAdapter adapter = new DesertAdapter(getActivity(), locList);

            // Save ListView state
            Parcelable state = lv.onSaveInstanceState();

            lv.setAdapter(adapter);

            // Restore previous state (including selected item index and scroll position)
            lv.onRestoreInstanceState(state);

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * Reloads the JSON, publishes the result through setFoodItems, and shows it in lv with the
     * same slot layout while keeping the scroll state.
     */
    public void refreshAdapter() {
        sPattern = SingeltonPattern.getInstance();
        // loadJSONFromAsset runs twice here; only the second call's list is kept, though each call
        // also stores its list through setDesrtItems when the array is not empty.
        loadJSONFromAsset();
        ArrayList<FoodItem> fooditems = loadJSONFromAsset();
        sPattern.setFoodItems(fooditems);

        ArrayList<FoodItem> fragItems;

        fragItems = sPattern.getFoodItems();

        ArrayList<FoodItem> fragArr = new ArrayList<>();
        Log.d("foodItemsbreak", Integer.toString(fragItems.size()));
        totalinArray = 1;
        foodIndex = 0;

        DesertAdapter adapter = new DesertAdapter(getActivity(), fragArr);


        // Slots 0, 3, 6 and so on are skipped while the bound stretches, so fragArr ends up
        // holding all of fragItems in order. An empty fragItems ends at i = 0.
        for (int i = 0; (i < fragItems.size() + totalinArray); i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    totalinArray++;
                }
            } else {
                fragArr.add(fragItems.get(foodIndex));
                foodIndex++;
            }

        }

        // Save ListView state
        Parcelable state = lv.onSaveInstanceState();

        lv.setAdapter(adapter);

        // Restore previous state (including selected item index and scroll position)
        lv.onRestoreInstanceState(state);

        // Asks the activity's window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onResume() {


        // lv_position is read only here and is used later by onProductPurchased.
        lv_position = SingeltonPattern.getInstance().getScrollPosition();

        // The bookmarks and search flags decide whether to reload everything or rerun a search.
        if ((bookmarks == false) && (search == false)) {
            refreshAdapter();

        } else if ((bookmarks == true) && (search == true)) {
            parseFragArr(type);

        } else if ((bookmarks == true) && (search == false)) {
            refreshAdapter();

        } else if ((bookmarks == false) && (search == true)) {
            // This branch searches with the live text of the toolbar field, while the branch with
            // both flags set reuses the stored type.
            String wordToFind = searchView.getText().toString();
            parseFragArr(wordToFind);

        } else if (lv_position != 0) {
            // Save ListView state
            Parcelable state = lv.onSaveInstanceState();

            lv.setAdapter(mAdapter);

            // Restore previous state (including selected item index and scroll position)
            lv.onRestoreInstanceState(state);

        }
        super.onResume();

    }

    /**
     * Hides the soft keyboard for the window of the view that currently has focus in the given
     * activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


}
