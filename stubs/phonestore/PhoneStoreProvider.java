package phonestore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

/**
 * Stand-in for Android's own SMS, conversation, call-log, contacts and media providers, which the
 * Robolectric host lacks: one in-memory SQLite store behind the authorities sms, mms-sms,
 * call_log, com.android.contacts and media. The start and the tests register it.
 */
public class PhoneStoreProvider extends ContentProvider {
	public static final String[] AUTHORITIES = { "sms", "mms-sms", "call_log", "com.android.contacts", "media" };
	private static final Uri CALLS_URI = Uri.parse("content://call_log/calls");

	/** Each thread of the SMS store, as content://mms-sms/conversations shows it: its snippet is its newest body. */
	private static final String CONVERSATIONS = "(SELECT thread_id AS _id, max(date) AS date,"
			+ " count(*) AS message_count, thread_id AS recipient_ids, (SELECT body FROM sms AS newest"
			+ " WHERE newest.thread_id = sms.thread_id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet,"
			+ " 0 AS snippet_cs, min(read) AS read, 0 AS error, 0 AS has_attachment"
			+ " FROM sms GROUP BY thread_id)";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
						+ " address TEXT, person INTEGER, date INTEGER, protocol INTEGER,"
						+ " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
						+ " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT)");
				d.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
				d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
						+ " number TEXT, date INTEGER, type INTEGER, duration INTEGER)");
				d.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, data1 TEXT, display_name TEXT)");
				d.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, datetaken INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** The table an URI writes to: sms, calls, phones or media (photos and videos alike). */
	private static String table(Uri uri) {
		String authority = uri.getAuthority();
		if ("sms".equals(authority)) {
			return "sms";
		} else if ("call_log".equals(authority)) {
			return "calls";
		} else if ("com.android.contacts".equals(authority)) {
			return "phones";
		} else if ("media".equals(authority)) {
			return "media";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** content://sms/inbox and content://sms/sent hold the messages of type 1 and 2. */
	private static String smsBox(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (!"sms".equals(uri.getAuthority()) || path.isEmpty()) {
			return null;
		}
		String segment = path.get(0);
		return "inbox".equals(segment) ? "1" : "sent".equals(segment) ? "2" : null;
	}

	/** The _id that ends an URI such as content://sms/7, or null. */
	private static String rowId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last) ? last : null;
	}

	private static String and(String selection, String condition) {
		return TextUtils.isEmpty(selection) ? condition : "(" + selection + ") AND " + condition;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String source;
		List<String> path = uri.getPathSegments();
		if ("mms-sms".equals(uri.getAuthority())) {
			source = CONVERSATIONS;
		} else if ("com.android.contacts".equals(uri.getAuthority()) && path.size() == 2
				&& "phone_lookup".equals(path.get(0))) {
			source = "phones";
			selection = and(selection, "data1 = " + DatabaseUtils.sqlEscapeString(path.get(1)));
		} else {
			source = table(uri);
			String box = smsBox(uri);
			if (box != null) {
				selection = and(selection, "type = " + box);
			}
			String id = rowId(uri);
			if (id != null) {
				selection = and(selection, "_id = " + id);
			}
		}
		// The projection goes to SQLite as given, as Android's providers hand it on.
		String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
				+ " FROM " + source
				+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
				+ (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		ContentValues row = new ContentValues(values);
		if ("sms".equals(table)) {
			String box = smsBox(uri);
			if (box != null && !row.containsKey("type")) {
				row.put("type", box);
			}
			row.put("thread_id", threadId(row.getAsString("address")));
		}
		long id = db.insert(table, null, row);
		Uri inserted = ContentUris.withAppendedId(uri, id);
		notifyChange(table, inserted);
		return inserted;
	}

	/** The canonical_addresses _id of the address that stands for the same number, added when new. */
	private long threadId(String address) {
		Cursor cursor = db.rawQuery("SELECT _id, address FROM canonical_addresses", null);
		try {
			while (cursor.moveToNext()) {
				if (PhoneNumberUtils.compare(cursor.getString(1), address)) {
					return cursor.getLong(0);
				}
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("address", address);
		return db.insert("canonical_addresses", null, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		String id = rowId(uri);
		if (id != null) {
			selection = and(selection, "_id = " + id);
		}
		int count = db.delete(table, selection, selectionArgs);
		notifyChange(table, "sms".equals(table) ? Uri.parse("content://sms/") : uri);
		return count;
	}

	/** As Android's providers do: the SMS store's changes under content://sms/, calls on the calls URI. */
	private void notifyChange(String table, Uri uri) {
		getContext().getContentResolver().notifyChange("calls".equals(table) ? CALLS_URI : uri, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
