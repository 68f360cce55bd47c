/*
 * Lists recipe rows from a bundled JSON resource, with an ad row after every two recipes.
 * onCreateView first calls loadJSONFromAsset, which parses the raw resource and keeps only entries
 * whose food type contains "Parfait". It stores those entries in the SingeltonPattern instance,
 * and onCreateView reads them back from there. It then copies them into a second list, inserting
 * separator rows, and hands that list to SandwichAdapter for the ListView.
 */
package org.garrorex.apps.meditranianrecipes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sandwich extends Fragment {

    /**
     * Singleton that carries the parsed items from loadJSONFromAsset to onCreateView.
     */
    SingeltonPattern sPattern;
    /**
     * Row-building loop state: totalinArray raises the loop bound by one per separator added, and
     * j is the next unread index into the loaded items.
     */
    int totalinArray,j;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // Must run before getSandwichItems below, because it is what stores the freshly parsed
        // list in the singleton.
        loadJSONFromAsset();
        sPattern=SingeltonPattern.getInstance();
        ArrayList<FoodItem>foodItems=sPattern.getSandwichItems();
        Log.d("foodItems", Integer.toString(foodItems.size()));
        ListView listView = (ListView)rootView.findViewById(R.id.listView);
        ArrayList<FoodItem>fooditems1=new ArrayList<FoodItem>();

        Log.d("foodItemsbreak", Integer.toString(foodItems.size()));
        // Starting the bound at size plus one offsets position 0, which adds nothing. With 5 items
        // the rows become item0, item1, separator, item2, item3, separator, item4, and the loop
        // stops at i=8.
        totalinArray=1;
        j=0;

         // The adapter wraps fooditems1, so separators added through mAdapter and items added
         // directly land in the same list. Their indexes stay in step.
         SandwichAdapter mAdapter = new SandwichAdapter (getActivity(), fooditems1);
            // every third row is an ad separator; the upper bound grows with each separator added
            for (int i=0;i<foodItems.size()+totalinArray;i++)
            {
                if (i%3==0) {
                    if (i>0){
                     totalinArray=totalinArray+1;
                        // The separator carries the first loaded item only as data; the adapter
                        // draws an ad there. get(0) is reached only when i hits 3, which needs at
                        // least three items, so an empty list never reaches it.
                        mAdapter.addSeparatorItem(foodItems.get(0));}
                }
                else
                {
                    fooditems1.add(foodItems.get(j));
                    j=j+1;
                }
            }

            listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                                              int position, long id) {

                ListViewFoodAdapter adapter = new ListViewFoodAdapter();
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }


private ArrayList<FoodItem>GetFoodItems()
{
    ArrayList<FoodItem> dummyfoodItemslist=new ArrayList<FoodItem>();

return dummyfoodItemslist;
}

    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;

        ArrayList<FoodItem>    foodItems=new ArrayList<>();
        sPattern=SingeltonPattern.getInstance();
        try {

            // Reads the whole raw resource into one buffer sized by available() and decodes it as
            // UTF-8.
            InputStream is = getResources().openRawResource(R.raw.southeren);


            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null before setSandwichItems runs, so on a read failure the singleton keeps
            // whatever list it held before.
            return null;
        }

        try {

            JSONObject obj = new JSONObject(json);

            // Expects a top-level object whose "Southern" key is an array of recipe objects.
            // getString throws JSONException for any missing key, which ends the loop.
            JSONArray m_jArry = obj.getJSONArray("Southern");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                String FoodType = jo_inside.getString("Food Type");

                 // Case-sensitive substring test; entries that fail it are skipped entirely.
                 if (FoodType.contains("Parfait")) {
                    FoodItem foodItem =new FoodItem();
                    // Splits on \n or \r\n, giving one array entry per ingredient line.
                    String ingredientsArray[]=jo_inside.getString("Ingredients").split("\\r?\\n");
                     foodItem.setIngredientsArray(ingredientsArray);
                    foodItem.setRecipename(jo_inside.getString("Recipe Name"));
                    foodItem.setIngredients(jo_inside.getString("Ingredients"));
                    foodItem.setMethod(jo_inside.getString("Method"));
                    foodItem.setIngredientType(jo_inside.getString("Ingredient Type"));
                    foodItem.setMealType(jo_inside.getString("Meal Type"));
                    foodItem.setFoodType(jo_inside.getString("Food Type"));
                    foodItem.setServings(jo_inside.getString("No. of Servings"));
                     foodItem.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                     foodItem.setNutriInfo(jo_inside.getString("Nutritional Information"));

                    foodItems.add(foodItem);

                }

            }
        } catch (JSONException e) {
            // Items parsed before the error remain in foodItems and are still stored and returned
            // below.
            e.printStackTrace();
        }
        sPattern.setSandwichItems(foodItems);
        return foodItems;
    }
}
