// Stand-in for Firebase data transport's SQLite event store, with the tables its upkeep touches.
package q1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import p3.h_2;

public final class g_2 extends SQLiteOpenHelper {
    /** The store's wall clock, in ms. */
    public interface Clock {
        long e();
    }

    public final Clock g;

    public g_2(Context context, String name, Clock g) {
        super(context, name, null, 1);
        this.g = g;
    }

    public SQLiteDatabase a() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER PRIMARY KEY)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {this.g.e()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public Object c(h_2 function) {
        final SQLiteDatabase db = a();
        db.beginTransaction();
        try {
            final Object result = function.a(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
