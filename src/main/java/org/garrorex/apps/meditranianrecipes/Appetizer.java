/*
 * Builds a list screen of the recipes whose Food Type contains "Jelly", read from the bundled raw
 * JSON resource. onCreateView first calls loadJSONFromAsset, which parses the resource into
 * FoodItem objects and stores them in the shared SingeltonPattern instance, then reads them back
 * from that singleton. The items are copied into a second list, with separator entries added to a
 * SandwichAdapter every third slot, and that adapter is set on the ListView. Bar writes the same
 * singleton slot, so the load must come before the read for this fragment to see its own items.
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

public class Appetizer extends Fragment {


    /**
     * Shared store that carries the parsed list from loadJSONFromAsset to the read in
     * onCreateView.
     */
    SingeltonPattern sPattern;
    /**
     * Extra loop bound used in onCreateView: it starts at 1 and grows by one per separator, so the
     * loop runs past the item count by the number of separators.
     */
    int totalinArray;
    int j;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // Must run before getAppetizeItems below, because this call is what fills the singleton
        // slot with this fragment's items.
        loadJSONFromAsset();   //update products list
        sPattern = SingeltonPattern.getInstance();

        ArrayList<FoodItem> appetizerItems = sPattern.getAppetizeItems();
        Log.d("foodItems", Integer.toString(appetizerItems.size()));

        ArrayList<FoodItem> appetizerList = new ArrayList<FoodItem>();
        ListView lv = (ListView) rootView.findViewById(R.id.listView);

        totalinArray = 1;
        j=0; //running variable of objectss
        SandwichAdapter adapter = new SandwichAdapter(getActivity(), appetizerList);
        // every third slot (after the first) holds a separator instead of an item
        for (int i=0 ; i < appetizerItems.size() + totalinArray; i++) {
            // Trace with 4 items: i=0 adds nothing, i=1 and i=2 add items 0 and 1, i=3 adds a
            // separator and raises the bound to 6, i=4 and i=5 add items 2 and 3, and the loop
            // stops, so j never passes the last index.
            if (i%3== 0) {
                if (i>0) {
                    // Reached only once there are at least three items, since i must reach 3
                    // inside the bound; the first item is passed as the separator's data.
                    adapter.addSeparatorItem(appetizerItems.get(0));
                    totalinArray++;
                }

            } else {

                appetizerList.add(appetizerItems.get(j));
                j++;
            }

        }

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ListViewFoodAdapter adapter_ = new ListViewFoodAdapter();

                adapter_.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    private ArrayList<FoodItem> GetFoodItems(){
        ArrayList<FoodItem> itemlist = new ArrayList<FoodItem>();
        return itemlist;

    }

    /**
     * Reads the whole raw resource into one buffer sized by available(), decodes it as UTF-8 and
     * walks the "Southern" array. On a read error it returns null and leaves the singleton
     * unchanged; on a JSON error it still stores and returns the entries collected before the
     * error.
     */
    public ArrayList<FoodItem> loadJSONFromAsset() {
        String json = null;

        ArrayList<FoodItem> productItems = new ArrayList<>();

        sPattern = SingeltonPattern.getInstance();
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
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String foodType = jo_inside.getString("Food Type");

                // This is a substring test, not equality, so any Food Type with "Jelly" anywhere
                // in it matches, case-sensitively.
                if (foodType.contains("Jelly") ) {
                FoodItem productItem = new FoodItem();
                    String[] chunks = {};

                String ingredients = jo_inside.getString("Ingredients");

                // Splits the ingredient text into one entry per line and accepts both \n and \r\n
                // endings, so "a\r\nb" gives ["a", "b"].
                chunks = ingredients.split("\\r?\\n");

                // getString throws JSONException when a key is missing, which ends the scan of all
                // later entries through the catch below.
                productItem.setRecipename(jo_inside.getString("Recipe Name"));
                productItem.setIngredients(jo_inside.getString("Ingredients"));
                productItem.setIngredientsArray(chunks);
                productItem.setMethod(jo_inside.getString("Method"));
                productItem.setIngredientType(jo_inside.getString("Ingredient Type"));
                productItem.setMealType(jo_inside.getString("Meal Type"));
                productItem.setFoodType(jo_inside.getString("Food Type"));
                productItem.setServings(jo_inside.getString("No. of Servings"));
                productItem.setCaloriesBudget(jo_inside.getString("Calorie Budget"));
                productItem.setNutriInfo(jo_inside.getString("Nutritional Information"));

                    productItems.add(productItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sPattern.setAppetizeItems(productItems);
        return productItems;

    }




}
