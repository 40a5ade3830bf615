/*
 * Reads and writes rows of the CONTACT table through a database handle supplied by its creator.
 * Contacts are grouped by an identifier string, and each row's envoi column holds its send status.
 * Callers can count rows per identifier and status, load all contacts of one identifier, and
 * insert a single contact or update it by row id.
 */
package com.alretec.groupsms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alretec.groupsms.CursorUtils;
import com.alretec.groupsms.StringUtils;
import com.alretec.groupsms.model.ContactModel;

import java.util.ArrayList;

public final class ContactDao extends BaseDao {

	private SQLiteDatabase db;
	private Context context;

	public ContactDao(final Context context, final SQLiteDatabase db) {
		this.db = db;
		this.context = context;
	}

	public final int countByIdentifierAndStatus(final String identifier, final String status) {
		int res = 0;
		Cursor cursor = null;
		try {
			String sql = null;
			String[] args = null;
			// A null or empty identifier counts that status across all identifiers.
			if (!StringUtils.isBlank(identifier)) {
				sql = "SELECT count(*) from CONTACT WHERE identifier=? AND envoi=?";
				args = new String[] { identifier, status };
			} else {
				sql = "SELECT count(*) from CONTACT WHERE envoi=?";
				args = new String[] { status };
			}
			cursor = this.db.rawQuery(sql, args);
			if (!CursorUtils.isEmpty(cursor)) {
				// Note : cursor.moveToFirst() doesn't work with some Android version
				if (cursor.moveToNext()) {
					res = cursor.getInt(0);
				}
			}
		} catch(Exception e) {
			// Any query failure returns 0.
			return res;
		}
		CursorUtils.close(cursor);
		return res;
	}

	public final ArrayList findByIdentifier(final String identifier) {
		// Returns null, not an empty list, when no row matches.
		ArrayList res = null;
		String[] args = new String[] { identifier };
		Cursor cursor = this.db.query("CONTACT", new String[]{"_id", "identifier","contactID","uri","displayname","firstname","lastname","phone","envoi"}, "identifier = ?", args, null, null, "identifier");
		if (cursor != null && cursor.moveToFirst()) {
			res = new ArrayList<ContactModel>();
			while (cursor.isAfterLast() == false) {
				res.add(new ContactModel(cursor));
				cursor.moveToNext();
			}
		}
		CursorUtils.close(cursor);
		return res;
	}

	public final void insert(final ContactModel contact) {
		ContentValues values = contact.toContentValues();
		try {
			// insertOrThrow returns the new row id, which becomes the model's id. A failure is
			// swallowed and leaves the id as it was, which is -1 for a new model.
			contact.setId(this.db.insertOrThrow("CONTACT", null, values));
		} catch (Exception e) {}
	}

	public final int update(final ContactModel contact) {
		int res = 0;
		// Only a model with a row id other than -1 is written. The result is the number of rows
		// changed, or 0 when the model is skipped.
		if (contact.getId() != -1) {
			ContentValues values = contact.toContentValues();
			String[] whereArgs = {String.valueOf(contact.getId())};
			res = db.update("CONTACT", values, "_id = ?", whereArgs);
		}
		return res;
	}

	public final int countByIdentifier(final String identifier) {
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "SELECT count(*) from CONTACT WHERE identifier=?";
			cursor = this.db.rawQuery(sql, new String[] { identifier });
			if (!CursorUtils.isEmpty(cursor)) {
				// Note : cursor.moveToFirst() doesn't work with some Android version
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			return count;
		}
		CursorUtils.close(cursor);
		return count;
	}
	
}
