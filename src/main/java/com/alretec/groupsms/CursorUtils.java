/*
 * Reads long and string columns from a Cursor by column name, falling back to a default whenever
 * the read throws, and closes or tests cursors while tolerating null.
 */
package com.alretec.groupsms;

import android.database.Cursor;

public final class CursorUtils {

	public static long getLong(final Cursor cursor, final String column) {
		long res = -1;
		try {
			// Any exception yields -1, so a stored -1 looks the same as a failed read.
			res = cursor.getLong(cursor.getColumnIndex(column));
		} catch(Exception e) {
			res = -1;
		}
		return res;
	}
	
	public static String getString(final Cursor cursor, final String column, final String defvalue) {
		String res = defvalue;
		try {
			String tmp = cursor.getString(cursor.getColumnIndex(column));
			if(tmp != null){
				res = tmp;
			}
		} catch(Exception e) {
			res = defvalue;
		}
		return res;
	}

	public static void close(final Cursor cursor) {
		if(cursor!=null){
			cursor.close();
		}
	}
	
	public static boolean isEmpty(final Cursor cursor) {
		return (cursor == null || cursor.getCount() <= 0);	
	}
}
