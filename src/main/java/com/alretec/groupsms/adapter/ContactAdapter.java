/*
 * Binds contact models to list rows that show name and phone, and recycles row views through a
 * holder stored in each row's tag. Once selection mode is on, each row also shows a status icon: a
 * spinning default icon while the contact is pending, and a still sent or failed icon otherwise.
 * Selection mode can only be switched on.
 */
package com.alretec.groupsms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;

import com.alretec.groupsms.R;
import com.alretec.groupsms.model.ContactModel;

import java.util.List;

/**
 * Adapter of contact
 *
 *
 */
public final class ContactAdapter extends ArrayAdapter {

	Context context;
	boolean selectionMode=false;
	private LayoutInflater inflater;

	public ContactAdapter(Context context, List objects){
		// Resource id 0 is passed because getView inflates its own layout, so the adapter's
		// default view creation is never used.
		super(context, 0, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final void enableSelection(){
		this.selectionMode = true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		ContactModel contact = (ContactModel)getItem(position);
		ContactViewHolder holder = null;
		RotateAnimation animation;
		
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder from their tag and skip the findViewById calls.
		if (convertView == null) {			
			convertView = inflater.inflate(R.layout.item_contact, viewgroup, false);
			holder = new ContactViewHolder();			
			holder.nameView = convertView.findViewById(R.id.tv_display_name);
			holder.phoneView = convertView.findViewById(R.id.tv_phone);			
			holder.statusIcon = convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder)convertView.getTag();
		}

		holder.nameView.setText(contact.getDisplayName());
		holder.phoneView.setText(contact.getPhone());
		
		if (!this.selectionMode) {
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
			if (contact.isPending()) {
				holder.statusIcon.setBackgroundResource(R.drawable.sms_default);
				// Spins one full turn around the icon's centre (0.5 of its own width and height),
				// slowing within each one-second turn and repeating until the animation is
				// cleared.
				animation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setFillEnabled(true);
				animation.setDuration(1000);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setFillAfter(true);
				holder.statusIcon.startAnimation(animation);
			} else if (contact.isSent()) {
				holder.statusIcon.setBackgroundResource(R.drawable.sms_sent);
				holder.statusIcon.clearAnimation();
			} else if (contact.isFailed()) {
				holder.statusIcon.setBackgroundResource(R.drawable.sms_failed);
				holder.statusIcon.clearAnimation();
			}	
		}
		
		return convertView;
	}
}
