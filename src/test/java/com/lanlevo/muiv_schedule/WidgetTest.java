package com.lanlevo.muiv_schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static final String LATER = "2099-01-05";

    final Context context = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    static String lesson(String title, int start, int end) {
        return "{\"title\":\"" + title + "\",\"start\":\"s" + start + "\",\"end\":\"e" + end
                + "\",\"room\":\"R" + start + "\",\"startMinutes\":" + start + ",\"endMinutes\":" + end + "}";
    }

    static String day(String date, String label, String... lessons) {
        return "{\"date\":\"" + date + "\",\"label\":\"" + label + "\",\"lessons\":[" + String.join(",", lessons) + "]}";
    }

    static String binding(String id, String... days) {
        return "{\"" + id + "\":{\"group\":\"G-1\",\"faculty\":\"F\",\"course\":\"2\",\"profileId\":7,\"days\":["
                + String.join(",", days) + "]}}";
    }

    static void store(Context context, String key, Object value) {
        var edit = context.getSharedPreferences("FlutterSharedPreferences", 0).edit();
        (value instanceof Boolean ? edit.putBoolean(key, (Boolean) value) : edit.putString(key, (String) value)).commit();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String today() {
        return String.format("%tF", Calendar.getInstance());
    }

    static long midnight(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    int place(String bindings) {
        store(context, "flutter.widget_bindings", bindings.replace("\"ID\"", "\"1\""));
        return widgets.createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
    }

    @Test
    public void placedWidgetShowsTheDaysLessonsInOrder() {
        int id = place(binding("ID", day(LATER, "Пн, 5 января",
                lesson("Physics", 600, 690), lesson("Math", 540, 630), lesson("History", 700, 790), lesson("Art", 800, 890))));
        assertEquals(1, id);
        View view = widgets.getViewFor(id);
        assertEquals("Пн, 5 января", text(view, R.id.header_date));
        assertEquals("G-1", text(view, R.id.header_group));
        assertEquals("Math", text(view, R.id.title_0));
        assertEquals("s540", text(view, R.id.start_0));
        assertEquals("e630", text(view, R.id.end_0));
        assertEquals("R540", text(view, R.id.room_0));
        assertEquals("Physics", text(view, R.id.title_1));
        assertEquals("History", text(view, R.id.title_2));
        assertEquals("Ещё 1 пара", text(view, R.id.widget_overflow_label));
        assertTrue(shown(view, R.id.widget_lessons) && shown(view, R.id.widget_overflow));
        assertFalse(shown(view, R.id.widget_pick) || shown(view, R.id.widget_empty));
        // The refresh alarm is set for midnight of the shown day, when it becomes today.
        assertEquals(midnight(2099, 1, 5), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
