/*
 * Pairs a favourite id with a recipe name; the adapter fills only the name before passing it to
 * DatabaseHandler.
 */
package org.garrorex.apps.meditranianrecipes;

public class favouriteobject {
    String id_fav,recipeName;

    public String getId_fav() {
        return id_fav;
    }

    public void setId_fav(String id_fav) {
        this.id_fav = id_fav;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }
}
