/*
 * Holds one contact and its send status. A model is either built empty for a new entry or read
 * from a CONTACT row, and is turned back into column values for insert or update. The status is
 * one of three string codes stored in the envoi column, and the three predicates compare against
 * them.
 */
package com.alretec.groupsms.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alretec.groupsms.CursorUtils;
import com.alretec.groupsms.StringUtils;

public final class ContactModel {
	
	/**
	 * These codes are stored as text in the database, so changing them would misread existing
	 * rows.
	 */
	public static String STATUS_PENDING = "0";
	public static String STATUS_SENT = "1";
	public static String STATUS_FAILED = "2";
	
	long id;
	Uri uri;
	long contactId;
	String phone;
	String identifier;
	String status;
	/**
	 * Not among the stored columns, so it is lost on a round trip through the database.
	 */
	String tag;
	String displayName;
	String firstName;
	String lastName;

	public ContactModel() {
		this.identifier=null;
		// -1 marks a model that is not yet saved, and ContactDao.update skips such models.
		this.id = -1;
		this.status = STATUS_PENDING;
	}
	
	/**
	 * Missing or unreadable columns fall back to -1 for ids, empty text for strings and pending
	 * for status. An empty uri parses to an empty Uri rather than null, so a partial row still
	 * builds and can be written back.
	 */
	public ContactModel(final Cursor cursor) {
		this.id = CursorUtils.getLong(cursor, "_id");
		this.uri = Uri.parse(CursorUtils.getString(cursor, "uri", ""));
		this.contactId = CursorUtils.getLong(cursor, "contactID");
		this.displayName = CursorUtils.getString(cursor, "displayname", "");	 	
		this.firstName = CursorUtils.getString(cursor, "firstname", "");
		this.lastName = CursorUtils.getString(cursor, "lastname", "");
		this.phone = CursorUtils.getString(cursor, "phone", "");
		this.identifier = CursorUtils.getString(cursor, "identifier", "");
		this.status = CursorUtils.getString(cursor, "envoi", STATUS_PENDING);
	}
	
	public final void setId(long id) {
		this.id = id;
	}

	public final void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}	
	
	public final boolean isSent() {
		return StringUtils.equalsSafe(this.status, STATUS_SENT);
	}

	public final void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public final boolean isFailed() {
		return StringUtils.equalsSafe(this.status, STATUS_FAILED);
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final boolean isPending() {
		// A null status matches none of the three predicates.
		return StringUtils.equalsSafe(this.status, STATUS_PENDING);
	}

	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		// _id is left out, so inserts get a new row id and updates keep the existing one.
		values.put("displayname", this.displayName);
		values.put("firstname", this.firstName);
		values.put("lastname", this.lastName);
		// A model built with the no-argument constructor has a null uri, so setUri must be called
		// before this method.
		values.put("uri", this.uri.toString());
		values.put("phone", this.phone);		
		values.put("contactID", this.contactId);				
		values.put("identifier", this.identifier);		
		values.put("envoi", this.status);
		
		return values;
	}

	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public final long getId() {
		return id;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final long getContactId() {
		return contactId;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getLastName() {
		return lastName;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final String getTag() {
		return tag;
	}

	public final String getStatus() {
		return status;
	}

	@Override
	public final String toString() {
		return "ContactModel [firstName=" + this.firstName + ", lastName=" + this.lastName + ", tel=" + this.phone + "]";
	}
	
}
