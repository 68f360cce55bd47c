package org.garrorex.apps.meditranianrecipes;

import android.content.Context;

import java.util.ArrayList;

/**
 * The bookmarks view of DatabaseHandler: bookmarks are the rows of its favourites table, so the
 * favourites and bookmarks screens show what the hearts bookmark.
 */
public class DatabaseHandler2 extends DatabaseHandler {

    public DatabaseHandler2(Context context) {
        super(context);
    }

    void addBookmark(favouriteobject bookmark) {
        addFavourite(bookmark);
    }

    public ArrayList<favouriteobject> getAllBookmarks() {
        return getAllFavourite();
    }

    public void deleteBookmark(favouriteobject bookmark) {
        deleteFavourite(bookmark);
    }
}
