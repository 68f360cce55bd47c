/*
 * Turns a list of FoodItem objects into card rows showing ingredient type, meal type, food type
 * and name, with a picture pulled from the app's assets by Picasso. Card views are reused through
 * a ViewHolder stored in each view's tag. A tap on a card starts Main2Activity carrying that
 * card's FoodItem.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BarAdapter extends BaseAdapter {



    /**
     * Holds the caller's own list by reference; edits made through that list appear once
     * updateList is called.
     */
    private ArrayList<FoodItem> listContact;
    private LayoutInflater mInflater;
    Context mContext;
    TypedArray imgs;

    /**
     * Sets no fields, so only instances built with the context-and-list constructor can serve
     * rows.
     */
    public BarAdapter()
    {
    }

    public BarAdapter(Context context, ArrayList<FoodItem> results)
    {
        listContact = results;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        imgs = context.getResources().obtainTypedArray(R.array.lunch_imgs);
        imgs.recycle();
    }
    public int getCount()
    {
        return listContact.size();
    }

    public Object getItem(int position)
    {
        return listContact.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are simply the positions.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflation and child lookups happen only for new views; reused views get their cached
        // children back from the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.cardview, null);
            holder = new ViewHolder();
            holder.ingredient= (TextView) convertView.findViewById(R.id.ingredientvalue);
            holder.mealtype= (TextView) convertView.findViewById(R.id.mealtypevalue);
            holder.foodtype= (TextView) convertView.findViewById(R.id.foodtypevalue);
            holder.recipeImage = (ImageView) convertView.findViewById(R.id.recipieimage);
            holder.recipiename = (TextView)convertView.findViewById(R.id.titletext);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.ingredient.setText(listContact.get(position).getIngredientType().toString() );
        holder.mealtype.setText(listContact.get(position).getMealType().toString());
        holder.foodtype.setText(listContact.get(position).getFoodType().toString());
        holder.recipiename.setText(listContact.get(position).getRecipename().toString());
        holder.recipeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image file name is the recipe name plus ".jpg" under the southeren asset folder, so
        // a name with spaces keeps them in the path.
        String imgPath = "file:///android_asset/"+ "southeren/"+ listContact.get(position).getRecipename() + ".jpg";

        Picasso.with(mContext)

                .load(imgPath)

                .into(holder.recipeImage);
        // Replaced on each bind, so a reused card always opens the recipe currently shown at that
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks the item up at click time, from the list as it stands then.
                FoodItem fooditem = listContact.get(position);
                Intent mIntent = new Intent(mContext, Main2Activity.class);
                mIntent.putExtra("recipie",fooditem);
                mContext.startActivity(mIntent);

            }
        });
        return convertView;
    }


    private class ViewHolder {


        TextView ingredient;
        TextView mealtype;
        TextView foodtype;
        TextView recipiename;
        ImageView recipeImage;
    }

    /**
     * Triggers a redraw from the shared list after outside changes.
     */
    public void updateList() {
        notifyDataSetChanged();
    }
}
