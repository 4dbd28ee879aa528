/*
 * Runs a frame animation drawable on an image view: the constructor loads the drawable, attaches
 * it and starts it at once, and the two methods start or stop it later.
 */
package com.cylalia.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.cylalia.R;

public class FooterLoadingAnimation {
	private Context context;
	private AnimationDrawable loadingAnimation;

	public FooterLoadingAnimation(Context mcContext,ImageView view) {

		context = mcContext;

		loadingAnimation = (AnimationDrawable) mcContext.getResources().getDrawable(R.drawable.footer_anim);

		view.setImageDrawable(loadingAnimation);
		loadingAnimation.start();
	}
	
	public void startLoading() {
		loadingAnimation.start();
	}

	public void stopLoading() {
		loadingAnimation.stop();
	}
	
}
