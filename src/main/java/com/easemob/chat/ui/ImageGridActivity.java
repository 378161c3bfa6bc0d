/*
 * Hosts ImageGridFragment in the activity's content view and plays a slide-out-to-the-right
 * animation when back is pressed.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.easemob.chat.R;

public class ImageGridActivity extends FragmentActivity{
	private static final String TAG = "ImageGridActivity";


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment under TAG, so adding one
		// only when none is found avoids stacking a second copy.
		if(getSupportFragmentManager().findFragmentByTag(TAG) == null){
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        ft.add(android.R.id.content, new ImageGridFragment(), TAG);
	        ft.commit();
		}
	}
}
