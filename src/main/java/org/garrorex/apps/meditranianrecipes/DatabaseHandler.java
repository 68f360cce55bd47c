/*
 * Stores a shopping list and a favourites list in one SQLite database, with one table for each.
 * SQLiteOpenHelper calls onCreate the first time the database is opened, and calls onUpgrade when
 * the stored version is lower than DATABASE_VERSION. Every other method opens the database with
 * getWritableDatabase or getReadableDatabase and runs a single insert, query, update, delete or
 * count. The list readers copy each row into a new ShoppingItem or favouriteobject and close the
 * cursor before returning, so callers never hold a cursor.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "contactsManagerf";

	/**
	 * Both tables use the same three column names: id, recipename and shopingingredient.
	 */
	private static final String TABLE_FAVOURITE = "favourite00";


	// Contacts table name
	private static final String TABLE_CONTACTS = "contacts";

	// Contacts Table Columns names
	private static final String KEY_ID = "id";
	/**
	 * In the contacts table this column holds the shopping item's name, and in the favourites
	 * table it holds the recipe name.
	 */
	private static final String KEY_NAME = "recipename";
	private static final String KEY_INGREDIENT = "shopingingredient";



	private static final String Favourite_KEY_ID = "fav_id";
	private static final String Favourite_KEY_NAME = "fav_recipename";

	/**
	 * Passing a null CursorFactory makes SQLite use its default cursors.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order id, recipename, shopingingredient matters because getAllContacts and
		// getAllFavourite read SELECT * results by position 0, 1 and 2.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_INGREDIENT + " TEXT"+ ")";
		db.execSQL(CREATE_CONTACTS_TABLE); // creating the shopping list

		// addFavourite fills only recipename, so shopingingredient stays NULL in favourite rows,
		// and SQLite assigns id because an INTEGER PRIMARY KEY column aliases the rowid.
		String CREATE_FAV_TABLE = "CREATE TABLE " + TABLE_FAVOURITE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_INGREDIENT + " TEXT" + ")";
		db.execSQL(CREATE_FAV_TABLE); // creating the favourites

	}
	

	/**
	 * Whichever case oldVersion enters, execution runs through case 4. For example, oldVersion 1
	 * drops and recreates the favourites table three times and then rebuilds both tables, so all
	 * stored rows are lost. Any oldVersion outside 1 to 4 throws IllegalStateException.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// each case falls through to the next one
		switch (oldVersion)
		{
			case 1:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
				// Create tables again
				String CREATE_FAV_TABLE = "CREATE TABLE " + TABLE_FAVOURITE + "("
						+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
						+ KEY_INGREDIENT + " TEXT" + ")";
				db.execSQL(CREATE_FAV_TABLE);
			case 2:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
				// Create tables again
				String CREATE_FAV_TABLE2 = "CREATE TABLE " + TABLE_FAVOURITE + "("
						+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
						+ KEY_INGREDIENT + " TEXT" + ")";
				db.execSQL(CREATE_FAV_TABLE2);
			case 3:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
				// Create tables again
				String CREATE_FAV_TABLE3 = "CREATE TABLE " + TABLE_FAVOURITE + "("
						+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
						+ KEY_INGREDIENT + " TEXT" + ")";
				db.execSQL(CREATE_FAV_TABLE3);
			case 4:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
				// After both tables are dropped, onCreate rebuilds them, so an upgraded database
				// has the same schema as a fresh install.
				onCreate(db);
				break;
			default:
				throw new IllegalStateException(
						"onUpgrade() with unknown oldVersion " + oldVersion);
		}
	}



	// Adding new contact
	void addContact(ShoppingItem contact) {
		// getShoppingItem is stored under recipename and getRecipeRefrence under
		// shopingingredient, and getRecipeName later filters on recipename.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getShoppingItem());
		values.put(KEY_INGREDIENT, contact.getRecipeRefrence());
		db.insert(TABLE_CONTACTS, null, values);
		db.close(); // Closing database connection
	}

	// Adding new favourite
	void addFavourite(favouriteobject contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Only the name is written here; the row id comes from SQLite and reaches callers through
		// getAllFavourite.
		values.put(KEY_NAME, contact.getRecipeName());
		db.insert(TABLE_FAVOURITE, null, values);
		db.close(); // Closing database connection
	}

	// Getting the shopping items of one recipe
	public ArrayList<ShoppingItem> getRecipeName(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
						KEY_INGREDIENT, KEY_NAME }, KEY_NAME + "= ?",
				new String[] { name }, null, null, null, null);

		ArrayList<ShoppingItem> contact = new ArrayList<ShoppingItem>();
		Log.d("counte1", Integer.toString(contact.size()));


		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ShoppingItem item = new ShoppingItem();
				// Columns are looked up by name here, so the order of the projection array has no
				// effect, unlike the positional reads in getAllContacts.
				item.set_id(cursor.getString(cursor.getColumnIndex(KEY_ID)));
				item.setShoppingItem(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				item.setRecipeRefrence(cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)));

				contact.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); // Closing cursor

		// return contact list
		return contact;
	}


	// Getting All Contacts
	public List<ShoppingItem> getAllContacts() {
		List<ShoppingItem> contactList = new ArrayList<ShoppingItem>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ShoppingItem contact = new ShoppingItem();
				// Position 0 is id, 1 is recipename and 2 is shopingingredient, which is the
				// CREATE TABLE order that SELECT * returns.
				contact.set_id(cursor.getString(0));
				contact.setShoppingItem(cursor.getString(1));
				contact.setRecipeRefrence(cursor.getString(2));

				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return contact list
		return contactList;
	}

	// Updating single contact
	public int updateContact(ShoppingItem contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getShoppingItem());
		values.put(KEY_INGREDIENT, contact.getRecipeRefrence());

		// updating row
		return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(contact.get_id()) });
	}

	// Deleting single contact
	public void deleteContact(ShoppingItem contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes the row whose id equals the item's get_id, converted with String.valueOf.
		db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
				new String[] { String.valueOf(contact.get_id()) });
		db.close();
	}



	// Deleting single favourite
	public void deleteFavourite(favouriteobject contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id compared here comes from getId_fav, which getAllFavourite fills from column 0 of
		// the same table.
		db.delete(TABLE_FAVOURITE, KEY_ID + " = ?",
				new String[] { String.valueOf(contact.getId_fav()) });
		db.close();
	}

	// Getting contacts Count
	public int getContactsCount() {
		// Gets the count by loading every row and taking cursor.getCount.
		String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}





	/// favrioute items



	public ArrayList<favouriteobject> getAllFavourite() {
		ArrayList<favouriteobject> favourites = new ArrayList<favouriteobject>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Only columns 0 (id) and 1 (recipename) are read; column 2 is ignored.
		Cursor cur = db.rawQuery("SELECT  * FROM " + TABLE_FAVOURITE, null);
		if (cur.moveToFirst()) {
			do {
				favouriteobject favourite = new favouriteobject();
				favourite.setId_fav(cur.getString(0));
				favourite.setRecipeName(cur.getString(1));
				favourites.add(favourite);
			} while (cur.moveToNext());
		}
		cur.close();
		return favourites;
	}






}
