/*
 * Feeds a ListView that mixes recipe cards with native-ad rows. Positions appended through
 * addSeparatorItem use the ad layout, and every other position is bound as a card from its
 * FoodItem. getView fills the card text, loads the picture and the like icon from bundled assets
 * with Picasso, and records bookmarks through DatabaseHandler2 when the icon is tapped. The
 * BillingProcessor built in the constructor reports whether "stirfry_inapp" is owned, and together
 * with each item's premium state this sets the lock overlay and the "prim" extra sent to
 * Main2Activity.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class DesertAdapter extends BaseAdapter implements BillingProcessor.IBillingHandler{
    String purchaseStat;
    /**
     * Holds the elapsedRealtime of the last accepted card tap; all rows share it, so a tap on any
     * card within 1000 ms of the previous one is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Holds Integer positions; getItemViewType autoboxes position to look them up. The stored
     * positions stay valid only while items are appended at the end.
     */
    private TreeSet mSeparatorsSet = new TreeSet();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * With two view types, ListView keeps a separate recycle pool for each type, so a recycled
     * convertView always has the same type as its position and getView can trust the holder in its
     * tag.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Each adapter keeps its own list, so the tabs that share this class show their own rows.
     */
    private ArrayList<FoodItem> listContact;
    private LayoutInflater mInflater;
    Context mContext;
    BillingProcessor bp;

    /**
     * Leaves the list, inflater and billing processor unset; getCount and getView read these, so
     * they depend on the other constructor.
     */
    public DesertAdapter()
    {

    }
    /**
     * Keeps a reference to the caller's list rather than a copy, so addItem and addSeparatorItem
     * also grow the caller's list.
     */
    public DesertAdapter(Context context, ArrayList<FoodItem> ListContact)
    {

        listContact = ListContact;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // This adapter registers itself as the billing handler; its callbacks below do nothing.
        bp = new BillingProcessor(this.mContext, "YOUR_LICENSE_KEY", this);
        listContact = ListContact;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void addItem(final FoodItem item) {
        listContact.add(item);
        notifyDataSetChanged();
    }






    /**
     * Records the index of the item just appended; for example, on a list of 5 items the separator
     * is stored at position 5.
     */
    public void addSeparatorItem(final FoodItem item) {
        listContact.add(item);
        // save separator position
        mSeparatorsSet.add(listContact.size() - 1);
        notifyDataSetChanged();
    }




    /**
     * Returns TYPE_SEPARATOR only for positions recorded by addSeparatorItem.
     */
    @Override public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    @Override
    public int getCount() {
        return listContact.size();
    }
    @Override
    public Object getItem(int position) {
        return listContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    // Give a viewholder to the passed parameter and inflate the cardview in tag
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            System.out.println("getView " + position + " " + convertView + " type = " + type);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.cardview, null);
                    holder.ingredient = (TextView) convertView.findViewById(R.id.ingredientvalue);
                    holder.mealtype = (TextView) convertView.findViewById(R.id.mealtypevalue);
                    holder.foodtype = (TextView) convertView.findViewById(R.id.foodtypevalue);
                    holder.recipeImage = (ImageView) convertView.findViewById(R.id.recipieimage);
                    holder.recipiename = (TextView) convertView.findViewById(R.id.titletext);
                    holder.lockback = (ImageView) convertView.findViewById(R.id.lockback);
                    holder.addfav = (ImageView) convertView.findViewById(R.id.add_fav);
                    break;
                // Separator rows keep an empty holder, and an ad request is made only when a
                // separator view is inflated, not when one is recycled.
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_fruit, null);
                {

                    NativeExpressAdView mAdView = (NativeExpressAdView) convertView.findViewById(R.id.adView);

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    // Start loading the ad in the background.
                    mAdView.loadAd(adRequest);

                }
                    break;
            }

            // The holder is stored in the tag so that recycled card views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItemViewType(position) == TYPE_ITEM) {


            holder.ingredient.setText(listContact.get(position).getIngredientType().toString());
            holder.mealtype.setText(listContact.get(position).getMealType().toString());
            holder.foodtype.setText(listContact.get(position).getFoodType().toString());
            holder.recipiename.setText(listContact.get(position).getRecipename().toString());
            holder.recipeImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // The picture is read from the "southeren" asset folder as the recipe name plus .jpg,
            // and the like icon is the item's fav value plus .png; for example, fav "like" loads
            // like.png.
            Picasso.with(mContext)
                    .load("file:///android_asset/" + "southeren" + "/" + listContact.get(position).getRecipename() + ".jpg")
                    .into(holder.recipeImage);

            // same for the like button
            Picasso.with(mContext)
                    .load("file:///android_asset/" + "southeren" + "/" + listContact.get(position).getFav() + ".png")
                    .into(holder.addfav);


            holder.addfav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatabaseHandler2 db2 = new DatabaseHandler2(mContext);
                    Log.d("Insert: ", "Inserting ..");

                    FoodItem foodItem = listContact.get(position);

                    favouriteobject fav = new favouriteobject();
                    fav.setRecipeName(foodItem.getRecipename());

                    // "like" means not bookmarked: a tap adds a bookmark and switches the state to
                    // "dislike". "dislike" switches back and removes bookmarks. Any other value
                    // changes nothing. The state lives on the FoodItem, so it survives view
                    // recycling.
                    if (foodItem.getFav().equals("like")) {

                        // show the dislike image and bookmark the recipe
                        Picasso.with(mContext)
                                .load("file:///android_asset/" + "southeren" + "/" + "dislike" + ".png")
                                .into(holder.addfav);

                        db2.addBookmark(fav);
                        foodItem.setFav("dislike");

                    } else if (foodItem.getFav().equals("dislike")) {

                        // same for the like button
                        Picasso.with(mContext)
                                .load("file:///android_asset/" + "southeren" + "/" + "like" + ".png")
                                .into(holder.addfav);

                        foodItem.setFav("like");

                        ArrayList<favouriteobject> favourite = db2.getAllBookmarks();

                        // Removes every bookmark whose name matches the recipe, ignoring case
                        // under the default locale, so duplicate bookmarks are removed too.
                        for (int j = 0; j < favourite.size(); j++) {
                            // removing the bookmarks of this recipe
                            if (favourite.get(j).getRecipeName()
                                    .toLowerCase(Locale.getDefault())
                                    .contentEquals(foodItem.getRecipename().toLowerCase(Locale.getDefault()))) {

                                db2.deleteBookmark(favourite.get(j));
                            }

                        }

                    }
                    Log.d("Reading: ", "Reading all contacts..");

                }
            });

        }



        // Premium and owned hides the lock, premium and not owned shows it, and "NO" hides it. Any
        // other value keeps whatever visibility the recycled view already had.
        if (listContact.get(position).getPremState().toString().contentEquals("YES") && bp.isPurchased("stirfry_inapp"))
        {

            holder.lockback.setVisibility(View.INVISIBLE);

        }

        if (listContact.get(position).getPremState().toString().contentEquals("YES") && !bp.isPurchased("stirfry_inapp"))
        {

            holder.lockback.setVisibility(View.VISIBLE);

        }

        if (listContact.get(position).getPremState().toString().contentEquals("NO"))
        {

            holder.lockback.setVisibility(View.INVISIBLE);

            Log.d("purchase Status", "failed");


        }



        // A separator tap saves the position in SingeltonPattern and opens a store page through
        // ACTION_VIEW.
        if (getItemViewType(position) == TYPE_SEPARATOR) {
            // setting the click listener to open the store page
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.garrorex.apps.airfryer")));
                }
            });
        } else {
            // Normal Recipe view
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps closer than 1000 ms after the last accepted one are dropped, which
                    // stops Main2Activity from being started twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    SingeltonPattern.getInstance().setScrollPosition(position);


                    // "prim" is "YES" only for premium recipes whose product is not owned; in
                    // every other case the recipe opens with "NO". The FoodItem itself travels as
                    // the "recipie" extra.
                    if (listContact.get(position).getPremState().toString().equals("YES") && !bp.isPurchased("stirfry_inapp")) {

                        FoodItem dataRecipie = listContact.get(position);

                        Intent intent1 = new Intent(mContext, Main2Activity.class);

                        intent1.putExtra("recipie", dataRecipie);

                        intent1.putExtra("prim", "YES");

                        mContext.startActivity(intent1);
                    }else{

                        FoodItem dataRecipie = listContact.get(position);

                        Intent intent1 = new Intent(mContext, Main2Activity.class);

                        intent1.putExtra("recipie", dataRecipie);

                        intent1.putExtra("prim", "NO");

                        mContext.startActivity(intent1);

                    }
                }
            });
        }

        // The calorie view is looked up again on every bind instead of being cached when the view
        // is inflated.
        holder.cal = (TextView) convertView.findViewById(R.id.cal);

        holder.cal.setText(listContact.get(position).getCaloriesBudget());




        return convertView;
    }

    public void updateList()
    {
        // Redraws the rows after the caller has changed the shared list in place.
        this.notifyDataSetChanged();
    }
    /**
     * Caches a card row's views for reuse; for separator rows these fields stay unset.
     */
    private class ViewHolder {
        TextView recipiename;
        TextView foodtype;
        TextView mealtype;
        TextView ingredient;
        ImageView foodName;
        ImageView recipeImage;
        ImageView lockback, addfav;
        TextView  cal;

    }



    /**
     * The billing callbacks are empty, so lock state is refreshed only when getView runs again and
     * calls isPurchased.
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
}
