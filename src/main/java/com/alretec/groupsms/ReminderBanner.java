package com.alretec.groupsms;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of the reminder banner.
 *
 */
public final class ReminderBanner {

	RelativeLayout  container;
	TextView titleView;
	TextView yesButton;
	TextView laterButton;

	/**
	 * Set the text to be displayed inside the reminder, and the labels of its buttons.
	 *
	 * @param text The string resource id of the text to display
	 */
	public final void setReminderText(int text) {
		if(this.titleView != null) {
			this.titleView.setText(text);
		}
		if(this.yesButton != null) {
			this.yesButton.setText(R.string.yes_of_course);
		}
		if(this.laterButton != null) {
			this.laterButton.setText(R.string.remind_me_later);
		}
	}

}
