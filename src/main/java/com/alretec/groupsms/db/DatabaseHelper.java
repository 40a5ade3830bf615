/*
 * Owns one process-wide SQLite connection, opened in the constructor, and the contact and message
 * DAOs that share it. getInstance creates the single helper on its first call and returns that
 * helper afterwards, so the first caller's ctx is kept for all later callers.
 */
package com.alretec.groupsms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising VERSION triggers onUpgrade, which drops both tables and with them every stored
	 * contact and message.
	 */
	private static int VERSION = 1;
	private static String DATABASE_NAME = "CustomizedSMS_DB.db";

	private SQLiteDatabase database;	
	ContactDao contactDao;
	MessageDao messageDao;
	
	private static DatabaseHelper instance;
	
	private DatabaseHelper(final Context ctx) {
		super(ctx, DATABASE_NAME, null, VERSION);
		
		try {
			// If a writable handle cannot be opened, a readable one is requested instead, and the
			// DAOs get whichever handle was opened.
			this.database = getWritableDatabase();
		} catch (SQLiteException e) {
			this.database = getReadableDatabase();	
		}	
		
		this.contactDao = new ContactDao(ctx, database);
		this.messageDao = new MessageDao(ctx, database);	
	}

	public static synchronized DatabaseHelper getInstance(final Context ctx) {
		if (instance == null) {
			instance = new DatabaseHelper(ctx);					
		} 
		return instance;		
	}

	public final ContactDao getContactDao() {
		return contactDao;
	}
	
	public final MessageDao getMessageDao() {
		return messageDao;
	}

	@Override
	public final void close() {
		// Closes the connection that both DAOs share, while the singleton instance stays in place.
		this.database.close();
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("create table CONTACT( _id integer primary key autoincrement , identifier text not null , contactID long , uri text , displayname text , firstname text , lastname text , phone text , envoi text );");
		db.execSQL("create table MESSAGE( _id integer primary key autoincrement , identifier text not null , message text );");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS CONTACT");
		db.execSQL("DROP TABLE IF EXISTS MESSAGE");
		onCreate(db);
	}
	
}
