package org.garrorex.apps.meditranianrecipes;

/**
 * One row of the shopping list: the ingredient line and the name of the recipe it came from.
 */
public class ShoppingItem {
    String _id, shoppingItem, recipeRefrence;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getShoppingItem() {
        return shoppingItem;
    }

    public void setShoppingItem(String shoppingItem) {
        this.shoppingItem = shoppingItem;
    }

    public String getRecipeRefrence() {
        return recipeRefrence;
    }

    public void setRecipeRefrence(String recipeRefrence) {
        this.recipeRefrence = recipeRefrence;
    }
}
