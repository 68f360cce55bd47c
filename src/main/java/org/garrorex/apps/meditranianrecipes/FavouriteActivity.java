/*
 * Shows the user's favourite recipes in a grid by joining favourites from DatabaseHandler with the
 * recipe entries in the raw JSON resource. loadJSONFromAsset does the join and stores the result
 * in the singleton. setListGridView calls it and copies the result into a new adapter for the
 * GridView. When onCreate or refreshAdapter finds no favourites, it shows the empty-state view
 * after a 500 ms delay and builds the grid again. onRestart rebuilds the grid so changes made
 * while the activity was stopped are shown.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class FavouriteActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    ImageView btnBack;
    FoodItem fItem;
    boolean alreadyAdded;
    FavouriteAdapter mAdapter;
    ImageView fav_btn;
    Context mContext;
    /**
     * Favourites from the database, reloaded by onCreate and refreshAdapter.
     */
    List<favouriteobject> fav_recipes;
    /**
     * Empty-state view, shown when there are no favourites.
     */
    LinearLayout textNothing;

    @Override
    protected void onRestart() {
        // Rebuilds the grid before the activity becomes visible again, so favourites added or
        // removed elsewhere are shown.
        setListGridView();
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnBack = (ImageView) findViewById(R.id.favback);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Any exception from going back is shown as a long toast.
                    onBackPressed();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a Snackbar with fixed text, whose action has no listener.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        textNothing = (LinearLayout) findViewById(R.id.cart_txt);

        DatabaseHandler db = new DatabaseHandler(this);
        fav_recipes  = db.getAllFavourite();
        fav_recipes = db.getAllFavourite();
        // With no favourites, the empty view is shown and the grid rebuilt 500 ms later through a
        // Handler on the current thread. Otherwise the view is hidden.
        if (fav_recipes.size() <1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textNothing.setVisibility(View.VISIBLE);
                    setListGridView();
                }
            }, 500);
        }
        else {
            textNothing.setVisibility(View.INVISIBLE);
        }
        refreshAdapter();
        setListGridView();
    }
    /**
     * Reloads favourites and repeats the delayed empty-state step. It then reloads the recipes
     * into the singleton's food items and builds mAdapter over them; mAdapter is not set on any
     * view in this class.
     */
    public void refreshAdapter() {
        DatabaseHandler db = new DatabaseHandler(this);
        // fav_recipes must already be non-null here, so onCreate has to load it before this runs.
        fav_recipes.clear();
        fav_recipes = db.getAllFavourite();
        fav_recipes = db.getAllFavourite();
        if (fav_recipes.size() <1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textNothing.setVisibility(View.VISIBLE);
                    setListGridView();
                }
            }, 500);
        }
        SingeltonPattern sPattern = SingeltonPattern.getInstance();
        loadJSONFromAsset();
        sPattern.setFoodItems(loadJSONFromAsset());
        ArrayList<FoodItem> foodItems = sPattern.getFoodItems();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        totalinArray = 1;
        j = 0;
        mAdapter = new FavouriteAdapter(this, foodItems);
        for (int i = 0; i < foodItems.size(); i++) {
        }
    }
    /**
     * Counters shared by the grid copy loop: the growing extra loop bound and the next source
     * index.
     */
    int totalinArray, j;

    /**
     * Joins favourites with the raw recipe JSON. For each favourite, every recipe whose name (read
     * with the key from R.string.RecipeName) is the favourite's name, ignoring case, is added.
     * Stores the list in the singleton and returns it; returns null if the resource
     * cannot be read.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;
        ArrayList<FoodItem> foodItems=new ArrayList<FoodItem>();
        SingeltonPattern sPattern = SingeltonPattern.getInstance();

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
            DatabaseHandler db = new DatabaseHandler(this);
            List<favouriteobject> fav_recipes = db.getAllFavourite();
            if (!(fav_recipes == null)) {
                // The outer loop runs over favourites, so results follow favourite order. A
                // favourite matching two entries adds both, and duplicate favourites add the same
                // recipe twice.
                for (int i = 0; i < fav_recipes.size(); i++) {
                    String recName = fav_recipes.get(i).getRecipeName();
                    for (int j = 0; j < m_jArry.length(); j++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(j);
                        String recipeName = "";
                        String lang = Locale.getDefault().getLanguage();
                        if (lang.startsWith("ru")) {
                           recipeName = jo_inside.getString(getResources().getString(R.string.RecipeName));
                        }
                        else {
                            recipeName = jo_inside.getString(getResources().getString(R.string.RecipeName));
                        }
                        if (recName.toLowerCase(Locale.getDefault()).equals(recipeName.toLowerCase(Locale.getDefault()))) {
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
                            foodItems.add(item);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The joined list is stored as the favourites total, separate from the food and dinner
        // lists.
        sPattern.setFavRecipesTotal(foodItems);
        return foodItems;
    }
    /**
     * Builds a new grid adapter from a fresh join on each call, skipping every even index. With 3
     * favourites, totalinArray grows from 1 to 3, i runs 0 to 5, and items 0, 1 and 2 are copied
     * in order.
     */
    public void setListGridView() {
        ArrayList<FoodItem> foodItems = loadJSONFromAsset();
        ArrayList<FoodItem> foodItemsComplete = new ArrayList<FoodItem>();
        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        totalinArray = 1;
        j = 0;
        FavouriteAdapter adapter = new FavouriteAdapter(this, foodItemsComplete);
        for (int i = 0; i < foodItems.size()+totalinArray; i++) {
            if (i % 2 == 0) {
                if (i>0) {
                    totalinArray++;
                }
            } else {
                foodItemsComplete.add(foodItems.get(j));
                j++;
            }
        }
        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A click only redraws the grid.
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((FavouriteAdapter) arg0.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * The billing callbacks are empty, and this class never creates a BillingProcessor.
     */
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
