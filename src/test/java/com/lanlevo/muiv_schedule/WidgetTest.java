/*
 * Drives ScheduleWidgetProvider through Robolectric's AppWidgetManager and AlarmManager shadows.
 * Each test writes the bindings as JSON into Flutter's shared preferences under
 * "flutter.widget_bindings", keyed by widget id, and then creates the widget. It then reads the
 * inflated view to check the header, the lesson rows, the overflow label, the pick and empty
 * states, the tap intents and the refresh alarm. Lesson times in the JSON are minutes from
 * midnight. place() keys a binding before its widget exists, so its counter has to follow the ids
 * that the shadow gives out.
 */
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
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * A far-off date, so it never equals today and none of its lessons has ended yet.
     */
    static final String LATER = "2099-01-05";

    final Context context = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Labels and room come from the minutes: lesson("Math", 540, 630) gives "s540", "e630" and
     * "R540", so the view text shows which lesson landed in which row. Titles are not escaped and
     * must not contain quotes.
     */
    static String lesson(String title, int start, int end) {
        return "{\"title\":\"" + title + "\",\"start\":\"s" + start + "\",\"end\":\"e" + end
                + "\",\"room\":\"R" + start + "\",\"startMinutes\":" + start + ",\"endMinutes\":" + end + "}";
    }

    static String day(String date, String label, String... lessons) {
        return "{\"date\":\"" + date + "\",\"label\":\"" + label + "\",\"lessons\":[" + String.join(",", lessons) + "]}";
    }

    /**
     * Binds group "G-1" and profileId 7; the tap test reads 7 back as widget_profile_id.
     */
    static String binding(String id, String... days) {
        return "{\"" + id + "\":{\"group\":\"G-1\",\"faculty\":\"F\",\"course\":\"2\",\"profileId\":7,\"days\":["
                + String.join(",", days) + "]}}";
    }

    /**
     * commit writes synchronously, so a widget created right after reads the new value. Only a
     * Boolean or a String may be passed; anything else fails the cast.
     */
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
        // %tF gives yyyy-MM-dd, the same form as the dates in the bindings.
        return String.format("%tF", Calendar.getInstance());
    }

    static long midnight(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Seconds and milliseconds are cleared so
        // the value matches a midnight alarm exactly.
        cal.set(year, month - 1, day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Counts placed widgets and assumes the shadow gives ids 1, 2, 3 in creation order; the first
     * test checks that its id is 1.
     */
    int placed;

    /** Stores the bindings with "ID" keyed to the next widget's id, then places that widget. */
    int place(String bindings) {
        // ++placed runs before createWidget, so the binding for id n is stored before widget n is
        // first drawn.
        store(context, "flutter.widget_bindings", bindings.replace("\"ID\"", "\"" + ++placed + "\""));
        return widgets.createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
    }

    @Test
    public void placedWidgetShowsTheDaysLessonsInOrder() {
        // The lessons are out of order. The rows show them sorted by start (540, 600, 700), and
        // the fourth, at 800, is counted only in the overflow label.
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

    @Test
    public void todaysRemainingLessonsComeBeforeTheNextDay() {
        // Today's first lesson ran from 0 to 0 and has ended, and "Now" runs from 0 to 1440, so
        // only "Now" remains. Today is shown ahead of the later date even though it is listed
        // second.
        int id = place(binding("ID", day(LATER, "Later", lesson("Later lesson", 540, 630)),
                day(today(), "Today", lesson("Ended", 0, 0), lesson("Now", 0, 1440))));
        View view = widgets.getViewFor(id);
        assertEquals("Today", text(view, R.id.header_date));
        assertEquals("Now", text(view, R.id.title_0));
        assertFalse(shown(view, R.id.row_1) || shown(view, R.id.widget_overflow));
        // The row of the running lesson is drawn with the active-row drawable.
        assertEquals(R.drawable.widget_row_active_dark,
                shadowOf(view.findViewById(R.id.row_0).getBackground()).getCreatedFromResId());
        // The lesson under way refreshes the widget when it ends, at 24:00 here.
        Calendar end = Calendar.getInstance();
        // The lesson ends at 1440, which is the next midnight. A lenient Calendar rolls the day
        // over, so for example day 31 + 1 becomes the 1st of the next month.
        assertEquals(midnight(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH) + 1),
                alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void overflowUsesTheRussianPluralForms() {
        // The hidden counts are the lesson counts minus three shown rows, that is 1, 3, 5 and 11.
        // They take пара, пары and пар, and 11 checks the teen case, which takes пар even though
        // it ends in 1.
        int[] lessons = {4, 6, 8, 14};
        String[] labels = {"Ещё 1 пара", "Ещё 3 пары", "Ещё 5 пар", "Ещё 11 пар"};
        for (int i = 0; i < lessons.length; i++) {
            String[] day = new String[lessons[i]];
            // Lessons start 10 minutes apart and last 5 minutes, so they are already sorted and,
            // on the far-off date, all still to come.
            for (int n = 0; n < day.length; n++) day[n] = lesson("L" + n, n * 10, n * 10 + 5);
            int id = place(binding("ID", day(LATER, "Later", day)));
            assertEquals(labels[i], text(widgets.getViewFor(id), R.id.widget_overflow_label));
        }
    }

    @Test
    public void unconfiguredWidgetsShowThePickViewAndTapThroughToSetUp() {
        // Bindings that are not valid JSON count as no binding. With profiles present, the pick
        // view asks for a group, and a tap opens WidgetConfigActivity with the configure action.
        store(context, "flutter.widget_has_profiles", true);
        View view = widgets.getViewFor(place("{not json"));
        assertTrue(shown(view, R.id.widget_pick) && !shown(view, R.id.widget_header));
        assertEquals("Выберите группу", text(view, R.id.widget_pick_label));
        view.findViewById(R.id.widget_root).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetConfigActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, tap.getAction());

        store(context, "flutter.widget_has_profiles", false);
        // This binding is marked suspended, so the pick view shows despite its lessons. With no
        // profiles, the tap opens MainActivity at widget-create/2, because this is the second
        // widget placed.
        view = widgets.getViewFor(place("{\"ID\":{\"group\":\"G-1\",\"suspended\":true,\"days\":[" + day(LATER, "L", lesson("M", 1, 2)) + "]}}"));
        assertEquals("Создайте профиль", text(view, R.id.widget_pick_label));
        view.findViewById(R.id.widget_root).performClick();
        tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("muiv://widget-create/2", tap.getDataString());
        // A suspended widget has no refresh alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aBoundWidgetWithoutLessonsShowsTheEmptyTextAndOpensTheApp() {
        // The day exists but has no lessons, so the header still shows above the empty text.
        View view = widgets.getViewFor(place(binding("ID", day(LATER, "Later"))));
        assertTrue(shown(view, R.id.widget_empty) && shown(view, R.id.widget_header));
        assertEquals("Пар нет", text(view, R.id.widget_empty));
        view.findViewById(R.id.widget_root).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap carries the binding's profileId, and on an empty day it carries no widget_date.
        assertEquals("com.lanlevo.muiv_schedule.OPEN_WIDGET", tap.getAction());
        assertEquals(7, tap.getIntExtra("widget_profile_id", 0));
        assertFalse(tap.hasExtra("widget_date"));
    }

    SharedPreferences quietPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", 0);
        // Mutes the application's listener so that the test's own binding writes don't redraw the
        // widgets. Redraws then come only from the callbacks, alarms and broadcasts under test.
        prefs.unregisterOnSharedPreferenceChangeListener(((MuivApplication) context).widgetListener);
        return prefs;
    }

    @Test
    public void lifecycleCallbacksRedrawAndDeletionDropsTheBindingAndAlarm() {
        SharedPreferences prefs = quietPrefs();
        int id = place(binding("ID", day(LATER, "Later", lesson("Math", 540, 630))));
        ScheduleWidgetProvider provider = new ScheduleWidgetProvider();
        for (String action : new String[] {AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED,
                AppWidgetManager.ACTION_APPWIDGET_ENABLED, AppWidgetManager.ACTION_APPWIDGET_DISABLED}) {
            // Each round rewrites binding "1", the first placed widget, with the action as the
            // title, so the shown title proves which callback redrew.
            store(context, "flutter.widget_bindings", binding("1", day(LATER, "Later", lesson(action, 540, 630))));
            provider.onReceive(context, new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
            assertEquals(action, text(widgets.getViewFor(id), R.id.title_0));
        }
        // Four draws leave one alarm, so each redraw replaces the widget's alarm instead of adding
        // another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Deletion removes id 1 and leaves an empty object, and the widget's alarm is cancelled as
        // well.
        assertEquals("{}", prefs.getString("flutter.widget_bindings", null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theRefreshAlarmRedrawsItsWidgetAndBootRedrawsAll() {
        quietPrefs();
        int first = place(binding("ID", day(LATER, "Later", lesson("Math", 540, 630))));
        // Created without place(), so the counter stays put and widget 2 first draws with no
        // binding of its own.
        int second = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
        // Written while the listener is muted: widget 1 keeps its old content until its alarm
        // fires, and widget 2 now has a group but no days.
        store(context, "flutter.widget_bindings", "{\"1\":{\"group\":\"G-1\",\"days\":[" + day(LATER, "L", lesson("Art", 1, 2))
                + "]},\"2\":{\"group\":\"G-2\"}}");
        // Only the first widget has an alarm (the unbound one got none), so firing it redraws only
        // widget 1 and leaves widget 2 on the pick view.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Delivers the broadcast the alarm sent on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("Art", text(widgets.getViewFor(first), R.id.title_0));
        assertTrue(shown(widgets.getViewFor(second), R.id.widget_pick));
        // A boot broadcast redraws every widget, so widget 2 shows its "G-2" header even without
        // days.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals("G-2", text(widgets.getViewFor(second), R.id.header_group));
    }
}
