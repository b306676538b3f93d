/*
 * Click listener that refreshes the ImageToken it was built with, whichever view reports the
 * click.
 */
package com.melvitix.customview.imagetoken;

import android.view.View;

class ImageTokenClickListener implements android.view.View.OnClickListener{

	final ImageToken token;
	
	ImageTokenClickListener(ImageToken token){
		this.token = token;
	}
	
	@Override
	public void onClick(View v) {
		token.refresh();
	}
}
