// Stand-in for Firebase data transport's store function; kind 1, the only one used, loads every stored context.
package p3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import j1.i_2;

public final class h_2 {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    public List<i_2> a(SQLiteDatabase db) {
        final List<i_2> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT backend_name, priority FROM transport_contexts", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new i_2(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}
