/*
 * Lists recipes held by SingeltonPattern in a RecyclerView and lets the user step a calorie budget
 * up or down through the singleton's values array. Each step updates the stored index and max
 * calorie, refilters the singleton's full list by calories and ingredient type, and installs a new
 * MoviesAdapter. The singleton is the shared state: ingredient type, meal type, budget index, max
 * calorie and the filter array all live there. The toolbar slides up out of view once its first
 * layout is done. A separate loader parses the "Smoothies" array of breakfast.json into FoodItems.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterresultActivity extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbarLayout;

    private RecyclerView recyclerView;
    ArrayList<FoodItem> foodItems;
    private MoviesAdapter mAdapter;
    Toolbar toolbar;
    SingeltonPattern sPattern;
    public Context mContext;
    ImageView iconofIngredient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterresult);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
            mContext = this;
        // getBottom is only meaningful after layout, so the slide waits for the first global
        // layout. The listener removes itself on that first call so the animation runs once;
        // removeOnGlobalLayoutListener exists only from API 16, hence the branch.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Translating by minus the bottom edge moves the toolbar just above the top of its
                // parent; with a bottom of 168 px it moves by -168.
                toolbar.animate().translationY(-toolbar.getBottom())
                        .setInterpolator(new AccelerateInterpolator()).start();

            }
        });

        iconofIngredient=(ImageView)findViewById(R.id.iv);
        sPattern=SingeltonPattern.getInstance();
        // The collapsing title is set only when an ingredient type was chosen; otherwise the
        // layout's default title stays.
        if(sPattern.getIngredientType()!=null) {
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(sPattern.getIngredientType().toString());
        }

           // This is the singleton's own list, not a copy, and filter reads that same list.
           foodItems=sPattern.getFilterArray();

            Log.d("Deb smoothiesfilter", Integer.toString(sPattern.getFilterArray().size() + 1));

        mAdapter = new MoviesAdapter(this, foodItems);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        ImageView increaseButton=(ImageView)findViewById(R.id.increasecalories);
        ImageView decreaseButon=(ImageView)findViewById(R.id.decreasesecalories);
        // It is used inside the click listeners, so it must stay effectively final.
        TextView calariesValue=(TextView)findViewById(R.id.caloriesfilter);


        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sPattern = SingeltonPattern.getInstance();
                // Steps up only while index+1 is a valid slot; with 5 values, index 3 moves to 4,
                // and at index 4 the click does nothing.
                if (sPattern.getCaloriesBudgetIndex() < (sPattern.values.length-1)){

                    // The label shows values[index+1] before the index is stored, so label, index
                    // and max calorie all end up on the same entry.
                    calariesValue.setText(sPattern.values[sPattern.getCaloriesBudgetIndex() + 1]);
                    sPattern.setCaloriesBudgetIndex(sPattern.getCaloriesBudgetIndex() + 1);
                    sPattern.setMaxCalorie(sPattern.values[sPattern.getCaloriesBudgetIndex()]);
                    sPattern = SingeltonPattern.getInstance();

                    filter(sPattern.getMaxCalorie(), sPattern.getIngredientType(), sPattern.getMealType());

                    foodItems = filter(sPattern.getMaxCalorie(), sPattern.getIngredientType(), sPattern.getMealType());


                    // A new adapter is built and attached on each step, so the list redraws from
                    // the top with the filtered items.
                    mAdapter = new MoviesAdapter(mContext, foodItems);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }


            }

        });

        decreaseButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sPattern = SingeltonPattern.getInstance();
                // Stops at index 0, so the label and max calorie never go below values[0].
                if (sPattern.getCaloriesBudgetIndex() > 0){
                    calariesValue.setText(sPattern.values[sPattern.getCaloriesBudgetIndex()-1]);
                    sPattern.setCaloriesBudgetIndex(sPattern.getCaloriesBudgetIndex() - 1);
                    sPattern.setMaxCalorie(sPattern.values[sPattern.getCaloriesBudgetIndex()]);
                    sPattern = SingeltonPattern.getInstance();

                    filter(sPattern.getMaxCalorie(), sPattern.getIngredientType(), sPattern.getMealType());

                    foodItems = filter(sPattern.getMaxCalorie(), sPattern.getIngredientType(), sPattern.getMealType());


                    mAdapter = new MoviesAdapter(mContext, foodItems);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }


            }

        });

        // This is the same view as calariesValue, so it starts out showing the singleton's stored
        // max calorie.
        TextView maxAmount=(TextView)findViewById(R.id.caloriesfilter);
        maxAmount.setText(
                sPattern.getMaxCalorie());
       }

    /**
     * Always filters the full list held by the singleton, so repeated steps never narrow an
     * earlier result. An item matches when its ingredient type is a substring of ingredientType:
     * "Chicken, Beef" matches an item with "Beef", and a null ingredientType matches every item.
     * Calories must equal maxamount exactly as text, except for "All recipies", which skips the
     * calorie check.
     */
    public ArrayList<FoodItem> filter(String maxamount, String ingredientType, String mealType) {
        ArrayList<FoodItem> filterArray;
        filterArray=sPattern.getFilterArray();
        // A null maxamount throws NullPointerException here.
        if (maxamount.contentEquals("All recipies")) {
            ArrayList<FoodItem> filteredArray = new ArrayList<FoodItem>();
                for (int j = 0; j < filterArray.size(); j++) {
                    // String.contains throws NullPointerException if an item's ingredient type is
                    // null while ingredientType is not.
                    if (ingredientType == null || ingredientType.contains(filterArray.get(j).getIngredientType())){
                        filteredArray.add(filterArray.get(j));
                    }

                }

            return filteredArray;
        }

        else {
            ArrayList<FoodItem> filteredArray = new ArrayList<FoodItem>();
            for (int j = 0; j < filterArray.size(); j++) {
                    if(filterArray.get(j).getCaloriesBudget().contentEquals(maxamount)) {
                        if (ingredientType == null || ingredientType.contains(filterArray.get(j).getIngredientType())) {
                            filteredArray.add(filterArray.get(j));
                        }
                    }

            }

            return filteredArray;
        }

    }
    /**
     * Returns null if the asset cannot be read. If parsing fails, it returns the items built
     * before the JSON error, which may be an empty list.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;
        ArrayList<FoodItem> arrayOfFoodItems = new ArrayList<>();
        try {
            InputStream is = getAssets().open("breakfast.json");
            // The whole asset is read into a buffer sized by available(), then decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Only the "Smoothies" array is read; a missing key throws JSONException, and the
            // method returns an empty list.
            JSONArray childJSONArray = jsonObject.getJSONArray("Smoothies");
            for (int i = 0; i < childJSONArray.length(); i++) {
                JSONObject childJSONObject = childJSONArray.getJSONObject(i);
                FoodItem foodItem = new FoodItem();
                // getString throws JSONException when a key is missing, which ends the loop and
                // keeps only the earlier entries.
                String ingredients= childJSONObject.getString("Ingredients");

                // Splits on LF or CRLF, so "oats\r\nmilk\nhoney" gives ["oats", "milk", "honey"].
                String[] lines=ingredients.split("\\r?\\n");

                foodItem.setIngredientsArray(lines);


                foodItem.setRecipename(childJSONObject.getString("Recipe Name"));
                foodItem.setIngredients(childJSONObject.getString("Ingredients"));
                foodItem.setMethod(childJSONObject.getString("Method"));
                foodItem.setIngredientType(childJSONObject.getString("Ingredient Type"));
                foodItem.setMealType(childJSONObject.getString("Meal Type"));
                foodItem.setFoodType(childJSONObject.getString("Food Type"));
                foodItem.setServings(childJSONObject.getString("No. of Servings"));
                foodItem.setCaloriesBudget(childJSONObject.getString("Calorie Budget"));
                foodItem.setNutriInfo(childJSONObject.getString("Nutritional Information"));
                arrayOfFoodItems.add(foodItem);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return  arrayOfFoodItems;


    }


}
