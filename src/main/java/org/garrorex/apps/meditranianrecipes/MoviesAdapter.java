/*
 * Binds each filtered FoodItem to a card showing its name, ingredient type, meal type, food type,
 * calories, an asset picture and a lock overlay. The lock is worked out once per bind from
 * premState and the billing library's purchase record. The tap handler reuses that value, so the
 * card and the opened recipe agree.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recipe cards of the calorie filter's results. A tap opens the recipe, locked ("prim" = "YES")
 * only for a premium recipe that is not bought, as in the other lists.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Kept by reference, not copied; the filter tests read this field to see which recipes the
     * cards show.
     */
    ArrayList<FoodItem> foodItems;
    BillingProcessor bp;

    public MoviesAdapter(Context context, ArrayList<FoodItem> foodItems) {
        mContext = context;
        this.foodItems = foodItems;
        // One billing processor per adapter; every bind asks it whether "stirfry_inapp" is bought.
        bp = new BillingProcessor(context, "YOUR_LICENSE_KEY", null);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cardview, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FoodItem item = foodItems.get(position);
        // Example: premState "YES" with the product not bought gives true, so the lock shows and
        // "prim" is "YES". Once the product is bought, or for any other premState, it is false and
        // the recipe opens in full.
        final boolean locked = item.getPremState().equals("YES") && !bp.isPurchased("stirfry_inapp");
        holder.recipiename.setText(item.getRecipename());
        holder.ingredient.setText(item.getIngredientType());
        holder.mealtype.setText(item.getMealType());
        holder.foodtype.setText(item.getFoodType());
        holder.cal.setText(item.getCaloriesBudget());
        // INVISIBLE rather than GONE keeps the card's layout the same with or without the lock.
        holder.loackback.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        holder.recipeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The picture is found by the recipe's name in the assets' southeren folder, so a renamed
        // recipe needs a renamed image.
        Picasso.with(mContext)
                .load("file:///android_asset/southeren/" + item.getRecipename() + ".jpg")
                .into(holder.recipeImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Main2Activity.class);
                intent.putExtra("recipie", item);
                intent.putExtra("prim", locked ? "YES" : "NO");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return foodItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView recipiename, ingredient, mealtype, foodtype, cal;
        ImageView recipeImage, loackback;

        MyViewHolder(View view) {
            super(view);
            recipiename = (TextView) view.findViewById(R.id.titletext);
            ingredient = (TextView) view.findViewById(R.id.ingredientvalue);
            mealtype = (TextView) view.findViewById(R.id.mealtypevalue);
            foodtype = (TextView) view.findViewById(R.id.foodtypevalue);
            cal = (TextView) view.findViewById(R.id.cal);
            recipeImage = (ImageView) view.findViewById(R.id.recipieimage);
            loackback = (ImageView) view.findViewById(R.id.lockback);
        }
    }
}
