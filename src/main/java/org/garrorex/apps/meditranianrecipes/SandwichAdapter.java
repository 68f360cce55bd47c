/*
 * Feeds a ListView from a list of FoodItem in which positions recorded by addSeparatorItem render
 * as native ad rows and all others render as recipe cards. A card shows the item's type fields and
 * name, and Picasso loads its image from the app assets, using the recipe name as the file name.
 * Every row, ad or card, starts Main2Activity on click with the FoodItem at that position.
 * Separator positions are indexes into the shared list at the time of adding, so the list must
 * only grow at its end.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.TreeSet;

public class SandwichAdapter extends BaseAdapter {
    Context mContext;

    /**
     * Leaves listContact and mInflater null, so getCount and getView need the two-argument
     * constructor.
     */
    public SandwichAdapter() {
    }
    public SandwichAdapter(Context context,
                           ArrayList<FoodItem> result) {
        listContact = result;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }


    /**
     * Two view types let ListView recycle card views and ad views separately; getItemViewType must
     * stay below TYPE_MAX_COUNT.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    /**
     * Each adapter keeps its own list, so the tabs that share this class show their own rows.
     */
    private ArrayList<FoodItem> listContact = null;
    private LayoutInflater mInflater;
    /**
     * Raw TreeSet of autoboxed Integer positions. Inserting or removing an earlier row in
     * listContact would leave these indexes pointing at the wrong rows.
     */
    private TreeSet mSeparatorsSet = new TreeSet();


    public void addItem(final FoodItem item) {
        listContact.add(item);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(final FoodItem item) {
        listContact.add(item);
        // save separator position
        mSeparatorsSet.add(listContact.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For the fragment's five-item example, positions 2 and 5 report TYPE_SEPARATOR and the
        // rest TYPE_ITEM.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return listContact.size();
    }

    @Override
    public Object getItem(int i) {
        return listContact.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
/**
 * Caches view lookups per row; separator rows get a holder whose fields stay null.
 */
private class ViewHolder {

    ImageView foodName;

    TextView ingredient;
    TextView mealtype;
    TextView foodtype;
    ImageView recipeImage;
    TextView recipiename;
}
    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is recycled; ListView recycles within a view type,
        // so a reused view's holder matches this row's type.
        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            System.out.println("getView " + position + " " + convertView + " type = " + type);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.cardview, null);

                    holder.ingredient=(TextView)convertView.findViewById(R.id.ingredientvalue);
                    holder.mealtype=(TextView)convertView.findViewById(R.id.mealtypevalue);
                    holder.foodtype=(TextView)convertView.findViewById(R.id.foodtypevalue);
                    holder.recipeImage=(ImageView) convertView.findViewById(R.id.recipieimage);
                    holder.recipiename = (TextView) convertView.findViewById(R.id.titletext);

                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_fruit, null);
                    NativeExpressAdView mAdView = (NativeExpressAdView) convertView.findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder()

                            .build();

                    mAdView.loadAd(adRequest);
                    break;
            }
            // The tag is set for separators too, so the recycled branch can always read a holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This guard keeps separator rows from touching the null holder fields.
        if (getItemViewType(position) == TYPE_ITEM) {
            holder.ingredient.setText(listContact.get(position).getIngredientType().toString());
            holder.mealtype.setText(listContact.get(position).getMealType().toString());
            holder.foodtype.setText(listContact.get(position).getFoodType().toString());
            holder.recipiename.setText(listContact.get(position).getRecipename().toString());
            holder.recipeImage.setScaleType(ImageView.ScaleType.FIT_XY);

            Picasso.with(mContext)
                    .load("file:///android_asset/southeren/"+listContact.get(position).getRecipename()+".jpg")
                    .into(holder.recipeImage);


        }
        // Re-set on every bind so a recycled view opens the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FoodItem foodItem = listContact.get(position);

                Intent intent = new Intent(mContext, Main2Activity.class);
                // Uses the key "recipie", the same one ShoppingListActivity reads back with
                // getSerializableExtra.
                intent.putExtra("recipie", foodItem);

                mContext.startActivity(intent);

            }

        });

        return convertView;

    }



}
