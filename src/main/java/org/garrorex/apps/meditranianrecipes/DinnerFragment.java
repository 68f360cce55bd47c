/*
 * Shows a list of recipes read from a raw JSON resource, keeping entries whose ingredient type
 * contains "Noodle", and lets the user filter them through the search field in the activity's
 * toolbar. loadJSONFromAsset parses the resource, marks bookmarked recipes and stores the result
 * in the SingeltonPattern instance. The list builders then copy a stored list into a new adapter
 * and set it on the ListView. Typing in the search field starts a timer, and when it finishes
 * parseFragArr filters by keyword and swaps the adapter. In onResume the search and bookmarks
 * flags, the stored keyword and the saved scroll position decide how the list is rebuilt and
 * whether the search runs again.
 */
package org.garrorex.apps.meditranianrecipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for Dinner
 */

public class DinnerFragment extends Fragment implements BillingProcessor.IBillingHandler {

    /**
     * Bookmark store; each loaded recipe whose name matches a bookmark gets the "dislike" fav
     * mark.
     */
    DatabaseHandler2 db;
    int lv_position2 = 0;
    EditText searchView;
    TextWatcher searchWatcher;
    /**
     * Pending search delay; it is cancelled and replaced on every edit, so only the last text is
     * searched.
     */
    CountDownTimer cntr;
    /**
     * search becomes true once a delayed search has finished, and bookmarks becomes true when
     * loading finds any bookmarked recipe. Neither is set back to false in this class, and
     * onResume reads both.
     */
    Boolean search = false, bookmarks = false;
    DesertAdapter mAdapter;
    ArrayList<FoodItem> locList;
    String type;
    /**
     * Length in milliseconds of the search delay timer. It is not assigned in this class, so it
     * keeps the int default of 0 unless set from outside.
     */
    public int waitingTime;
    /**
     * Scroll position copied from the singleton in onResume and applied after a purchase.
     */
    int lv_position;
    BillingProcessor bp;
    SingeltonPattern sPattern;
    public DinnerFragment() {
    }

    ListView lv;
    /**
     * Counters shared by the copy loops. totalinArray is the growing extra loop bound and j is the
     * next source index, and each builder resets both before its loop.
     */
    int totalinArray, j;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // A new processor is made each time the view is built; this fragment receives its purchase
        // and error callbacks.
        bp = new BillingProcessor(getActivity(), "YOUR_LICENSE_KEY", this);
        db = new DatabaseHandler2(getContext());
        lv = (ListView)rootView.findViewById(R.id.listView);
        // Called for its side effect: it stores the dinner items in the singleton, and the next
        // lines read them.
        loadJSONFromAsset();
        sPattern = SingeltonPattern.getInstance();
        ArrayList<FoodItem> foodItems = sPattern.getDinnerItems();
        Log.d("foodItems", Integer.toString(foodItems.size()));
        lv = (ListView)rootView.findViewById(R.id.listView);
        ArrayList<FoodItem> foodItemsComplete = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        lv = (ListView)rootView.findViewById(R.id.listView);
        View view = getActivity().findViewById(R.id.toolbar);
        // The search field belongs to the activity's toolbar, not to this fragment's layout, and
        // it is only looked up when that view is a Toolbar.
        if (view instanceof Toolbar) {
            searchView = (EditText) view.findViewById(R.id.search_main_activity);
        }
        totalinArray = 1;
        j = 0;
        // The adapter is built over the empty list, which the loop below then fills.
        mAdapter = new DesertAdapter(getActivity(), foodItemsComplete);
        // Every third index past 0 raises the bound by one, so every item is copied. With 4 items,
        // i runs 0 to 6 and copies indices 0 to 3 in order.
        for (int i = 0; i < foodItems.size()+totalinArray; i++) {
            if (i % 3 == 0) {
                if (i>0) {
                    totalinArray++;
                }
            } else {
                foodItemsComplete.add(foodItems.get(j));
                j++;
            }
        }
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A click only asks the adapter to redraw.
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((DesertAdapter) arg0.getAdapter()).notifyDataSetChanged();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // attach a listener to check for changes in input

        searchView.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + editable.toString());
                // Each edit cancels the pending timer, so the search runs only after typing pauses
                // for the whole wait. If edits come 1 second apart and the wait is longer, only
                // the last text is searched.
                if (cntr != null) {
                    cntr.cancel();
                }
                String sText = editable.toString();
            // Counts down waitingTime milliseconds and logs every 3000 ms. sText is captured per
            // edit, so each timer searches the text of the edit that started it.
            cntr = new CountDownTimer(waitingTime, 3000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("TIME", "seconds remaining: " + millisUntilFinished / 1000);
                }
                public void onFinish() {
                    Log.d("FINISHED", "DONE");
                    // parseFragArr fills locList and already sets an adapter with the scroll state
                    // kept; the next lines then set another new adapter over locList.
                    parseFragArr(sText);
                    mAdapter = new DesertAdapter(getActivity(), locList);
                    lv = (ListView)rootView.findViewById(R.id.listView);
                    lv.setAdapter(mAdapter);
                    // Marks that a search has run, so onResume repeats it.
                    search = true;
                }
            };
               cntr.start();
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Each view adds its own watcher to the activity's search field
        searchView.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }
    /**
     * Replaces the list's adapter with one over the items of array.
     */
    public void setadapter(ArrayList<FoodItem> array) {
        // Uses the same copy loop as onCreateView. The new adapter is set without keeping the
        // scroll state, and the mAdapter field is left unchanged.
        ArrayList<FoodItem> foodItemsComplete = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(array.size()));
        totalinArray = 1;
        j = 0;
        DesertAdapter adapter = new DesertAdapter(getActivity(), foodItemsComplete);
        for (int i = 0; i < array.size()+totalinArray; i++) {
            if (i % 3 == 0) {
                if (i>0) {
                    totalinArray++;
                }
            } else {
                foodItemsComplete.add(array.get(j));
                j++;
            }
        }
        lv.setAdapter(adapter);
    }
    /**
     * Returns a new empty list on each call.
     */
    private ArrayList<FoodItem> GetFoodItems() {
        ArrayList<FoodItem> foodItems = new ArrayList<FoodItem>();
        return foodItems;
    }
    /**
     * Reads the whole raw resource and keeps entries whose "Ingredient Type" contains "Noodle". It
     * marks bookmarked ones and stores the list as the singleton's dinner items before returning
     * it. If reading fails it returns null and leaves the singleton unchanged. A JSONException
     * stops parsing, and the items built so far are still stored and returned.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;
        ArrayList<FoodItem> foodItems=new ArrayList<FoodItem>();
        sPattern = SingeltonPattern.getInstance();

        try {
            InputStream is = getResources().openRawResource(R.raw.southeren);
            // available() is taken as the full length and a single read fills the buffer, so the
            // whole resource is expected to arrive in one read.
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
            JSONArray m_jArry = obj.getJSONArray("Southern");
            for (int j = 0; j < m_jArry.length(); j++) {
                JSONObject jo_inside = m_jArry.getJSONObject(j);
                if (jo_inside.getString("Ingredient Type").contains("Noodle")) {
                    FoodItem item = new FoodItem();
                    String ingredients = jo_inside.getString("Ingredients");
                    // Splits on LF or CRLF, so "a\r\nb\nc" gives three lines.
                    String[] lines = ingredients.split("\\r?\\n");
                    item.setIngredientsArray(lines);
                    item.setRecipename(jo_inside.getString("Recipe Name"));
                    item.setIngredients(jo_inside.getString("Ingredients"));
                    item.setMethod(jo_inside.getString("Method"));
                    item.setIngredientType(jo_inside.getString("Ingredient Type"));
                    item.setMealType(jo_inside.getString("Meal Type"));
                    item.setFoodType(jo_inside.getString("Food Type"));
                    item.setServings(jo_inside.getString("No. of Servings"));
                    item.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                    item.setNutriInfo(jo_inside.getString("Nutritional Information"));
                item.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                    // Bookmarks are fetched again for every kept entry. A match sets the "dislike"
                    // mark and the bookmarks flag that onResume checks.
                    List<favouriteobject> fav_recipes = db.getAllBookmarks();
                    if (!(fav_recipes == null)) {
                        for (int k = 0; k < fav_recipes.size(); k++) {
                            String recName = fav_recipes.get(k).getRecipeName();
                            String s = jo_inside.getString("Recipe Name");
                            // Matches when the bookmark name is the recipe name, ignoring case in
                            // the default locale.
                            if (recName.toLowerCase(Locale.getDefault()).equals(s.toString().toLowerCase(Locale.getDefault()))) {
                                item.setFav("dislike");
                                bookmarks = true;
                            }
                        }
                    }
                    // The RecipeName string is only logged here.
                    String name = getResources().getString(R.string.RecipeName);
                    Log.d("recipeName", name);
                    foodItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sPattern.setDinnerItems(foodItems);
        return foodItems;
    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Rebuilds from the dinner items last stored by loadJSONFromAsset, then scrolls to
        // lv_position, the position read in the last onResume.
        ArrayList<FoodItem> foodItems = sPattern.getDinnerItems();
        ArrayList<FoodItem> foodItemsComplete = new ArrayList<FoodItem>();
        totalinArray = 1;
        j = 0;
        mAdapter = new DesertAdapter(getActivity(), foodItemsComplete);
        for (int i = 0; i < foodItems.size() + totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    totalinArray++;
                }
            } else {
                foodItemsComplete.add(foodItems.get(j));
                j++;
            }
        }
        lv.setAdapter(mAdapter);
        lv.setSelection(lv_position);
    }


    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("error code :", String.valueOf(errorCode));
        // For error code 102 or 103 it starts a purchase of the stirfry_inapp product again; other
        // codes are only logged.
        if(errorCode == 102 || errorCode == 103){
            bp.purchase(null, "stirfry_inapp");
        }
    }

    @Override
    public void onBillingInitialized() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Filters the raw resource by keyword, ignoring case in the default locale. An entry is kept
     * when its "Ingredient Type" contains both the R.string.dinner text and "Noodle", and its
     * ingredients or recipe name contain the keyword. With keyword "rice", a recipe named "Fried
     * Rice Noodles" is kept, and an empty keyword matches every such entry. The results go to
     * locList, and a new adapter replaces the old one.
     */
    public void parseFragArr(String keyword) {
        // Remember the search term so onResume can run the search again
        type = keyword;
        // A new list is made on each call, so earlier results are dropped rather than added to.
        locList = new ArrayList<FoodItem>();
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
            JSONArray m_jArry = obj.getJSONArray("Southern");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                if (jo_inside.getString("Ingredient Type").contains(getResources().getString(R.string.dinner))) {
                        if (jo_inside.getString("Ingredients").toLowerCase(Locale.getDefault()).contains(keyword.toString().toLowerCase(Locale.getDefault())) ||
                                jo_inside.getString("Recipe Name").toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault())))  {
                            if (jo_inside.getString("Ingredient Type").contains("Noodle")) {
                                FoodItem item = new FoodItem();
                                String ingredients = jo_inside.getString("Ingredients");
                                String[] lines = ingredients.split("\\r?\\n");
                                item.setIngredientsArray(lines);
                                item.setRecipename(jo_inside.getString("Recipe Name"));
                                item.setIngredients(jo_inside.getString("Ingredients"));
                                item.setMethod(jo_inside.getString("Method"));
                                item.setIngredientType(jo_inside.getString("Ingredient Type"));
                                item.setMealType(jo_inside.getString("Meal Type"));
                                item.setFoodType(jo_inside.getString("Food Type"));
                                item.setServings(jo_inside.getString("No. of Servings"));
                                item.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                                item.setNutriInfo(jo_inside.getString("Nutritional Information"));
                                item.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                                // Bookmarks are marked as in loadJSONFromAsset, but the bookmarks
                                // flag is not set here.
                                List<favouriteobject> fav_recipes = db.getAllBookmarks();
                                if (!(fav_recipes == null)) {
                                    for (int k = 0; k < fav_recipes.size(); k++) {
                                        String recName = fav_recipes.get(k).getRecipeName();
                                        String s = jo_inside.getString("Recipe Name");
                                        if (recName.toLowerCase(Locale.getDefault()).equals(s.toString().toLowerCase(Locale.getDefault()))) {
                                            item.setFav("dislike");
                                        }
                                    }
                                }

                                locList.add(item);
                            }
                    }
                }
            }
            DesertAdapter adapter = new DesertAdapter(getActivity(), locList);
            // Saving the ListView state before swapping the adapter and restoring it after keeps
            // the scroll position across the change.
            Parcelable state = lv.onSaveInstanceState();
            lv.setAdapter(adapter);
            lv.onRestoreInstanceState(state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads recipes, rebuilds the list with the copy loop while keeping the scroll state, and
     * hides the soft keyboard.
     */
    public void refreshAdapter() {
        sPattern = SingeltonPattern.getInstance();
        loadJSONFromAsset();
        // Each loadJSONFromAsset call sets the dinner items. This second call's result is also
        // stored as the singleton's food items, and the list is built from those.
        sPattern.setFoodItems(loadJSONFromAsset());
        ArrayList<FoodItem> foodItems = sPattern.getFoodItems();
        ArrayList<FoodItem> foodItemsComplete = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        totalinArray = 1;
        j = 0;
        DesertAdapter adapter = new DesertAdapter(getActivity(), foodItemsComplete);
        for (int i = 0; i < foodItems.size() + totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    totalinArray++;
                }
            } else {
                foodItemsComplete.add(foodItems.get(j));
                j++;
            }
        }
        Parcelable state = lv.onSaveInstanceState();
        lv.setAdapter(adapter);
        lv.onRestoreInstanceState(state);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    @Override
    public void onResume() {
      lv_position = SingeltonPattern.getInstance().getScrollPosition();
        // Every combination of the two flags refreshes the list first. When a search has run it is
        // repeated, using the stored keyword if bookmarks were found and the current search field
        // text otherwise.
        if (!bookmarks && !search) {
            refreshAdapter();
        }
        else if (bookmarks && search) {
            refreshAdapter();
            String query = type;
            parseFragArr(query);
        }
        else if (bookmarks && !search) {
            refreshAdapter();
        }
        else if (!bookmarks && search) {
            refreshAdapter();
            String query = searchView.getText().toString();
            parseFragArr(query);
        }
        else if (lv_position != 0){
            refreshAdapter();
        }
        super.onResume();
    }
    /**
     * Hides the keyboard for the window of whichever view has focus in the given activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }
}
