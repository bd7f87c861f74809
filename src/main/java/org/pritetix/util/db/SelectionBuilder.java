/*
 * Callers chain table, where or whereEquals and map, then run query, update or delete, which all
 * read the same clause text and argument list. The state builds up and is never reset, so each
 * distinct operation needs its own instance.
 */
package org.pritetix.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one table's selection (ANDed clauses with "?" arguments) and a projection in which
 * mapped columns become SQL expressions.
 */
public class SelectionBuilder {

	private String table;
	private final Map<String, String> projectionMap = new HashMap<>();
	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	/** ANDs (selection) with its arguments; an empty selection adds nothing. */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection))
			return this;
		if (this.selection.length() > 0)
			this.selection.append(" AND ");
		// Each clause is wrapped in parentheses so an OR inside cannot bind across the AND:
		// where("a=? OR b=?", x, y) then whereEquals("c", z) gives "(a=? OR b=?) AND (c=?)" with
		// arguments x, y, z.
		this.selection.append('(').append(selection).append(')');
		// Arguments are kept in call order and must line up with the ? marks in that order.
		if (selectionArgs != null)
			Collections.addAll(this.selectionArgs, selectionArgs);
		return this;
	}

	public SelectionBuilder whereEquals(String column, String value) {
		// The value goes in as a bound argument, never into the SQL text.
		return where(column + "=?", value);
	}

	/** A projection column named column is read as sqlExpr. */
	public SelectionBuilder map(String column, String sqlExpr) {
		// Stored as "expr AS column" so the cursor keeps the requested column name: map("n",
		// "COUNT(*)") turns a requested "n" into "COUNT(*) AS n".
		projectionMap.put(column, sqlExpr + " AS " + column);
		return this;
	}

	private String selection() {
		// Null rather than empty, so no WHERE is applied and update or delete reach every row.
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] args() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	/** Null columns select every column; the caller's array is not changed. */
	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		String[] mapped = null;
		if (columns != null) {
			// Cloned so the caller's array keeps the plain column names.
			mapped = columns.clone();
			for (int i = 0; i < mapped.length; i++)
				if (projectionMap.containsKey(mapped[i]))
					mapped[i] = projectionMap.get(mapped[i]);
		}
		return db.query(table, mapped, selection(), args(), null, null, orderBy);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, selection(), args());
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(table, selection(), args());
	}
}
