/*
 * Holds the message template for one identifier, loads it from a MESSAGE row or writes it to one,
 * and replaces two tokens, read from string resources, with a contact's first and last names.
 */
package com.alretec.groupsms.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alretec.groupsms.CursorUtils;
import com.alretec.groupsms.R;

import java.util.regex.Matcher;

public final class MessageModel {
	
	long id;
	String identifier;
	String message;

	public MessageModel(Cursor cursor) {
		this.id = CursorUtils.getLong(cursor, "_id");
		this.identifier = CursorUtils.getString(cursor, "identifier", "");
		this.message = CursorUtils.getString(cursor, "message", "");
	}

	public MessageModel(String identifier) {
		this.identifier = identifier;
		// -1 marks a message not yet inserted, and the text stays null until setMessage is called.
		this.id = -1;
	}
	
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
			
		// _id is not written, so the database assigns it on insert.
		values.put("message", this.message);
		values.put("identifier", this.identifier);
					
		return values;
	}

	public final String buildMessage(Context context, ContactModel contact) {
		// replaceAll reads the tokens as regular expressions (hence the escaped resources), and the
		// names are quoted so that $ and \ stay plain text. A null message or name throws
		// NullPointerException.
		String res = this.message.replaceAll(context.getString(R.string.token_fistname_escaped), Matcher.quoteReplacement(contact.getFirstName()));
		// The last-name pass runs on the result of the first-name pass, so a first name that
		// contains the last-name token text is replaced again.
		res = res.replaceAll(context.getString(R.string.token_lastname_escaped), Matcher.quoteReplacement(contact.getLastName()));
		return res;
	}
	
	public final void setId(long id) {
		this.id = id;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	@Override
	public final String toString() {
		return "MessageModel [id=" + this.id + ", identifier=" + this.identifier + ", message=" + this.message + "]";
	}

}
