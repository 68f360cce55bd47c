package org.garrorex.apps.meditranianrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

/**
 * Shows one recipe, from the extras "recipie" (the FoodItem) and "prim". With "prim" = "YES"
 * (premium and not bought) the ingredients, method and nutrition stay hidden and only the go
 * premium button is offered.
 */
public class Main2Activity extends AppCompatActivity {
    FoodItem fItem;
    String prim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        fItem = (FoodItem) getIntent().getSerializableExtra("recipie");
        prim = getIntent().getStringExtra("prim");

        ((TextView) findViewById(R.id.recipe_name)).setText(fItem.getRecipename());
        ((TextView) findViewById(R.id.servings)).setText(getString(R.string.servings, fItem.getServings()));
        ((TextView) findViewById(R.id.calories)).setText(getString(R.string.calories, fItem.getCaloriesBudget()));
        ((TextView) findViewById(R.id.nutrition)).setText(fItem.getNutriInfo());
        ((TextView) findViewById(R.id.ingredients)).setText(fItem.getIngredients());
        ((TextView) findViewById(R.id.method)).setText(fItem.getMethod());
        Picasso.with(this)
                .load("file:///android_asset/southeren/" + fItem.getRecipename() + ".jpg")
                .into((ImageView) findViewById(R.id.recipe_image));

        if ("YES".equals(prim)) {
            findViewById(R.id.recipe_details).setVisibility(View.GONE);
            findViewById(R.id.add_to_list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.go_premium).setVisibility(View.GONE);
        }
        findViewById(R.id.go_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, GoPremiumActivity.class));
            }
        });
        findViewById(R.id.add_to_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToShoppingList();
            }
        });
        findViewById(R.id.open_shopping_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShoppingListActivity's back opens this screen again with the same extras.
                Intent intent = new Intent(Main2Activity.this, ShoppingListActivity.class);
                intent.putExtra("main2", "YES");
                intent.putExtra("recipie", fItem);
                intent.putExtra("prim", prim);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Adds each ingredient line that is not on the shopping list yet, with the recipe name as its
     * reference, and says how many were added.
     */
    void addToShoppingList() {
        DatabaseHandler db = new DatabaseHandler(this);
        int added = 0;
        for (String line : fItem.getIngredientsArray()) {
            if (db.getRecipeName(line).isEmpty()) {
                ShoppingItem item = new ShoppingItem();
                item.setShoppingItem(line);
                item.setRecipeRefrence(fItem.getRecipename());
                db.addContact(item);
                added++;
            }
        }
        Toast.makeText(this, getString(R.string.added_to_list, added), Toast.LENGTH_SHORT).show();
    }
}
