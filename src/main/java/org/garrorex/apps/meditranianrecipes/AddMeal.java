package org.garrorex.apps.meditranianrecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen that the breakfast tab's add label opens.
 */
public class AddMeal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meal);
    }
}
