/*
 * Feeds a ListView of saved recipes that mixes recipe rows with separator rows, which are tracked
 * by list index in a set. getView inflates one of two layouts by row type and binds text, icons, a
 * lock overlay and an asset image for recipe rows. Premium state comes from a BillingProcessor,
 * which is queried each time a row is bound and on every click. Row clicks store the position in
 * SingeltonPattern and open the detail screen, or the store page for separators. The heart click
 * edits the favourites database and asks the owning FavouriteActivity to rebuild its list.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Acts as its own billing handler so the BillingProcessor built in the constructor can call back
 * into it.
 */
public class FavouriteAdapter extends BaseAdapter  implements BillingProcessor.IBillingHandler {

    /**
     * Each adapter keeps its own list.
     */
    private ArrayList<FoodItem> listContact;
    Context mContext;
    private LayoutInflater mInflater;

    /**
     * Queried with isPurchased("stirfry_inapp") during binding and clicks to decide whether a
     * premium recipe is locked.
     */
    BillingProcessor bp;

    /**
     * Holds the list indices of rows added through addSeparatorItem, and getItemViewType checks
     * membership here. Indices are recorded when the row is added, so they match the list only
     * while items are appended at the end.
     */
    private TreeSet mSeparatorsSet = new TreeSet();
    TypedArray imgs;
    FavouriteActivity favouriteActivity;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * ListView requires every getItemViewType result to lie in 0 to getViewTypeCount()-1, so the
     * count is the largest type id plus one, here 2.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR+1;

    // constructor
    public FavouriteAdapter(Context mContext,ArrayList<FoodItem> listcontactPass) {

        // The caller's list object is stored, not copied, so addItem and addSeparatorItem also
        // grow the caller's list.
        listContact=listcontactPass;
        mInflater=LayoutInflater.from(mContext);
        this.mContext=mContext;
        String  public_key ="YOUR_LICENSE_KEY";
        bp = new BillingProcessor(mContext, public_key, this);

        this.listContact=listcontactPass;
        mInflater= LayoutInflater.from(mContext);

        this.mContext=mContext;

        imgs= mContext.getResources().obtainTypedArray(R.array.lunch_imgs);
        imgs.recycle();
        // The constructor needs a FavouriteActivity as its context; any other Context makes this
        // cast throw ClassCastException.
        favouriteActivity= ( FavouriteActivity) mContext;
    }

    // constructor
    public FavouriteAdapter() {

    }

    // add contact
    public void addItem(FoodItem item) {
            this.listContact.add(item);

        notifyDataSetChanged();
    }

    public void addSeparatorItem(final FoodItem item) {
            this.listContact.add(item);
        // save separator position
        mSeparatorsSet.add(listContact.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return this.listContact.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted earlier in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View rowView=convertView;
        // A view is inflated only when nothing is recycled. Because of getItemViewType, ListView
        // hands back a convertView of the same type, so a recycled separator is never bound as a
        // recipe row.
        if(convertView==null)
        {
            // A separator row also gets a holder, but its fields stay null, which is why all
            // holder access is kept to recipe rows.
            holder=new ViewHolder();
            int type= getItemViewType(position);
            System.out.println("getView " + position + " " + convertView + " type = " + type);
            if ( getItemViewType(position)==TYPE_ITEM) {
                rowView=mInflater.inflate(R.layout.cardview2, null);
                holder.ingredient=(TextView)rowView.findViewById(R.id.ingredientvalue);
                holder.mealtype=(TextView)rowView.findViewById(R.id.mealtypevalue);
                holder.foodtype=(TextView)rowView.findViewById(R.id.foodtypevalue);

                holder.recipeImage=(ImageView)rowView.findViewById(R.id.recipieimage);
                holder.recipiename=(TextView)rowView.findViewById(R.id.titletext);
                holder.cal=(TextView)rowView.findViewById(R.id.cal);
                holder.food_type=(ImageView) rowView.findViewById(R.id.food_type);
                holder.meal_type=(ImageView)rowView.findViewById(R.id.meal_type);
                holder.addfav=(ImageView)rowView.findViewById(R.id.fav_img);
                holder.lockRecip=(ImageView)rowView.findViewById(R.id.lockrecip);
                holder.lockback=(ImageView)rowView.findViewById(R.id.lockback);

            } else {
                rowView=mInflater.inflate(R.layout.list_fruit, null);
            }
            // The holder caches the findViewById lookups so a recycled row can be rebound without
            // searching its view tree again.
            rowView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }


        if ( getItemViewType(position)==TYPE_ITEM){
            holder.ingredient.setText(listContact.get(position).getIngredientType().toString());
            holder.mealtype.setText(listContact.get(position).getMealType().toString());
            holder.foodtype.setText(listContact.get(position).getFoodType().toString());
            holder.recipiename.setText(listContact.get(position).getRecipename().toString());
            holder.addfav.setImageResource(R.drawable.fil_heart);
            // A string switch throws NullPointerException on a null foodType. Types not listed
            // leave food_type showing whatever image the recycled row or the layout already had.
            // Pasta and Bread share a drawable, as do Main Dish and Side Dish.
            switch(listContact.get(position).foodType)
            {
                case "Pasta":
                    holder.food_type.setImageResource(R.drawable.bread);
                    break;

                case "Bread":
                    holder.food_type.setImageResource(R.drawable.bread);

                    break;
                case "Main Dish":
                    holder.food_type.setImageResource(R.drawable.mealtype);
                    break;
                case "Side Dish":
                    holder.food_type.setImageResource(R.drawable.mealtype);
                    break;
                case "Condiment":
                    holder.food_type.setImageResource(R.drawable.fruit);
                    break;
                case "Porridge":
                    holder.food_type.setImageResource(R.drawable.starch);
                    break;

            }
            // Only "Breakfast" sets an icon; other meal types keep the image already in meal_type.
            switch (listContact.get(position).getMealType()){
                case "Breakfast":
                    holder.meal_type.setImageResource(R.drawable.mealtype);
                    break;
            }

            String cal=listContact.get(position).getCaloriesBudget();
            holder.cal.setText(cal);
            holder.addfav.setVisibility(View.VISIBLE);

            // Lock overlay cases: premium and purchased hides it, premium and not purchased shows
            // it, "NO" hides it. Any other premState value leaves the recycled row's visibility
            // unchanged.
            if (listContact.get(position).getPremState().toString().contentEquals("YES") && bp.isPurchased("stirfry_inapp")){
                holder.lockback.setVisibility(View.INVISIBLE);
            }
            if (listContact.get(position).getPremState().toString().contentEquals("YES") && !bp.isPurchased("stirfry_inapp")){
                holder.lockback.setVisibility(View.VISIBLE);
            }

            if(listContact.get(position).getPremState().toString().contentEquals("NO")){
                holder.lockback.setVisibility(View.INVISIBLE);
                Log.d("purchase Status","failed");
            }

            if(!Locale.getDefault().getLanguage().startsWith("ru")) {
                Picasso.with(this.mContext).load("file:///android_asset/southeren/" + this.listContact.get(position).getRecipename() + ".jpg").into(holder.recipeImage);
            }

        }
        // separator rows open another app's store page
        if ( getItemViewType(position)==TYPE_SEPARATOR) {
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.garrorex.apps.airfryer"));

                    mContext.startActivity(intent);
                }

            });
            // a separator has no heart, lock or picture to bind below
            return rowView;
        }
        else{

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    // "prim" is "YES" only for a premium recipe that has not been bought; a
                    // purchased premium recipe opens with "NO", just like a free one.
                    if ( listContact.get(position).getPremState().toString().equals("YES") && !bp.isPurchased("stirfry_inapp")){
                        final FoodItem item = listContact.get(position);
                        Intent a = new Intent(mContext, Main2Activity.class);
                        a.putExtra("recipie",item);
                        a.putExtra("prim","YES");

                        mContext.startActivity(a);
                    }
                    else{
                        final FoodItem item = listContact.get(position);
                        Intent a = new Intent(mContext, Main2Activity.class);
                        a.putExtra("recipie",item);
                        a.putExtra("prim","NO");
                        mContext.startActivity(a);

                    }

                } });
        }


        // The heart click acts only when the item's fav value is "like"; any other value only
        // logs. addFavourite runs before the scan, so if getAllFavourite returns the record just
        // added, that record is deleted too. So is every stored record whose name matches the
        // item's name ignoring case.
        holder.addfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DatabaseHandler db=new DatabaseHandler(mContext);
                Log.d("Insert: ", "Inserting ..");
                final FoodItem item = listContact.get(position);

                favouriteobject fav =new favouriteobject();
                fav.setRecipeName(item.getRecipename());
                if(item.getFav().equals("like")){
                    holder.addfav.setImageResource(R.drawable.unfil_heart);
                    db.addFavourite(fav);
                    // Setting "heart_outline" makes later clicks on this item skip the database
                    // work until something sets it back to "like".
                    item.setFav("heart_outline");
                    ArrayList<favouriteobject> favourite = db.getAllFavourite();
                    for (int i = 0; i < favourite.size(); i++) {
                        if (favourite.get(i).getRecipeName().toLowerCase(Locale.getDefault()).contentEquals(item.getRecipename().toLowerCase(Locale.getDefault()))) {
                            db.deleteFavourite(favourite.get(i));
                            // A no-argument Handler posts to the Looper of the thread building it,
                            // which is the UI thread inside a click. One delayed rebuild is
                            // scheduled per matching record, each 500 ms after the click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    favouriteActivity.setListGridView();
                                }
                            }, 500);
                        }
                        ((FavouriteActivity) mContext).refreshAdapter();

                    }

                }

                Log.d("Reading: ", "Reading all contacts..");

            }

        });


        if (listContact.get(position).getPremState().toString().contentEquals("YES") && bp.isPurchased("stirfry_inapp")){
            holder.lockback.setVisibility(View.INVISIBLE);
        }
        if (listContact.get(position).getPremState().toString().contentEquals("YES") && !bp.isPurchased("stirfry_inapp")){
            holder.lockback.setVisibility(View.VISIBLE);
        }

        if(listContact.get(position).getPremState().toString().contentEquals("NO")){
            holder.lockback.setVisibility(View.INVISIBLE);
            Log.d("purchase Status","failed");
        }

        if(!Locale.getDefault().getLanguage().startsWith("ru")) {
            Picasso.with(this.mContext).load("file:///android_asset/southeren/" + this.listContact.get(position).getRecipename() + ".jpg").into(holder.recipeImage);
        }


        // A later setOnClickListener replaces the listener set earlier, so for a recipe row this
        // listener is the one in effect.
        if ( getItemViewType(position)==TYPE_SEPARATOR) {
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.garrorex.apps.airfryer"));

                    mContext.startActivity(intent);
                }

            });
        }
        else{

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    if ( listContact.get(position).getPremState().toString().equals("YES") && !bp.isPurchased("stirfry_inapp")){
                        final FoodItem item = listContact.get(position);
                        Intent a = new Intent(mContext, Main2Activity.class);
                        a.putExtra("recipie",item);
                        a.putExtra("prim","YES");

                        mContext.startActivity(a);
                    }
                    else{
                        final FoodItem item = listContact.get(position);
                        Intent a = new Intent(mContext, Main2Activity.class);
                        a.putExtra("recipie",item);
                        a.putExtra("prim","NO");
                        mContext.startActivity(a);

                    }

                } });
        }

        // Only recipe rows reach this point, because separator rows return earlier.
        return rowView;
    }

    /**
     * Purchase events do not refresh any rows here. A row shows a new purchase state only when
     * getView binds it again, e.g. after updateList or scrolling.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Rebinding every visible row also re-reads isPurchased, so calling this after a purchase
     * updates the lock overlays.
     */
    public void updateList(){
        this.notifyDataSetChanged();

    }

    /**
     * Fields stay null for separator rows, since only the recipe layout is searched.
     */
    private class ViewHolder {

        TextView ingredient, mealtype, foodtype, recipiename, cal;
        ImageView  lockRecip, addfav,recipeImage,food_type,meal_type,lockback;

    }
}
