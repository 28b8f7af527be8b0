/*
 * An activity that only sets the drawer_main layout as its content.
 */
package com.dorrovex.axapppint;

import android.app.Activity;
import android.os.Bundle;

public class DrawerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main);
        
    }
}
