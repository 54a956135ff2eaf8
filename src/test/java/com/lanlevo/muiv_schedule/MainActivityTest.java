/*
 * Launches MainActivity and WidgetConfigActivity under Robolectric and checks them through the
 * Dart messenger. The checks cover edge-to-edge window styling and display mode, the system_ui,
 * update and widget channels, widget taps forwarded to Dart, redraws when stored settings change,
 * and the widget configuration result. AppStart shares the helpers here, and store, binding, day,
 * lesson and text come from WidgetTest. Each invoke yields the list of replies Dart received, so a
 * single answer shows as a one-element outer list.
 */
package com.lanlevo.muiv_schedule;

import static com.lanlevo.muiv_schedule.WidgetTest.binding;
import static com.lanlevo.muiv_schedule.WidgetTest.day;
import static com.lanlevo.muiv_schedule.WidgetTest.lesson;
import static com.lanlevo.muiv_schedule.WidgetTest.store;
import static com.lanlevo.muiv_schedule.WidgetTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Display;
import android.view.Window;
import android.view.WindowInsetsController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import m4.DartMessenger;
import methodchannel.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both light-bar bits; appearance masks the window's value to them so other bits cannot sway a
     * comparison.
     */
    static final int LIGHT_BARS = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;

    final Context context = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity to resumed, and idling the looper then runs what the launch
        // posted before anything is checked.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static MainActivity launchApp(Context context) {
        return launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Places a widget. Robolectric keeps widgets per context's manager, so the activity's learns of it too. */
    static int place(Activity activity) {
        int id = shadowOf(AppWidgetManager.getInstance(activity.getApplicationContext()))
                .createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
        shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, new ComponentName(activity, ScheduleWidgetProvider.class));
        return id;
    }

    static DartMessenger dart(MainActivity activity) {
        // The messenger is reached through this field chain; the tests both invoke methods on it
        // and read what was sent to Dart.
        return activity.b.b.c.j;
    }

    static int appearance(Window window) {
        return window.getInsetsController().getSystemBarsAppearance() & LIGHT_BARS;
    }

    static Intent widgetOpen() {
        // Carries the five widget_ extras that OPEN expects Dart to receive under keys without the
        // prefix, with widget_profile_id becoming profileId.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("com.lanlevo.muiv_schedule.OPEN_WIDGET")
                .putExtra("widget_faculty", "F").putExtra("widget_course", "2").putExtra("widget_group", "G-1")
                .putExtra("widget_profile_id", 7).putExtra("widget_date", "2099-01-05");
    }

    static final Map<String, Object> OPEN = Map.of("faculty", "F", "course", "2", "group", "G-1", "profileId", 7,
            "date", "2099-01-05");

    @Test
    public void launchGoesEdgeToEdgeAsksForTheFastestModeAndRegistersTheChannels() {
        // Two modes tie at 120; the expected id 2 shows the earlier of them wins.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 1080, 1920, 60f),
                new Display.Mode(2, 1080, 1920, 120f), new Display.Mode(3, 1080, 1920, 120f));
        // With the choreographer paused, frame callbacks run only as the looper clock is advanced
        // below.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = launchApp(context);
        Window window = activity.getWindow();
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        // Besides transparent bars, the top bit of the window flags must be set and both bars
        // light.
        assertTrue((window.getAttributes().flags & Integer.MIN_VALUE) != 0);
        assertEquals(LIGHT_BARS, appearance(window));
        assertEquals(2, window.getAttributes().preferredDisplayModeId);
        // Sorting the key set makes the comparison independent of map order.
        assertEquals(Arrays.asList("app/system_ui", "app/update", "app/widget"),
                dart(activity).handlers.keySet().stream().sorted().toList());

        // The insets check repairs drifted styling on each frame until frameDelay runs out.
        assertEquals(120, activity.frameDelay);
        // A red status bar is put back to 0 within one 20 ms frame, and frameDelay falls from 120
        // to 119, one per frame.
        window.setStatusBarColor(Color.RED);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(0, window.getStatusBarColor());
        assertEquals(119, activity.frameDelay);
        // 130 more frames exceed the 119 left, so frameDelay reaches 0 and stays there.
        for (int frame = 0; frame < 130; frame++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(0, activity.frameDelay);
        window.setStatusBarColor(Color.RED);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Once frameDelay is 0 nothing reverts the colour, so red remains.
        assertEquals(Color.RED, window.getStatusBarColor());
    }

    @Test
    public void applyEdgeToEdgeSetsTheIconShade() {
        MainActivity activity = launchApp(context);
        DartMessenger dart = dart(activity);
        // The reply is a list holding null; darkIcons false clears lightBars and both appearance
        // bits.
        assertEquals(List.of(Collections.singletonList(null)),
                dart.invoke("app/system_ui", "applyEdgeToEdge", Map.of("darkIcons", false)));
        assertFalse(activity.lightBars);
        assertEquals(0, appearance(activity.getWindow()));
        // Without a darkIcons key lightBars stays false.
        dart.invoke("app/system_ui", "applyEdgeToEdge", Map.of());
        assertFalse(activity.lightBars);
        dart.invoke("app/system_ui", "applyEdgeToEdge", Map.of("darkIcons", true));
        assertEquals(LIGHT_BARS, appearance(activity.getWindow()));
        // hide's only reply is null itself rather than a list holding null.
        assertEquals(Collections.singletonList(null), dart.invoke("app/system_ui", "hide", null));
    }

    @Test
    public void widgetChannelAnswersEachMethodOnce() {
        MainActivity activity = launchApp(context);
        DartMessenger dart = dart(activity);
        // With no widgets placed, getIds answers an empty list.
        assertEquals(List.of(List.of(List.of())), dart.invoke("app/widget", "getIds", null));
        store(context, "flutter.widget_bindings", binding("1", day("2099-01-05", "Пн", lesson("Math", 540, 630))));
        int first = place(activity);
        assertEquals(List.of(List.of(List.of(first))), dart.invoke("app/widget", "getIds", null));
        int second = place(activity);
        // Ids are listed in placement order.
        assertEquals(List.of(List.of(List.of(first, second))), dart.invoke("app/widget", "getIds", null));

        // Launched normally, there is no open request and no config id, so both answer null.
        assertEquals(Collections.singletonList(Collections.singletonList(null)), dart.invoke("app/widget", "getOpen", null));
        assertEquals(Collections.singletonList(Collections.singletonList(null)), dart.invoke("app/widget", "getConfigId", null));

        store(context, "flutter.widget_bindings", binding("1", day("2099-01-05", "Пн", lesson("Chemistry", 540, 630))));
        // update redraws the listed ids from the freshly stored binding, so the title changes to
        // Chemistry.
        dart.invoke("app/widget", "update", Map.of("ids", List.of(first)));
        assertEquals("Chemistry", text(widgets.getViewFor(first), R.id.title_0));

        // Robolectric keeps alarms per context's manager; the system shares them, so the widget's
        // alarm is handed to the activity's manager, where cancel looks.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        AlarmManager activityAlarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        activityAlarms.set(alarm.type, alarm.triggerAtTime, alarm.operation);
        ShadowAlarmManager alarms = shadowOf(activityAlarms);
        assertEquals(Collections.singletonList(Collections.singletonList(null)),
                dart.invoke("app/widget", "cancel", Map.of("ids", List.of(first))));
        // cancel removes the widget's alarm from the activity's manager.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Without ids, cancel still answers with null.
        assertEquals(Collections.singletonList(Collections.singletonList(null)), dart.invoke("app/widget", "cancel", Map.of()));
        // pin answers like hide, with a null reply.
        assertEquals(Collections.singletonList(null), dart.invoke("app/widget", "pin", null));
    }

    @Test
    public void idsKeepWholeNumbersOnly() {
        // 3 is kept, the string is dropped and so is 5.7, as it is not whole; with no ids key the
        // result is null.
        assertArrayEquals(new int[] {3, 5}, MainActivity.toIntArray(new MethodCall("update", Map.of("ids", List.of(3, "x", 5.7)))));
        assertNull(MainActivity.toIntArray(new MethodCall("update", Map.of())));
    }

    @Test
    public void widgetTapReachesDart() {
        // Launching from a widget intent sends one open call to Dart with OPEN, and getOpen
        // afterwards returns the same map.
        MainActivity launched = launch(MainActivity.class, widgetOpen());
        assertEquals(List.of(Map.entry("app/widget", "open")), dart(launched).sentToDart.stream()
                .map(e -> Map.entry(e.getKey(), e.getValue().method)).toList());
        assertEquals(OPEN, dart(launched).sentToDart.get(0).getValue().arguments);
        assertEquals(List.of(List.of(OPEN)), dart(launched).invoke("app/widget", "getOpen", null));

        MainActivity running = launchApp(context);
        Intent tap = widgetOpen();
        tap.removeExtra("widget_profile_id");
        // A tap on a running activity goes through onNewIntent; without the profile extra,
        // profileId is left out rather than sent as null.
        running.onNewIntent(tap);
        Map<?, ?> params = (Map<?, ?>) dart(running).sentToDart.get(0).getValue().arguments;
        assertFalse(params.containsKey("profileId"));
        assertEquals("G-1", params.get("group"));
        // Without a group or a date there is nothing to open.
        assertNull(MainActivity.widgetParams(widgetOpen().putExtra("widget_group", " ").putExtra("widget_date", "")));
    }

    @Test
    public void settingsChangesRedrawTheWidgetsWhileTheAppRuns() {
        launchApp(context);
        store(context, "flutter.widget_bindings", binding("1", day("2099-01-05", "Пн", lesson("Math", 540, 630))));
        // The widget is created straight in the shadow, and forcing a collection before the next
        // store checks that the redraw still happens after a garbage collection.
        int id = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
        System.gc();
        System.runFinalization();
        store(context, "flutter.widget_bindings", binding("1", day("2099-01-05", "Пн", lesson("Biology", 540, 630))));
        assertEquals("Biology", text(widgets.getViewFor(id), R.id.title_0));
        // is_dark false redraws with the light text colour.
        store(context, "flutter.is_dark", false);
        assertEquals(context.getColor(R.color.widget_light_text),
                ((android.widget.TextView) widgets.getViewFor(id).findViewById(R.id.title_0)).getCurrentTextColor());
    }

    @Test
    public void configurationIsCancelledUnlessDartFinishesItWithOk() {
        int id = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.schedule_widget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("appWidgetId", id);
        WidgetConfigActivity activity = launch(WidgetConfigActivity.class, configure);
        // Until Dart finishes, the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // getConfigId answers with the id from the configure intent's appWidgetId extra.
        assertEquals(List.of(List.of(id)), dart(activity).invoke("app/widget", "getConfigId", null));

        store(context, "flutter.widget_bindings", binding(String.valueOf(id), day("2099-01-05", "Пн", lesson("Math", 540, 630))));
        // finishConfig with ok true sets RESULT_OK with the id, finishes the activity and redraws
        // the widget from the stored binding.
        dart(activity).invoke("app/widget", "finishConfig", Map.of("id", id, "ok", true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", -1));
        assertTrue(activity.isFinishing());
        assertEquals("Math", text(widgets.getViewFor(id), R.id.title_0));

        WidgetConfigActivity bare = launch(WidgetConfigActivity.class, configure);
        // With no arguments, finishConfig still replies null and finishes, but cancelled.
        assertEquals(Collections.singletonList(Collections.singletonList(null)),
                dart(bare).invoke("app/widget", "finishConfig", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());
        // The result intent holds appWidgetId as 0, not the -1 an absent extra would give.
        assertEquals(0, shadowOf(bare).getResultIntent().getIntExtra("appWidgetId", -1));
        assertTrue(bare.isFinishing());
    }
}
