/*
 * Keeps one process-wide table of contact models keyed by contact id, used as a selection store
 * that callers add to, remove from, query and copy out.
 */
package com.alretec.groupsms.model;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Cache des contacts, indexe par identifiant de contact
 */
public final class ContactCache {

	private static ContactCache instance;

	private Hashtable contacts;

	private ContactCache() {
		if (this.contacts == null) {
			this.contacts = new Hashtable();
		}
	}

	public static synchronized ContactCache getInstance() {
		if (instance == null) {
			instance = new ContactCache();
		}
		return instance;
	}

	public final void remove(long contactId) {
		this.contacts.remove(contactId);
	}

	@SuppressWarnings("unchecked")
	public final void put(long contactID, ContactModel contact) {
		// A second put with the same id replaces the earlier contact, and Hashtable throws on a
		// null contact.
		this.contacts.put(contactID, contact);
	}

	@SuppressWarnings("unchecked")
	public final ArrayList getAll() {
		// Returns a copy of the values, in no fixed order.
		return new ArrayList(this.contacts.values());
	}

	public final boolean contains(long contactID) {
		boolean res = false;
		if (this.contacts.get(contactID) != null) {
			res = true;
		}
		return res;
	}

	public final void clear() {
		this.contacts.clear();
	}
}
