/*
 * Adapts a list of ShoppingItem to ListView rows. The activity owns the data and hands in a new
 * list through swapItems, which also asks the list to redraw.
 */
package org.garrorex.apps.meditranianrecipes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the shopping list: the item text, the recipe it is for, and a delete button that hands
 * the row's position to ShoppingListActivity.delete.
 */
public class ShoppingListActivityAdapter extends BaseAdapter {
    ShoppingListActivity activity;
    List<ShoppingItem> items;

    public ShoppingListActivityAdapter(ShoppingListActivity activity, List<ShoppingItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void swapItems(List<ShoppingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new one is inflated only when no old view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.shopping_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.shopping_item)).setText(items.get(position).shoppingItem);
        ((TextView) convertView.findViewById(R.id.recipe_reference)).setText(items.get(position).getRecipeRefrence());
        // The listener is set again on every bind, so a recycled row deletes its current position
        // rather than the one it was first built for.
        convertView.findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.delete(position);
            }
        });
        return convertView;
    }
}
