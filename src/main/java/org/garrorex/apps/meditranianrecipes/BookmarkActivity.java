/*
 * Shows the user's bookmarked recipes in a grid. Bookmarks come from DatabaseHandler2, and
 * loadJSONFromAsset matches each bookmark name, ignoring case, against the bundled raw JSON
 * recipes, building full FoodItem objects in bookmark order and recording them in
 * SingeltonPattern. onCreate shows an empty-state layout when there are no bookmarks; then
 * refreshAdapter and setListGridView each build a ListViewFoodAdapter and set it on the same grid,
 * and the later call's adapter is the one that stays. A BillingProcessor reports to this activity
 * through the IBillingHandler callbacks, and a purchase callback rebuilds the grid when
 * "stirfry_inapp" is owned.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class BookmarkActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler  {

    FoodItem fItem;
    BroadcastReceiver br; // To receive broadcasts from services or other apps
    /**
     * Checked and then cleared in onResume; resuming reloads the grid only while this is true.
     */
    boolean shouldRefreshOnResume=false;
    int lv_position = 0; // saved scroll position of the favourites list
    ImageView btnBack;
    ImageView fav_btn;
    /**
     * Replaced as a whole by refreshAdapter; onCreate must assign it first, because refreshAdapter
     * clears it before reloading.
     */
    List<favouriteobject> fav_recipes;

    LinearLayout textNothing;
    Context mContext;
    BillingProcessor bp;

    SingeltonPattern sPattern;
    /**
     * Extra loop bound for setListGridView, reset to 1 before each use.
     */
    int totalinArray;
    int j;
    boolean alreadyAdded;

    @Override
    protected void onRestart() {
        // Rebuilds the grid before the restart continues, so the grid reflects the bookmark table
        // as it stands on return.
        setListGridView();
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The activity acts as both the context and the handler, so billing events arrive at the
        // callbacks below.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        btnBack = (ImageView)findViewById(R.id.favback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back button
                try {
                    // Any exception raised while leaving the screen is shown as a long toast
                    // instead of propagating.
                    onBackPressed();

                }
                catch(Exception e) {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        textNothing = (LinearLayout) findViewById(R.id.cart_txt);
        // get fav_recipes
        DatabaseHandler2 db = new DatabaseHandler2(BookmarkActivity.this);
        fav_recipes = db.getAllBookmarks();

        // An empty table shows the cart_txt layout; otherwise the layout is made INVISIBLE rather
        // than GONE, so it still takes up its space.
        if (fav_recipes.size()<1){
            textNothing.setVisibility(View.VISIBLE);
        }
        else {
            textNothing.setVisibility(View.INVISIBLE);}
        // Order matters: refreshAdapter needs fav_recipes and textNothing already set, and
        // setListGridView runs last, so its adapter is the one the grid keeps.
        refreshAdapter();
        setListGridView();
    }
    private void setupBroadCastReceiver() {
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String debugTag = intent.getStringExtra("fragmentFav");
                // Acts only when the intent's "fragmentFav" extra holds that same text and the
                // product has been bought.
                if (debugTag.equals("fragmentFav")) {

                    // Check to see if we have bought or not
                    if (bp.isPurchased("stirfry_inapp")) {

                        SingeltonPattern mInstance = SingeltonPattern.getInstance();
                        lv_position = mInstance.getScrollPositionfav();

                        refreshAdapter();

                    }

                }
            }
        };
    }
    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefreshOnResume) {

            SingeltonPattern mInstance = SingeltonPattern.getInstance();
            lv_position = mInstance.getScrollPositionfav();
            refreshAdapter();
            shouldRefreshOnResume= false;

        }

    }
    @Override
    public void onBillingInitialized() {

    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Ownership is checked through the processor rather than from productId, so any purchase
        // callback refreshes the grid only while "stirfry_inapp" is owned.
        if (bp.isPurchased("stirfry_inapp")) {
            SingeltonPattern mInstance = SingeltonPattern.getInstance();
            lv_position = mInstance.getScrollPositionfav();
            refreshAdapter();
        }
    }
    @Override
    public void onPurchaseHistoryRestored() {

    }
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }
    /**
     * Every bookmark scans the whole recipe array, so the work grows with bookmarks times recipes.
     * A bookmark that matches several entries adds each match, and a repeated bookmark adds its
     * recipe again. On a read error it returns null without updating the singleton.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;

        ArrayList<FoodItem> productItems = new ArrayList<>();

        SingeltonPattern mInstance = SingeltonPattern.getInstance();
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
            JSONArray m_jArry = obj.getJSONArray("Southern");
            DatabaseHandler2 db2 = new DatabaseHandler2(BookmarkActivity.this);
            ArrayList<favouriteobject> fav_recipes = db2.getAllBookmarks();

            if (fav_recipes != null) {

                for (int i = 0; i < fav_recipes.size(); i++) {
                    // This j is a local variable that hides the field j used by the grid loops.
                    for (int j = 0; j < m_jArry.length(); j++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(j);
                        String recipeName="";
                        String lng= Locale.getDefault().getLanguage();
                        if(lng.startsWith("ru")) {
                            // The key for the recipe title comes from a string resource, so it can
                            // differ by locale; both branches read the same resource.
                            recipeName = jo_inside.getString(getResources().getString(R.string.RecipeName));
                        }
                        else{
                            recipeName = jo_inside.getString(getResources().getString(R.string.RecipeName));
                        }

                        String fav_name = fav_recipes.get(i).getRecipeName();
                        lng= Locale.getDefault().getLanguage();
                        if(lng.startsWith("ru")) {
                            // Both names are lowercased with the device locale before comparing,
                            // so "Apple Pie" matches a bookmark saved as "apple pie".
                            fav_name= fav_name.toLowerCase(Locale.getDefault());
                            recipeName = recipeName.toLowerCase(Locale.getDefault());
                        }
                        else{
                            fav_name= fav_name.toLowerCase(Locale.getDefault());
                            recipeName = recipeName.toLowerCase(Locale.getDefault());
                        }

                        if (fav_name.equals(recipeName)) {
                            FoodItem productItem = new FoodItem();
                            String[] chunks = {};

                            String ingredients = jo_inside.getString("Ingredients");

                            chunks = ingredients.split("\\r?\\n");

                            productItem.setIngredientsArray(chunks);


                            // The stored name comes from the fixed "Recipe Name" key, not from the
                            // resource-named key used for matching.
                            productItem.setRecipename(jo_inside.getString("Recipe Name"));
                            productItem.setIngredients(jo_inside.getString("Ingredients"));
                            productItem.setMethod(jo_inside.getString("Method"));
                            productItem.setIngredientType(jo_inside.getString("Ingredient Type"));
                            productItem.setMealType(jo_inside.getString("Meal Type"));
                            productItem.setFoodType(jo_inside.getString("Food Type"));
                            productItem.setServings(jo_inside.getString("No. of Servings"));
                            productItem.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                            productItem.setNutriInfo(jo_inside.getString("Nutritional Information"));

                            // The premium state is read under a key named by a resource, like the
                            // title lookup above.
                            productItem.setPremState(jo_inside.getString(getResources().getString(R.string.premStat)));
                            productItems.add(productItem);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored as the full favourites list, even when no bookmark matched.
        mInstance.setFavRecipesTotal(productItems);
        return productItems;

    }
    /**
     * Rebuilds the grid from a fresh database and resource load on each call.
     */
    public void setListGridView(){
        ArrayList<FoodItem> foodItems_background = loadJSONFromAsset();
        ArrayList<FoodItem> foodItems = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems_background.size()));


        totalinArray = 1;

        j=0; //running variable of objectss
        ListViewFoodAdapter adapter = new ListViewFoodAdapter(this, foodItems);
        // every second slot (after the first) is skipped instead of holding an item
        for (int i=0 ; i < foodItems_background.size() + totalinArray; i++) {
            // Trace with 3 items: i=1, 3 and 5 add items 0, 1 and 2, while i=2 and i=4 only raise
            // the bound from 4 to 6, so foodItems ends up holding every loaded item in order.
            if (i%2== 0) {
                if (i>0) {
                    totalinArray++;
                }

            } else {

                foodItems.add(foodItems_background.get(j));
                j++;
            }

        }



        GridView gd = (GridView) findViewById(R.id.grid_view);
        gd.setAdapter(adapter);

        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the adapter from the clicked grid itself and asks it to redraw.
                ListViewFoodAdapter gridAdapter = (ListViewFoodAdapter) parent.getAdapter();

                gridAdapter.notifyDataSetChanged();
            }
        });



    }

    /**
     * Reloads the bookmark table, then loads the matching recipes twice. The first result is
     * overwritten; the second is stored with setFoodItems and read back from the singleton, and
     * that list is shown in the grid.
     */
    public void refreshAdapter() {


        DatabaseHandler2 db = new DatabaseHandler2(BookmarkActivity.this);
        fav_recipes.clear();
        fav_recipes = db.getAllBookmarks();
        // Only turns the empty-state layout on; nothing here hides it again.
        if (fav_recipes.size()<1){
            textNothing.setVisibility(View.VISIBLE);
        }
        SingeltonPattern mInstance = SingeltonPattern.getInstance();

        ArrayList<FoodItem> foodItems_background = loadJSONFromAsset();   //update products list
        mInstance.setFoodItems(loadJSONFromAsset());
        foodItems_background = mInstance.getFoodItems();
        ArrayList<FoodItem> foodItems = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems_background.size()));

        totalinArray = 1;
        j=0; //running variable of objectss
        ListViewFoodAdapter adapter = new ListViewFoodAdapter(this, foodItems);
        // A straight copy in order, with no skipped slots, unlike the loop in setListGridView.
        for (int i=0 ; i < foodItems_background.size(); i++) {
                foodItems.add(foodItems_background.get(i));
            }
        ((GridView) findViewById(R.id.grid_view)).setAdapter(adapter);

    }
}
