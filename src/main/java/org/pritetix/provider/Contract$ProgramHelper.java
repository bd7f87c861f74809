/*
 * Converts between Contract$Program and program rows. It writes only the stored columns and reads
 * back the starred and notification flags as well when the query supplies them.
 */
package org.pritetix.provider;

import android.content.ContentValues;
import android.database.Cursor;

public class Contract$ProgramHelper {

	/** Values of the real program columns. */
	public static ContentValues toContentValues(Contract$Program p) {
		ContentValues v = new ContentValues();
		v.put("program_id", p.programId);
		v.put("service", p.service);
		v.put("title", p.title);
		v.put("description", p.description);
		v.put("url", p.url);
		v.put("file", p.file);
		v.put("time_from", p.timeFrom);
		v.put("time_to", p.timeTo);
		// rtl is stored as 1 or 0; starred and hasNotification are not written here.
		v.put("rtl", p.rtl ? 1 : 0);
		return v;
	}

	/** The program of the cursor's current row. */
	public static Contract$Program fromCursor(Cursor c) {
		Contract$Program p = new Contract$Program();
		p.programId = Contract.str(c, "program_id");
		p.service = Contract.str(c, "service");
		p.title = Contract.str(c, "title");
		p.description = Contract.str(c, "description");
		p.url = Contract.str(c, "url");
		p.file = Contract.str(c, "file");
		p.timeFrom = Contract.lng(c, "time_from");
		p.timeTo = Contract.lng(c, "time_to");
		p.rtl = Contract.bool(c, "rtl");
		p.starred = Contract.bool(c, "starred");
		// The column is named notification and the field hasNotification; a cursor without that
		// column gives false.
		p.hasNotification = Contract.bool(c, "notification");
		return p;
	}
}
