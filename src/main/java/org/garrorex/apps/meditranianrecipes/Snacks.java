/*
 * Shows recipe entries from a bundled JSON resource in a list, with a delayed search driven by a
 * text field in the activity's toolbar and callbacks for in-app billing. onCreateView loads
 * entries whose ingredient type contains "Beef" into a shared singleton, copies them into an
 * adapter with a loop that skips every third index, and attaches a text watcher whose countdown
 * timer runs parseFragArr once typing stops. loadJSONFromAsset and parseFragArr both read the same
 * raw resource, build FoodItem objects, and mark those whose recipe names match a bookmark from
 * the database. Two flags, search and bookmarks, record what has happened so far, and onResume
 * uses them to choose between reloading the full list and repeating the search. The billing
 * callbacks rebuild the list after a purchase and pass activity results to the billing processor
 * first.
 */
package org.garrorex.apps.meditranianrecipes;

import android.app.Activity;
import android.content.BroadcastReceiver;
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

public class Snacks extends Fragment implements BillingProcessor.IBillingHandler{
    BillingProcessor bp;
    BroadcastReceiver br;
    /**
     * Pending search timer; each edit cancels it and starts a new one, so only the last edit's
     * timer reaches onFinish.
     */
    CountDownTimer cntr;
    DatabaseHandler2 db;
    /**
     * Read index into the source list, shared by every spreading loop and reset to 0 before each
     * one.
     */
    int j;
    ArrayList<FoodItem> locList;
    ListView lv;
    /**
     * Scroll position read from the singleton in onResume and restored by onProductPurchased.
     */
    int lv_position;
    DesertAdapter mAdapter;
    SingeltonPattern sPattern;
    EditText searchView;
    TextWatcher searchWatcher;
    /**
     * Loop bound offset for the spreading loops; it starts at 1 and grows by one at each multiple
     * of 3 past 0.
     */
    int totalinArray;
    /**
     * Last search term, kept so onResume can run the same search again.
     */
    String type;
    /**
     * Delay in milliseconds between the last edit and the search; it stays 0 unless something
     * assigns it.
     */
    public int waitingTime;
    int lv_position2 = 0;
    /**
     * Set once a delayed search has finished; nothing here sets it back to false.
     */
    Boolean search = false;
    /**
     * Set when any loaded entry matches a bookmark; nothing here clears it, so it stays true for
     * the fragment's life.
     */
    Boolean bookmarks = false;

    public Snacks() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        this.bp = new BillingProcessor(getActivity(), "YOUR_LICENSE_KEY", this);
        // The database must exist before loadJSONFromAsset, because loading reads the bookmarks to
        // mark entries.
        this.db = new DatabaseHandler2(getContext());
        this.lv = (ListView) rootView.findViewById(R.id.listView);
        // Fills the singleton's snack list, which the next lines read, so this call must come
        // first.
        loadJSONFromAsset();
        this.sPattern = SingeltonPattern.getInstance();
        final ArrayList<FoodItem> foodItems = this.sPattern.getSnackItems();
        final ListView[] lv = {(ListView) rootView.findViewById(R.id.listView)};
        ArrayList foodItemsbreak = new ArrayList();
        View barview = getActivity().findViewById(R.id.toolbar);
        if (barview instanceof Toolbar) {
            // The search field lives in the activity's toolbar, not in this fragment's layout, so
            // it is shared by every view this fragment creates.
            this.searchView = (EditText) barview
                    .findViewById(R.id.search_main_activity);
        }
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        this.totalinArray = 1;
        this.j = 0;
        // The adapter receives foodItemsbreak before the loop below fills it.
        // Held in one-element arrays so the timer's onFinish can replace the adapter and list
        // view, since a local captured by an anonymous class cannot be reassigned.
        final DesertAdapter[] mAdapter = {new DesertAdapter(getActivity(), foodItemsbreak)};
        // Trace for 4 items: the bound starts at 5, i=1 and i=2 add items 0 and 1, i=3 raises the
        // bound to 6, i=4 and i=5 add items 2 and 3, and the loop stops at i=6 with all four items
        // in their original order.
        for (int i = 0; i < foodItems.size() + this.totalinArray; i++) {
            // Indices divisible by 3 add nothing and, past 0, raise the bound by one, and j only
            // advances on the others, so every item is taken in order.
            if (i % 3 == 0) {
                if (i > 0) {
                    this.totalinArray++;
                }
            } else {
                foodItemsbreak.add(foodItems.get(this.j));
                this.j++;
            }
        }
        lv[0].setAdapter(mAdapter[0]);
        lv[0].setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The watcher is kept in a field so onDestroyView can remove this exact instance.
        this.searchView.addTextChangedListener(searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                if (Snacks.this.cntr != null) {
                    Snacks.this.cntr.cancel();
                }
                final String sText = s.toString();
                // Run the search only once the timer finishes after the last edit
                Snacks.this.cntr = new CountDownTimer(Snacks.this.waitingTime, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Logs the remaining whole seconds every 3000 ms while the delay runs.
                        Log.d("TIME", "seconds remaining: " + (millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        Log.d("FINISHED", "DONE");
                        // parseFragArr already puts a locList adapter on the field list view; the
                        // next lines then put a second adapter over the same list on the view
                        // looked up again by id.
                        Snacks.this.parseFragArr(sText);
                        mAdapter[0] = new DesertAdapter(Snacks.this.getActivity(), locList);
                        lv[0] = (ListView) rootView.findViewById(R.id.listView);
                        lv[0].setAdapter(mAdapter[0]);
                        // From now on onResume repeats a search instead of reloading the full
                        // list.
                        search = true;
                    }
                };
                Snacks.this.cntr.start();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Each view adds its own watcher to the activity's search field
        this.searchView.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    /**
     * Applies the same every-third-index spreading to the given list and shows the result in the
     * field list view.
     */
    public void setadapter(ArrayList<FoodItem> foodItems) {
        ArrayList<FoodItem> foodItemsbreak = new ArrayList();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        this.totalinArray = 1;
        j = 0;
        DesertAdapter snacksAdapter = new DesertAdapter(getActivity(), foodItemsbreak);
        for (int i = 0; i < foodItems.size() + this.totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {
                    this.totalinArray++;
                }
            } else {
                foodItemsbreak.add(foodItems.get(this.j));
                this.j++;
            }
        }
        this.lv.setAdapter(snacksAdapter);
    }

    private ArrayList<FoodItem> GetFoodItems() {
        ArrayList<FoodItem> results = new ArrayList();
        return results;
    }

    /**
     * Returns every entry whose ingredient type contains "Beef", or null if the resource cannot be
     * read; a JSON error stops parsing and returns the entries collected so far.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        ArrayList<FoodItem> results = new ArrayList();
        this.sPattern = SingeltonPattern.getInstance();
        String json = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.southeren);
            // The buffer is sized by available() and filled with a single read, so the whole
            // resource is decoded as one UTF-8 string.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
                JSONArray m_jArry = new JSONObject(json).getJSONArray("Southern");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String ingredientType = jo_inside.getString("Ingredient Type");
                // Only entries whose ingredient type contains "Beef" become items; every other
                // entry is skipped.
                if (ingredientType.contains("Beef")) {
                    FoodItem foodItem = new FoodItem();
                // Splits the ingredients into lines, accepting both CRLF and LF endings.
                String[] splitingredients = jo_inside.getString("Ingredients").split("\\r?\\n");

                    foodItem.setIngredientsArray(splitingredients);
                    foodItem.setRecipename(jo_inside.getString("Recipe Name"));
                    foodItem.setIngredients(jo_inside.getString("Ingredients"));
                    foodItem.setMethod(jo_inside.getString("Method"));
                    foodItem.setIngredientType(jo_inside.getString("Ingredient Type"));
                    foodItem.setMealType(jo_inside.getString("Meal Type"));
                    foodItem.setFoodType(jo_inside.getString("Food Type"));
                    foodItem.setServings(jo_inside.getString("No. of Servings"));
                    foodItem.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                    foodItem.setNutriInfo(jo_inside.getString("Nutritional Information"));
                    // The JSON key for the premium state comes from a string resource rather than
                    // a literal.
                    foodItem.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                    // Bookmarks are fetched again for each kept entry, so a change in the database
                    // shows up on the next load.
                    ArrayList<favouriteobject> bookmarkList = this.db.getAllBookmarks();
                    if (bookmarkList != null) {
                        for (int k = 0; k < bookmarkList.size(); k++) {
                            // Match ignoring case in the default locale: a bookmark with this
                            // recipe name marks it. It also sets bookmarks, which decides the
                            // onResume branch.
                            if (bookmarkList.get(k).getRecipeName().toLowerCase(Locale.getDefault()).equals(jo_inside.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                // A bookmarked entry carries the value "dislike" in its favourite
                                // field.
                                foodItem.setFav("dislike");
                                bookmarks = true;
                            }
                        }
                    }

                    Log.d("recipeName", getResources().getString(R.string.RecipeName));

                results.add(foodItem);
                }
                // Called on each pass with the same list object, so the singleton ends up holding
                // every kept item; if the array is empty, the singleton keeps whatever list it had
                // before.
                this.sPattern.setSnackItems(results);

            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return results;
    }

    /**
     * After a purchase, the full snack list is spread again and the list view jumps back to the
     * position saved in onResume.
     */
    public void onProductPurchased(String productId, TransactionDetails details) {
        ArrayList<FoodItem> list = this.sPattern.getSnackItems();
        ArrayList<FoodItem> foodItems = new ArrayList();
        this.totalinArray = 1;
        j = 0;
        // The adapter is given the list before the loop fills it; because the list object is the
        // same, the adapter sees every item.
        this.mAdapter = new DesertAdapter(getActivity(), foodItems);
        int i = 0;
        while (i < list.size() + this.totalinArray) {
            if (i % 3 == 0) {
                if (i > 0) {
                    this.totalinArray++;
                }
            } else {
                foodItems.add(list.get(this.j));
                this.j++;
            }
            i++;
        }
        this.lv.setAdapter(mAdapter);
        this.lv.setSelection(this.lv_position);
    }

    public void onPurchaseHistoryRestored() {
    }

    public void onBillingError(int errorCode, Throwable error) {
        Log.d("error code :", String.valueOf(errorCode));
        // For error codes 102 and 103 only, it starts a purchase of the "stirfry_inapp" product;
        // other codes are only logged.
        if (errorCode == 102 || errorCode == 103) {
            this.bp.purchase(null, "stirfry_inapp");
        }
    }

    public void onBillingInitialized() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first, and the fragment's default handling runs
        // only when the processor does not consume it.
        if (!this.bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds locList from the raw resource, keeping entries that match the term, and shows them
     * while keeping the scroll position.
     */
    public void parseFragArr(String type) {
        // Remember the search term so onResume can run the search again
        this.type = type;
        this.locList = new ArrayList();
        String json = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.southeren);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            this.sPattern = SingeltonPattern.getInstance();
            // On a JSONException the previous adapter stays in place, and locList holds only the
            // entries added before the failure.
            JSONArray m_jArry = new JSONObject(json).getJSONArray("Southern");
            for (int i = 0; i < m_jArry.length(); i++) {
                boolean isadded = false;
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // An entry matches when its ingredient type contains the snack string and either
                // its ingredients or its recipe name contains the term, ignoring case; an empty
                // term matches every snack entry.
                if (jo_inside.getString("Ingredient Type").contains(getResources().getString(R.string.snack)) &&
                        (jo_inside.getString("Ingredients").toLowerCase(Locale.getDefault()).contains(type.toLowerCase(Locale.getDefault())) ||
                                jo_inside.getString("Recipe Name").toLowerCase(Locale.getDefault()).contains(type.toLowerCase(Locale.getDefault()))
                        )) {
                    isadded = true;
                    // Of the matched entries, only those whose ingredient type also contains
                    // "Beef" are kept; the rest skip straight to the next entry.
                    if(jo_inside.getString("Ingredient Type").contains("Beef")) {
                    } else continue;
                }
                if (isadded) {
                    FoodItem foodItem = new FoodItem();

                    String[] splitingredients = jo_inside.getString("Ingredients").split("\\r?\\n");

                    foodItem.setIngredientsArray(splitingredients);

                    foodItem.setRecipename(jo_inside.getString("Recipe Name"));
                    foodItem.setIngredients(jo_inside.getString("Ingredients"));
                    foodItem.setMethod(jo_inside.getString("Method"));
                    foodItem.setIngredientType(jo_inside.getString("Ingredient Type"));
                    foodItem.setMealType(jo_inside.getString("Meal Type"));
                    foodItem.setFoodType(jo_inside.getString("Food Type"));
                    foodItem.setServings(jo_inside.getString("No. of Servings"));
                    foodItem.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                    foodItem.setNutriInfo(jo_inside.getString("Nutritional Information"));
                    foodItem.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));

                    ArrayList<favouriteobject> bookmarkList = this.db.getAllBookmarks();
                    if (bookmarkList != null) {
                        for (int k = 0; k < bookmarkList.size(); k++) {
                            // Same bookmark check as in loadJSONFromAsset, except that a match
                            // here does not set the bookmarks flag.
                            if (bookmarkList.get(k).getRecipeName().toLowerCase(Locale.getDefault()).equals(jo_inside.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                foodItem.setFav("dislike");
                            }
                        }
                    }

                    this.locList.add(foodItem);
                }
            }
            DesertAdapter adapter = new DesertAdapter(getActivity(), this.locList);
            // Saving the list state before swapping adapters and restoring it afterwards keeps the
            // scroll offset across the new results.
            Parcelable state = this.lv.onSaveInstanceState();
            this.lv.setAdapter(adapter);
            this.lv.onRestoreInstanceState(state);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reloads the entries into the singleton's general food list, then shows them spread the same
     * way as in onCreateView.
     */
    public void refreshAdapter() {
        this.sPattern = SingeltonPattern.getInstance();
        loadJSONFromAsset();
        // The load runs twice, and only this second result is stored in the singleton's general
        // food list.
        this.sPattern.setFoodItems(loadJSONFromAsset());
        ArrayList<FoodItem> foodItems = this.sPattern.getFoodItems();
        ArrayList<FoodItem> foodItemsbreak = new ArrayList();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        this.totalinArray = 1;
        j = 0;
        DesertAdapter adapter = new DesertAdapter(getActivity(), foodItemsbreak);
        int i = 0;
        while (i < foodItems.size() + this.totalinArray) {
            if (i % 3 == 0) {
                if (i > 0) {
                    this.totalinArray++;
                }
            } else {
                foodItemsbreak.add(foodItems.get(this.j));
                this.j++;
            }
            i++;
        }
        // Keeps the scroll offset across the adapter swap, the same way parseFragArr does.
        Parcelable state = this.lv.onSaveInstanceState();
        this.lv.setAdapter(adapter);
        this.lv.onRestoreInstanceState(state);
        // This keeps the keyboard hidden when the list is refreshed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void onResume() {
        // Reads the stored scroll position each time the fragment returns to the foreground.
        lv_position = SingeltonPattern.getInstance().getScrollPosition();

        // With no search done, or with bookmarks but no search, the full list is reloaded; once a
        // search has run, it is repeated.
        if (!bookmarks && !search) {
            refreshAdapter();
        } else if (bookmarks && search) {
            // With bookmarks set, the search uses the stored term; without them, the current text
            // of the field is read instead.
            parseFragArr(type);
        } else if (bookmarks && !search) {
            refreshAdapter();
        } else if (!bookmarks && search) {
            parseFragArr(searchView.getText().toString());
        } else if (lv_position != 0) {
            Parcelable state = this.lv.onSaveInstanceState();
            this.lv.setAdapter(mAdapter);
            this.lv.onRestoreInstanceState(state);
        }

        super.onResume();
    }

    /**
     * Hides the keyboard using the window token of the activity's currently focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }
}
