/*
 * Shows the shopping items stored through DatabaseHandler and shows an empty-cart message when
 * there are none. The list is reloaded when the activity is created, on each resume, and on each
 * ACTION_MAIN broadcast while it is in the foreground. Each reload through refreshAdapter or
 * delete fetches all rows again and sets a fresh adapter. The extras "main2", "recipie" and "prim"
 * are read at start so that back navigation can reopen Main2Activity on the same recipe.
 */
package org.garrorex.apps.meditranianrecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class ShoppingListActivity extends AppCompatActivity {

    ImageView btnBack;
    Context mContext;
    LinearLayout cart_txt;
    ListView lv;
    DatabaseHandler db;
    List<ShoppingItem> contacts;
    /**
     * Set by the mere presence of the "main2" extra, whatever its value; it decides where back
     * navigation goes.
     */
    boolean main2 = false;
    /**
     * fItem and prim are kept only to be passed back to Main2Activity on back; fItem is null if no
     * "recipie" extra was sent.
     */
    FoodItem fItem;
    ShoppingItem sItem;
    ShoppingListActivityAdapter lvfa;
    String prim;
    /**
     * Created fresh in each onResume and dropped in onPause.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().hasExtra("main2")) {

            main2 = true;
        }
        fItem = (FoodItem) getIntent().getSerializableExtra("recipie");
        prim = getIntent().getStringExtra("prim");
        btnBack = (ImageView) findViewById(R.id.favback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mContext = this;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        db = new DatabaseHandler(this);

        cart_txt = (LinearLayout) findViewById(R.id.cart_txt);
        db = new DatabaseHandler(this);
        contacts=db.getAllContacts();
        // The empty-cart view shows only when the database returns no rows; refreshAdapter and
        // delete apply the same rule.
        if (contacts.size()<1) {

            cart_txt.setVisibility(View.VISIBLE);
        }
        else{
            cart_txt.setVisibility(View.GONE);
        }
        contacts = db.getAllContacts();
        Log.d("Reading: ", Integer.toString(contacts.size()));
        lv = (ListView) findViewById(R.id.listView);
         lvfa = new ShoppingListActivityAdapter(
                ShoppingListActivity.this, contacts);


        lv.setAdapter(lvfa);



        for (ShoppingItem cn : contacts) {
            String log = "Id: " + cn.get_id() + " ,Name: " + cn.getRecipeRefrence() + " ,Phone: " + cn.shoppingItem;
            // Writing Contacts to log

            Log.d("Name: ", log);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The existing adapter gets fresh rows first; refreshAdapter below then replaces it with a
        // new adapter over a newly loaded list.
        lvfa.swapItems(db.getAllContacts());

        // Each resume registers a receiver that refreshes on ACTION_MAIN broadcasts; onPause
        // unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshAdapter();
            }
        };
        registerReceiver(mReceiver, filter);

       lvfa.swapItems(db.getAllContacts());
      refreshAdapter();

    }

    @Override
    public void onPause() {
        // onPause always follows an onResume, so mReceiver has been registered by the time this
        // runs.
        unregisterReceiver(mReceiver);
        super.onPause();
    }
    /**
     * position indexes contacts, the list behind the current adapter. The row is read before
     * contacts is cleared, so reversing those steps would lose it. The adapter is reset on the UI
     * thread because delete may be called from another thread.
     */
    public void delete(final int position){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 db.deleteContact(contacts.get(position));
                contacts.clear();
                contacts = db.getAllContacts();
                lvfa = new ShoppingListActivityAdapter(
                        ShoppingListActivity.this , contacts);

                lv.setAdapter(lvfa);
                lvfa.notifyDataSetChanged();
                if (contacts.size()<1) {
                    cart_txt.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The default back action finishes this activity. The branch then starts Main2Activity
        // with the same recipe and prim, so the user returns to that recipe.
        super.onBackPressed();
        if (main2) {


            Intent back=new Intent(this, Main2Activity.class);
            back.putExtra("recipie", fItem);
            back.putExtra("prim",prim);
            startActivity(back);
            finish();

        } else {
            finish();
        }
    }

    /**
     * Reloads every row from the database, updates the empty-cart view, and sets a new adapter. It
     * is called from onResume and from the ACTION_MAIN receiver.
     */
    public void refreshAdapter(){
        contacts.clear();
        contacts = db.getAllContacts();
        if (contacts.size()<1) {

            cart_txt.setVisibility(View.VISIBLE);
        }
        else{
            cart_txt.setVisibility(View.GONE);
        }

        lvfa = new ShoppingListActivityAdapter(
                ShoppingListActivity.this, contacts);

        lv.setAdapter(lvfa);
        lvfa.notifyDataSetChanged();

    }

}
