/*
 * Stores and looks up message text per identifier in the MESSAGE table, through a database handle
 * supplied by its creator.
 */
package com.alretec.groupsms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alretec.groupsms.CursorUtils;
import com.alretec.groupsms.model.MessageModel;

public final class MessageDao extends BaseDao {

	private SQLiteDatabase db;
	private Context context;

	public MessageDao(final Context context, final SQLiteDatabase db) {
		this.db = db;
		this.context = context;
	}

	public final MessageModel findByIdentifier(final String identifier) {
		MessageModel res = null;
		String[] columns = {"_id", "identifier", "message"};
		String[] args = {identifier};
		Cursor cursor = this.db.query("MESSAGE", columns, "identifier = ?", args, null, null, "identifier");
		// When several rows share the identifier, the loop keeps the last one read. When no row
		// matches, null is returned.
		if (!CursorUtils.isEmpty(cursor)) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				res = new MessageModel(cursor);
				cursor.moveToNext();
			}
		}
		CursorUtils.close(cursor);
		return res;
	}

	public final void insert(final MessageModel message) {
		ContentValues values = message.toContentValues();
		try {
			// The new row id is copied into the model. A failed insert is ignored and leaves the
			// id unchanged.
			message.setId(this.db.insertOrThrow("MESSAGE", null, values));
		} catch (Exception e) {
			// DO NOTHING
		}
	}

}
