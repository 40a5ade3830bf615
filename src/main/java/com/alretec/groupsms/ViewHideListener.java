/*
 * Animation listener that makes a view unclickable when its animation starts. When the animation
 * ends, it hides the view and each of its direct children.
 */
package com.alretec.groupsms;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class ViewHideListener implements Animation.AnimationListener {

	private final View view;

	ViewHideListener(View view) {
		this.view = view;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(this.view!=null){
			this.view.setVisibility(View.GONE);
			this.view.setClickable(false);		
			// The cast requires the view to be a ViewGroup, and any other view type throws
			// ClassCastException here.
			for(int i=0; i<((ViewGroup)this.view).getChildCount(); i++){
				((ViewGroup)this.view).getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationStart(Animation animation) {
		this.view.setClickable(false);
	}
}
