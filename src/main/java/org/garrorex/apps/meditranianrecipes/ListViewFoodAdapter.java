/*
 * Backs a list of FoodItem rows that mixes recipe cards with ad separator rows, recording
 * separator indexes in a TreeSet as items are appended. getView inflates a card or ad layout by
 * row type, reuses views through a ViewHolder tag, fills recipe text and asset images with
 * Picasso, and shows a lock overlay on premium recipes unless "stirfry_inapp" is owned. Taps
 * toggle a bookmark through DatabaseHandler2, open Main2Activity with a "prim" flag, or open a
 * store listing for separators. The BillingProcessor is used only for isPurchased; its callbacks
 * are empty.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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

public class ListViewFoodAdapter extends BaseAdapter implements BillingProcessor.IBillingHandler {
    /**
     * The two row types must be 0 and 1, because getViewTypeCount returns 2 and the ListView keeps
     * a separate pool of recycled views for each type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = 2;
    /**
     * Each adapter keeps its own list.
     */
    private ArrayList<FoodItem> listContact;
    private long mLastClickTime = 0;
    /**
     * Holds Integer indexes into listContact; since items are only ever appended, a recorded index
     * keeps pointing at the same separator.
     */
    private TreeSet mSeparatorsSet = new TreeSet();
    private LayoutInflater mInflater;
    Context mContext;
    TypedArray imgs;
    BillingProcessor bp;
    String purchaseStat;


    public ListViewFoodAdapter() {
    }

    public ListViewFoodAdapter(Context context, ArrayList<FoodItem> listcontact) {
        this.listContact = listcontact;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        bp = new BillingProcessor(mContext, "YOUR_LICENSE_KEY", this);

        this.listContact = listcontact;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        imgs = mContext.getResources().obtainTypedArray(R.array.lunch_imgs);
        imgs.recycle();

    }

    /**
     * The new item becomes a recipe card, because its index is not added to the separator set.
     */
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
        // The int position is autoboxed to Integer, so it matches the Integer indexes stored by
        // addSeparatorItem.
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled convertView always has the same row type as this position, because the
        // ListView pools views by getItemViewType, so only new views need inflating per type.
        if (convertView == null) {
            holder = new ViewHolder();
            int rowType = getItemViewType(position);
            System.out.println("getView " + position + " " + convertView + " type = " + rowType);
            switch (rowType) {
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
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_fruit, null);
                    // The ad is requested only when a separator view is first inflated; a recycled
                    // separator view keeps the ad it already loaded.
                    NativeExpressAdView mAdView = (NativeExpressAdView) convertView.findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    break;
            }
            // For separator rows the holder is stored with all its view fields left null.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Setting all values in listview
        if (getItemViewType(position) == TYPE_ITEM) {

            holder.ingredient.setText(listContact.get(position).getIngredientType().toString());
            holder.mealtype.setText(listContact.get(position).getMealType().toString());
            holder.foodtype.setText(listContact.get(position).getFoodType().toString());
            holder.recipiename.setText(listContact.get(position).getRecipename().toString());
            holder.recipeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(mContext)
                    .load("file:///" + "android_asset/southeren" + "/" + listContact.get(position).getRecipename()
                            + ".jpg").into(holder.recipeImage);
            // getFav holds "like" or "dislike", which doubles as the icon file name, like.png or
            // dislike.png.
            Picasso.with(mContext)
                    .load("file:///" + "android_asset/southeren" + "/" + listContact.get(position).getFav()
                            + ".png").into(holder.addfav);
            // The anonymous listener needs an effectively final reference to reach this row's
            // favourite icon.
            final ViewHolder finalHolder = holder;
            holder.addfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    DatabaseHandler2 db = new DatabaseHandler2(mContext);

                    Log.d("Insert: ", "Inserting ..");

                    // position is captured from this getView call, and the listener is replaced on
                    // every bind, so a recycled view always acts on its current row.
                    FoodItem foodItem = listContact.get(position);
                    favouriteobject addbookmarkObject = new favouriteobject();
                    addbookmarkObject.setRecipeName(foodItem.getRecipename());

                    // toggle the bookmark state of this recipe
                    if (foodItem.getFav().equals("like")) {
                        Picasso.with(mContext)
                                .load("file:///" + "android_asset/southeren/dislike.png").into(finalHolder.addfav);
                        // In the "like" state a tap stores a bookmark, shows dislike.png and flips
                        // the state, so the next tap takes the other branch.
                        db.addBookmark(addbookmarkObject);

                        foodItem.setFav("dislike");
                    } else {
                        if (foodItem.getFav().equals("dislike")) {
                            Picasso.with(mContext)
                                    .load("file:///" + "android_asset/southeren/like.png").into(finalHolder.addfav);
                            foodItem.setFav("like");
                            // Every stored bookmark whose name matches, ignoring case, is deleted,
                            // so "Pasta" and "pasta" would both be removed.
                            ArrayList<favouriteobject> favourite = db.getAllBookmarks();
                            for (int i = 0; i < favourite.size(); i++) {
                                if (foodItem.getRecipename().toLowerCase(Locale.getDefault())
                                        .contentEquals(favourite.get(i).getRecipeName().toLowerCase(Locale.getDefault()))) {

                                    db.deleteBookmark(favourite.get(i));

                                }
                            }
                        }
                    }


                    Log.d("Reading: ", "Reading all contacts..");
                }


            });
        }
        // The calorie view is looked up again on each bind instead of being cached in the holder.
        holder.cal= (TextView) convertView.findViewById(R.id.cal);
        String cal = listContact.get(position).getCaloriesBudget();

        holder.cal.setText(cal);


        // Lock visibility follows three cases: premium and owned hides it, premium and not owned
        // shows it, and "NO" hides it; any other value leaves the visibility the recycled view
        // already had.
        if(listContact.get(position).getPremState().toString().contentEquals("YES")&&bp.isPurchased("stirfry_inapp")){
            holder.lockback.setVisibility(View.INVISIBLE);

        }
        if(listContact.get(position).getPremState().toString().contentEquals("YES")&&!bp.isPurchased("stirfry_inapp")){
            holder.lockback.setVisibility(View.VISIBLE);

        }
        if(listContact.get(position).getPremState().toString().contentEquals("NO")){
            holder.lockback.setVisibility(View.INVISIBLE);
            Log.d("purchase Status","failed");

        }
        // Tapping a separator opens a store listing instead of a recipe.
        if (getItemViewType(position) == TYPE_SEPARATOR) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped position is stored in the shared SingeltonPattern instance before
                    // leaving the list.
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    final String appPackageName = "org.garrorex.apps.airfryer";
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    SingeltonPattern.getInstance().setScrollPosition(position);
                    // "prim" is "YES" only for a premium recipe whose product is not owned; owned
                    // premium recipes and "NO" recipes both pass "NO".
                    if(listContact.get(position).getPremState().toString().equals("YES")){
                        if (!bp.isPurchased("stirfry_inapp")) {

                            FoodItem recipe = listContact.get(position);
                            Intent intent = new Intent(mContext, Main2Activity.class);
                            intent.putExtra("recipie", recipe);
                            intent.putExtra("prim", "YES");
                            mContext.startActivity(intent);

                        }else {
                            FoodItem recipe = listContact.get(position);
                            Intent intent = new Intent(mContext, Main2Activity.class);
                            intent.putExtra("recipie", recipe);
                            intent.putExtra("prim", "NO");
                            mContext.startActivity(intent);
                        }
                    }else {
                        FoodItem recipe = listContact.get(position);
                        Intent intent = new Intent(mContext, Main2Activity.class);
                        intent.putExtra("recipie", recipe);
                        intent.putExtra("prim", "NO");
                        mContext.startActivity(intent);

                    }
                }
            });
        }


        return convertView;
    }

    private class ViewHolder {
        TextView ingredient,mealtype,foodtype,recipiename,cal;
        ImageView recipeImage,lockback,addfav;
    }

    /**
     * The list is only redrawn; no data changes here.
     */
    public void updateList() {
        notifyDataSetChanged();

    }

    /**
     * These callbacks do nothing, so purchase state is read only through isPurchased whenever a
     * row is bound or tapped.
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
