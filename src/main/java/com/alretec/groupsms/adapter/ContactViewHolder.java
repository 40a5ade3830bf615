/*
 * Holds one contact row's name, phone and status icon views so they can be reused.
 */
package com.alretec.groupsms.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

	TextView nameView;
	TextView phoneView;
	ImageView statusIcon;
	
}
