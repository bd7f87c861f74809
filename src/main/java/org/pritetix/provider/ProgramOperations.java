/*
 * Reads programs from the schedule and from each service's favourites through content uris, and
 * changes those favourites. A favourite is made by copying the program's schedule row with the
 * columns listed in COLUMNS. The starred flag is then changed on that copy, and the copy can be
 * deleted alone or with all favourites of a service. It also supplies cursor loaders ordered by
 * start time, a count check, full lists, and the audio file names referenced by either table.
 */
package org.pritetix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Program reads and favourite writes through the Provider.
 */
public class ProgramOperations {

	/** The real columns of table program. */
	private static final String[] COLUMNS = {"program_id", "service", "title", "description", "url", "file",
			"time_from", "time_to", "rtl"};

	/** Starred flag of the service's favourite row of the program. */
	public static void updateFavoriteProgram(ContentResolver cr, String serviceCode, String programId, boolean starred) {
		ContentValues v = new ContentValues();
		// Stored as the integer 1 or 0, not as a boolean.
		v.put("starred", starred ? 1 : 0);
		// The uri alone identifies the row, so there is no selection. If no favourite row exists
		// for that service and program, nothing changes.
		cr.update(Contract.Programs.buildFavoriteProgramUri(serviceCode, programId), v, null, null);
	}

	/** Copies the schedule row of the program into the favourites of the service. */
	public static void insertFavoriteProgram(ContentResolver cr, String serviceCode, String programId) {
		ContentValues v = Contract.favoriteValues(cr, Contract.Programs.buildProgramUri(programId), COLUMNS, serviceCode);
		// When favoriteValues yields nothing for the program's schedule row, nothing is inserted
		// and the caller is not told.
		if (v != null)
			cr.insert(Contract.Programs.buildFavoriteProgramsUri(serviceCode), v);
	}

	public static void deleteFavoriteProgram(ContentResolver cr, String serviceCode, String programId) {
		cr.delete(Contract.Programs.buildFavoriteProgramUri(serviceCode, programId), null, null);
	}

	public static void deleteFavorites(ContentResolver cr, String serviceCode) {
		// Removes every favourite of that one service. Other services' favourites stay.
		cr.delete(Contract.Programs.buildFavoriteProgramsUri(serviceCode), null, null);
	}

	/** Whether any favourite program is stored. */
	public static boolean hasFavorites(Context context) {
		// Only _id is fetched because only the row count is used.
		Cursor c = context.getContentResolver().query(Contract.Programs.FAVORITE_CONTENT_URI, new String[]{"_id"}, null,
				null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public static CursorLoader loaderFavorites(Context context, String serviceCode) {
		// Unlike hasFavorites, this is limited to one service, and the rows are sorted by
		// time_from.
		return new CursorLoader(context, Contract.Programs.buildFavoriteProgramsUri(serviceCode),
				Contract.Programs.PROJECTION, null, null, "time_from");
	}

	/**
	 * The programs of the day of dateMillis, with their starred and notification state; the
	 * Provider downloads an empty day. The flag changes nothing: every day query carries that state.
	 */
	public static CursorLoader loaderProgramsForDate(Context context, long dateMillis, boolean withState) {
		return new CursorLoader(context, Contract.Programs.buildProgramsDateUri(dateMillis),
				Contract.Programs.PROJECTION, null, null, "time_from");
	}

	/** All favourite programs (favorites) or all stored programs, by start time. */
	public static List<Contract$Program> queryProgramsAll(ContentResolver cr, boolean favorites) {
		List<Contract$Program> list = new ArrayList<>();
		// The favorites flag only picks the table. The projection and the time_from order are the
		// same for both.
		Cursor c = cr.query(favorites ? Contract.Programs.FAVORITE_CONTENT_URI : Contract.Programs.CONTENT_URI,
				Contract.Programs.PROJECTION, null, null, "time_from");
		try {
			// fromCursor reads every row, so the cursor must carry the columns of
			// Contract.Programs.PROJECTION.
			while (c.moveToNext())
				list.add(Contract$ProgramHelper.fromCursor(c));
		} finally {
			c.close();
		}
		return list;
	}

	public static Collection<String> queryAudioFiles(ContentResolver cr) {
		// Scans both tables through the "file" column, so an audio file kept only by a favourite
		// is still reported.
		return Contract.queryFiles(cr, new Uri[]{Contract.Programs.CONTENT_URI, Contract.Programs.FAVORITE_CONTENT_URI},
				new String[]{"file"});
	}
}
