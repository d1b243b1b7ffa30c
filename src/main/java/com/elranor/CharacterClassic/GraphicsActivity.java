/*
 * An Activity subclass that overrides onCreate and setContentView(View) only to pass each call
 * straight to Activity.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class GraphicsActivity extends Activity {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
    }
    
    @Override
    public void setContentView (View view) {
    	super.setContentView(view);
    }
}
