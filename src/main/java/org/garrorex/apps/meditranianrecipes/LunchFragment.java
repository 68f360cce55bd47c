/*
 * Shows a list of recipe records read from a raw JSON resource and lets the user filter it through
 * a search field in the host activity's toolbar. loadJSONFromAsset parses the records whose
 * "Ingredient Type" contains "Vegetable", marks those found among the database bookmarks, and
 * stores them in the shared SingeltonPattern instance. onCreateView, onProductPurchased and
 * refreshAdapter copy those stored items into a fresh DesertAdapter on the list view. Each edit of
 * the search field restarts a CountDownTimer; when the timer finishes, parseFragArr re-reads the
 * resource into locList and the list is shown through a new adapter. Billing callbacks from the
 * BillingProcessor come back to this fragment, and onResume reloads the data while keeping the
 * list's scroll state.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LunchFragment extends Fragment implements BillingProcessor.IBillingHandler {

    ListView lv;
    SingeltonPattern sPattern;
    DesertAdapter mAdapter;
    /**
     * Results of the last search, rebuilt by parseFragArr and read by the timer's onFinish.
     */
    ArrayList<FoodItem> locList;
    BillingProcessor bp;
    /**
     * Pending search delay; afterTextChanged cancels it before starting a new one, so only the
     * last text typed within the delay is searched.
     */
    CountDownTimer cntr;
    /**
     * Length in milliseconds of the search delay given to each CountDownTimer.
     */
    public int waitingTime;
    EditText searchView;
    /**
     * Scroll position read from the singleton in onResume; onProductPurchased scrolls back to it.
     */
    int lv_position;
    /**
     * The extra loop bound and the read index shared by all the list-copying loops; each loop
     * resets them to 1 and 0 before it starts.
     */
    int totalinArray;
    int itemIndex;
   TextView found;
    int lv_position2 = 0;
    String type = "All Recipes";
    /**
     * Source of bookmarks; it must be set before loadJSONFromAsset or parseFragArr run, as both
     * query it for each kept record.
     */
    DatabaseHandler2 db;
    /**
     * Kept so that onDestroyView can remove the same watcher this view added.
     */
    TextWatcher searchWatcher;
    public LunchFragment() {
    }  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_one, container, false);

        // This fragment is passed as the handler, so the billing callbacks further down are
        // delivered here.
        bp = new BillingProcessor(getActivity(), "YOUR_LICENSE_KEY", this);
        // Created before the JSON load below, which queries it for bookmarks.
        db = new DatabaseHandler2(getContext());
        lv = (ListView) rootView.findViewById(R.id.listView);

        lv = (ListView) rootView.findViewById(R.id.listView);
        // The search field lives in the activity's toolbar, not in this layout; searchView is used
        // without a check further down, so the activity's toolbar must be a Toolbar that holds
        // this field.
        final View mToolbarView = getActivity().findViewById(R.id.toolbar);
        if (mToolbarView instanceof Toolbar) {
            searchView = (EditText) mToolbarView.findViewById(R.id.search_main_activity);
        }
        // Called while sPattern is still null; it fills the singleton's lunch items, which the
        // next two lines read back.
        loadJSONFromAsset();
        sPattern = SingeltonPattern.getInstance();
        ArrayList<FoodItem> foodItems = sPattern.getLunchItems();


        Log.d("foodItems", Integer.toString(foodItems.size()));


        // One-element arrays let the anonymous timer below replace the list view and adapter,
        // since captured locals must be effectively final. They shadow the fields of the same
        // names, so a search result never reaches the field mAdapter.
        final ListView[] lv = {(ListView) rootView.findViewById(R.id.listView)};
        ArrayList<FoodItem> foodItemsbreak = new ArrayList<FoodItem>();

        final DesertAdapter[] mAdapter = {new DesertAdapter(getActivity(), foodItemsbreak)} ;

        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        totalinArray = 1;
        itemIndex = 0;

        mAdapter[0] = new DesertAdapter(getActivity(), foodItemsbreak);

        // every third position is skipped
        for (int i = 0; i < foodItems.size() + totalinArray; i++) {
            // Worked trace with four items: i=0 adds nothing, i=1 and i=2 take items 0 and 1, i=3
            // raises the bound from 5 to 6, i=4 and i=5 take items 2 and 3, and the loop stops at
            // 6. The copy therefore holds the same four items in the same order.
            if (i % 3 != 0) {
                FoodItem foodObjectTemp = foodItems.get(itemIndex);
                foodItemsbreak.add(foodObjectTemp);

                itemIndex++;
            } else if (i > 0) {
                // the bound grows with each skipped position so that all items are taken
                totalinArray++;
            }
        }
        lv[0].setAdapter(mAdapter[0]);
        // A click only makes the clicked list's adapter redraw its rows.
        lv[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                ((DesertAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        lv[0].setAdapter(mAdapter[0]);
        lv[0].setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });


        searchView.addTextChangedListener(searchWatcher = new TextWatcher() {
            // Debounces the search: the text is captured now, and the filtering runs only when the
            // timer started here finishes without being cancelled by a later edit.
            public void afterTextChanged(final Editable s) {
                Log.e("TextWatcherTest",  "afterTextChanged:\t" + s.toString());

                if (cntr != null) {
                    cntr.cancel();
                }

                final String sText = s.toString();
                // The timer runs for waitingTime milliseconds and ticks every 3000 ms. It is
                // created on the UI thread, so its callbacks run there and may touch the list
                // view.
                cntr = new CountDownTimer(waitingTime, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.d("TIME", "seconds remaining: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        Log.d("FINISHED", "DONE");

                        // parseFragArr fills locList before it returns, so the new adapter below
                        // sees the complete result.
                        parseFragArr(sText);
                        mAdapter[0] = new DesertAdapter(getActivity(), locList);
                        lv[0] = (ListView) rootView.findViewById(R.id.listView);
                        lv[0].setAdapter(mAdapter[0]);


                    }
                }.start();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
     * Shows the given items in the field lv through a new adapter, using the same copying loop as
     * onCreateView; lv must already have been set by onCreateView. An empty list ends the loop
     * after i=0 and shows no rows.
     */
    public void setadapter(ArrayList<FoodItem> foodnameArray) {
        ArrayList<FoodItem> foodItemsbreak = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodnameArray.size()));
        totalinArray = 1;
        itemIndex = 0;
        DesertAdapter mAdapter = new DesertAdapter(getActivity(), foodItemsbreak);

        // every third position is skipped; the bound grows so that all items are taken
        for (int i = 0; i < foodnameArray.size() + totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {

                    totalinArray++;

                }
            } else {
                FoodItem foodObjectTemp = foodnameArray.get(itemIndex);
                foodItemsbreak.add(foodObjectTemp);

                itemIndex++;
            }
        }
        lv.setAdapter(mAdapter);

    }


    /**
     * Returns a new empty list on each call; nothing is read into it.
     */
    private ArrayList<FoodItem> GetFoodItems() {

        ArrayList<FoodItem> foodItem = new ArrayList<FoodItem>();


        return foodItem;
    }


    /**
     * Parses the whole raw resource, keeps the records whose Ingredient Type contains "Vegetable",
     * stores the result as the singleton's lunch items and returns it. On an IOException it
     * returns null and leaves the singleton unchanged. On a JSONException, such as a record that
     * lacks one of the keys read below, the loop stops there and the records parsed so far are
     * still stored and returned.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;
        ArrayList<FoodItem> loadedItems = new ArrayList<>();
        // getInstance is static, so calling it through the field works even while the field is
        // still null, as on the first call from onCreateView.
        sPattern = sPattern.getInstance();
        try {

            InputStream is = getResources().openRawResource(R.raw.southeren);

            // The buffer is sized from available() and filled with one read before the bytes are
            // decoded as UTF-8.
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

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                String ing = jo_inside.getString("Ingredient Type");
                // This is a substring test, so a type such as "Root Vegetable" also matches.
                if (ing.contains("Vegetable")) {

                    FoodItem foodObject = new FoodItem();
                    String ingred = jo_inside.getString("Ingredients");
                    // Splits the ingredient text into lines on LF or CRLF; for example,
                    // "oil\r\nsalt\npepper" gives three entries.
                    String[] ingredientsarray = ingred.split("\\r?\\n");


                    foodObject.setIngredientsArray(ingredientsarray);
                    foodObject.setRecipename(jo_inside.getString("Recipe Name"));
                    foodObject.setIngredients(jo_inside.getString("Ingredients"));
                    foodObject.setMethod(jo_inside.getString("Method"));
                    foodObject.setIngredientType(jo_inside.getString("Ingredient Type"));
                    foodObject.setMealType(jo_inside.getString("Meal Type"));
                    foodObject.setFoodType(jo_inside.getString("Food Type"));
                    foodObject.setServings(jo_inside.getString("No. of Servings"));
                    foodObject.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                    foodObject.setNutriInfo(jo_inside.getString("Nutritional Information"));
                    // The key for the premium state comes from a string resource rather than being
                    // written here.
                    foodObject.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                    // The bookmarks are fetched again for every kept record.
                    ArrayList<favouriteobject> bookmarkList = db.getAllBookmarks();
                    if (bookmarkList != null) {
                        for (int ff = 0; ff < bookmarkList.size(); ff++) {

                            // A recipe is marked "dislike" when a bookmark has its name, ignoring
                            // case in the default locale.
                            if (bookmarkList.get(ff).getRecipeName().toLowerCase(Locale.getDefault()).equals(jo_inside.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                foodObject.setFav("dislike");
                            }
                        }
                    }
                    Log.d("recipeName",getResources().getString(R.string.RecipeName));

                    loadedItems.add(foodObject);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sPattern.setLunchItems(loadedItems);
        return loadedItems;

    }

    /**
     * After a purchase, the list is rebuilt from the singleton's lunch items with the same copying
     * loop, assigned to the field mAdapter, and scrolled to lv_position, the position onResume
     * last read.
     */
    @Override
    public void onProductPurchased(String id, TransactionDetails par2) {


        ArrayList<FoodItem> foodItems = sPattern.getLunchItems();
        ArrayList<FoodItem> foodItemsbreak = new ArrayList<FoodItem>();
        totalinArray = 1;
        itemIndex = 0;
        mAdapter = new DesertAdapter(getActivity(), foodItemsbreak);

        for (int i = 0; i < foodItems.size() + totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {

                    totalinArray++;

                }
            } else {
                FoodItem foodObjectTemp = foodItems.get(itemIndex);
                foodItemsbreak.add(foodObjectTemp);

                itemIndex++;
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

        // Only error codes 102 and 103 start a new purchase of the "stirfry_inapp" product, with a
        // null activity; other codes are only logged.
        if (errorCode == 102 || errorCode == 103) {
            bp.purchase(null, "stirfry_inapp");
        }
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; the superclass sees it only when the
        // processor does not handle it.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the soft keyboard for the window of the activity's focused view. getCurrentFocus
     * returns null when nothing has focus, so a focused view is required.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Re-reads the raw resource and fills a new locList with the records whose Ingredient Type
     * contains both the R.string.lunch text and "Vegetable" and that match the search text. An
     * IOException is only printed, and the parse still runs; a JSONException stops the loop and
     * keeps the records already added.
     */
    public void parseFragArr(String text) {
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
                String ing = jo_inside.getString("Ingredient Type");
                // This test and the "Vegetable" test below must both pass, in addition to the
                // search match.
                if (ing.contains(getResources().getString(R.string.lunch))) {
                    // The search text is matched without regard to case against Ingredients, Food
                    // Type and Recipe Name. An empty search text matches every record, because
                    // contains("") is always true.
                    if ((jo_inside.getString("Ingredients").toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) || jo_inside.getString("Food Type").toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())) || jo_inside.getString("Recipe Name").toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                        if (jo_inside.getString("Ingredient Type").contains("Vegetable")) {

                            FoodItem foodObject = new FoodItem();
                            String ingred = jo_inside.getString("Ingredients");
                            String[] ingredientsarray = ingred.split("\\r?\\n");


                            foodObject.setIngredientsArray(ingredientsarray);
                            foodObject.setRecipename(jo_inside.getString("Recipe Name"));
                            foodObject.setIngredients(jo_inside.getString("Ingredients"));
                            foodObject.setMethod(jo_inside.getString("Method"));
                            foodObject.setIngredientType(jo_inside.getString("Ingredient Type"));
                            foodObject.setMealType(jo_inside.getString("Meal Type"));
                            foodObject.setFoodType(jo_inside.getString("Food Type"));
                            foodObject.setServings(jo_inside.getString("No. of Servings"));
                            foodObject.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                            foodObject.setNutriInfo(jo_inside.getString("Nutritional Information"));

                            foodObject.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                            // Same bookmark rule as in loadJSONFromAsset: a name match that
                            // ignores case sets the fav state to "dislike".
                            ArrayList<favouriteobject> bookmarkList = db.getAllBookmarks();
                            if (bookmarkList != null) {
                                for (int ff = 0; ff < bookmarkList.size(); ff++) {

                                    if (bookmarkList.get(ff).getRecipeName().toLowerCase(Locale.getDefault()).equals(jo_inside.getString("Recipe Name").toString().toLowerCase(Locale.getDefault()))) {
                                        foodObject.setFav("dislike");
                                    }
                                }
                            }

                            locList.add(foodObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Reloads the records and shows the singleton's food items through a new adapter.
     * loadJSONFromAsset runs twice here: the first call refreshes the lunch items, and the second
     * call's return value becomes the food items.
     */
    public void refreshAdapter(){
        sPattern = sPattern.getInstance();
        loadJSONFromAsset();
        sPattern.setFoodItems(loadJSONFromAsset());
        ArrayList<FoodItem> foodItems2 = sPattern.getFoodItems();
        ArrayList<FoodItem> foodItemsbreak = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems2.size()));
        totalinArray = 1;
        itemIndex = 0;
        DesertAdapter mAdapter;
        mAdapter = new DesertAdapter(getActivity(), foodItemsbreak);

        for (int i = 0; i < foodItems2.size() + totalinArray; i++) {
            if (i % 3 == 0) {
                if (i > 0) {

                    totalinArray++;

                }
            } else {
                FoodItem foodObjectTemp = foodItems2.get(itemIndex);
                foodItemsbreak.add(foodObjectTemp);

                itemIndex++;
            }
        }

        // Saving the list view's state before swapping the adapter and restoring it afterwards
        // keeps the user's scroll position across the refresh.
        Parcelable lstate = lv.onSaveInstanceState();

        lv.setAdapter(mAdapter);
        lv.onRestoreInstanceState(lstate);
    }


    @Override
    public void onResume() {
        // The saved scroll position is read before the reload, so onProductPurchased can return to
        // it later.
        lv_position = SingeltonPattern.getInstance().getScrollPosition();
        refreshAdapter();

        super.onResume();
    }

}
