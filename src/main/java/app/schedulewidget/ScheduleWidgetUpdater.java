/*
 * Renders every home-screen schedule widget from per-widget settings stored as JSON in the app's
 * shared preferences, then arms or cancels one alarm per widget for its next refresh.
 * updateWidgets drives the flow. For each widget id it reads that widget's binding, picks a dark
 * or light palette, and asks buildDaySchedule for up to three lessons, either the rest of today's
 * or those of the next later day. It fills the RemoteViews, attaches a tap target through
 * setClickIntent, and pushes the result. It then schedules a broadcast at the time
 * buildDaySchedule reports, or removes it through cancelUpdateAlarm. formatDate produces the
 * shared date key that both stored day dates and "today" are compared with.
 */
package app.schedulewidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.lanlevo.muiv_schedule.MainActivity;
import com.lanlevo.muiv_schedule.R;
import com.lanlevo.muiv_schedule.ScheduleWidgetAlarmReceiver;
import com.lanlevo.muiv_schedule.ScheduleWidgetProvider;
import com.lanlevo.muiv_schedule.WidgetConfigActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import collections.CollectionUtils;

import lists.ListUtils;

import data.DaySchedule;

import org.json.JSONArray;
import org.json.JSONObject;

import sorting.LessonComparator;

/**
 * Has only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class ScheduleWidgetUpdater
{
    /**
     * Slot i of each of these six arrays addresses the same lesson row, so all must keep three
     * entries in matching order. Three is also the cap buildDaySchedule puts on displayed lessons.
     */
    public static final int[] rowIds = { R.id.row_0, R.id.row_1, R.id.row_2 };

    public static final int[] startIds = { R.id.start_0, R.id.start_1, R.id.start_2 };

    public static final int[] endIds = { R.id.end_0, R.id.end_1, R.id.end_2 };

    public static final int[] stripeIds = { R.id.stripe_0, R.id.stripe_1, R.id.stripe_2 };

    public static final int[] titleIds = { R.id.title_0, R.id.title_1, R.id.title_2 };

    public static final int[] roomIds = { R.id.room_0, R.id.room_1, R.id.room_2 };


    public static void updateWidgets(final Context context, final int[] appWidgetIds)
    {
        final Context appContext = context.getApplicationContext();

        final int[] ids = ( appWidgetIds != null && appWidgetIds.length != 0 ) ? appWidgetIds : AppWidgetManager.getInstance(appContext).getAppWidgetIds(new ComponentName(appContext, ScheduleWidgetProvider.class));

        // Happens when the caller passed no ids and no widget of this provider is placed.
        if ( ids.length == 0 ) { return; }

        final AppWidgetManager manager = AppWidgetManager.getInstance(appContext);

        final SharedPreferences prefs = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

        // The whole binding map is one JSON string, keyed by widget id. The "{}" default plus the
        // null guard below mean a missing entry yields an empty map rather than an error.
        final String json = prefs.getString("flutter.widget_bindings", "{}");
        String raw = ( json != null ) ? json : "{}";

        JSONObject bindings;

        // Malformed JSON is swallowed and treated as no bindings, so every widget falls through to
        // the picker layout instead of failing the update.
        try { bindings = new JSONObject(raw); } catch ( Exception e ) { bindings = new JSONObject(); }

        for ( final int appWidgetId : ids )
        {
            // Keys are the decimal string of the widget id. A missing or non-object entry gives
            // null, which later selects the unbound layout.
            JSONObject settings = bindings.optJSONObject(String.valueOf(appWidgetId));

            RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.schedule_widget);

            int isDark;

            if ( settings != null )
            {
                SharedPreferences pref = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

                // A per-widget "isDark" wins. Otherwise the global "flutter.is_dark" flag is used,
                // defaulting to dark when that is also absent.
                isDark = settings.optBoolean("isDark", pref.getBoolean("flutter.is_dark", true)) ? 1 : 0;
            }
            else
            {
                SharedPreferences pref = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

                isDark = pref.getBoolean("flutter.is_dark", true) ? 1 : 0;
            }

            WidgetTheme theme;

            // Both branches build the same palette shape, differing only in colour resources, so
            // any new themed colour must be added to both.
            if ( isDark != 0 )
            {
                theme = new WidgetTheme(true, appContext.getColor(R.color.widget_dark_text), appContext.getColor(R.color.widget_dark_secondary), appContext.getColor(R.color.widget_dark_accent), appContext.getColor(R.color.widget_dark_icon_bg), appContext.getColor(R.color.widget_dark_rule), new int[] { appContext.getColor(R.color.widget_dark_stripe_0), appContext.getColor(R.color.widget_dark_stripe_1), appContext.getColor(R.color.widget_dark_stripe_2) });
            }
            else
            {
                theme = new WidgetTheme(false, appContext.getColor(R.color.widget_light_text), appContext.getColor(R.color.widget_light_secondary), appContext.getColor(R.color.widget_light_accent), appContext.getColor(R.color.widget_light_icon_bg), appContext.getColor(R.color.widget_light_rule), new int[] { appContext.getColor(R.color.widget_light_stripe_0), appContext.getColor(R.color.widget_light_stripe_1), appContext.getColor(R.color.widget_light_stripe_2) });
            }

            final boolean dark = theme.dark;

            // Card background and header colours are applied before the bound/unbound split,
            // because both layouts show them.
            views.setInt(R.id.widget_card, "setBackgroundResource", dark ? R.drawable.widget_card_dark : R.drawable.widget_card_light);
            views.setInt(R.id.header_icon_bg, "setColorFilter", theme.iconBackgroundColor);
            views.setInt(R.id.header_icon, "setColorFilter", theme.accentColor);
            views.setTextColor(R.id.header_date, theme.textColor);
            views.setTextColor(R.id.header_group, theme.secondaryColor);
            views.setTextColor(R.id.widget_overflow_label, theme.secondaryColor);
            views.setInt(R.id.widget_overflow_line_start, "setColorFilter", theme.ruleColor);
            views.setInt(R.id.widget_overflow_line_end, "setColorFilter", theme.ruleColor);
            views.setTextColor(R.id.widget_empty, theme.secondaryColor);

            // A widget counts as bound only when it has settings, is not suspended and has a
            // non-blank group. setClickIntent repeats this exact test, so the two must stay in
            // step.
            if ( settings != null && !settings.optBoolean("suspended") && ( settings.optString("group") != null && !StringsKt.isBlank(settings.optString("group")) ) )
            {
                views.setTextViewText(R.id.header_group, settings.optString("group"));

                views.setViewVisibility(R.id.widget_header, View.VISIBLE);
                views.setViewVisibility(R.id.widget_pick, View.GONE);

                // Built from the current clock. It is rebuilt after the views are pushed, to find
                // the next refresh time.
                DaySchedule schedule = buildDaySchedule(settings);

                // Null means there are no days, or neither today nor any later day has a lesson
                // still to show. The header stays visible with an empty date and a no-lessons
                // message.
                if ( schedule == null )
                {
                    views.setTextViewText(R.id.header_date, "");

                    String emptyLabel = appContext.getString(R.string.widget_empty_no_lessons);

                    views.setViewVisibility(R.id.widget_header, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_lessons, View.GONE);
                    views.setViewVisibility(R.id.widget_overflow, View.GONE);
                    views.setViewVisibility(R.id.widget_pick, View.GONE);
                    views.setViewVisibility(R.id.widget_empty, View.VISIBLE);
                    views.setTextViewText(R.id.widget_empty, emptyLabel);

                    // No slot date is passed, so the app-opening intent carries no date extra.
                    setClickIntent(appContext, views, appWidgetId, settings, null);
                }
                else
                {
                    String slotDate = schedule.date;

                    int overflow = schedule.overflow;

                    views.setTextViewText(R.id.header_date, schedule.label);

                    views.setViewVisibility(R.id.widget_lessons, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_empty, View.GONE);
                    views.setViewVisibility(R.id.widget_pick, View.GONE);

                    Calendar now = Calendar.getInstance();

                    String todayKey = formatDate(now);
                    // Minutes since midnight, on the same scale as the lessons' "startMinutes" and
                    // "endMinutes". For example, 10:15 gives 615.
                    int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

                    // Always visits all three slots, so rows left over from a previous update are
                    // hidden when fewer lessons exist.
                    for ( int i = 0; i < 3; i++ )
                    {
                        List<JSONObject> sublist = schedule.lessons;

                        JSONObject lesson = null;

                        // The display list holds at most three entries, so slots beyond its size
                        // stay null.
                        if ( i >= 0 && i < sublist.size() ) { lesson = sublist.get(i); }

                        // A lesson is highlighted only when the shown day is today and now lies in
                        // its half-open range. With a lesson of 540 to 630 minutes, 10:15 (615) is
                        // active, and 10:30 (630) is not.
                        boolean isActive = ( slotDate.equals(todayKey) && ( lesson != null && nowMin >= lesson.optInt("startMinutes") ) && nowMin < lesson.optInt("endMinutes") );

                        if ( lesson == null )
                        {
                            views.setViewVisibility(rowIds[i], View.GONE);
                        }
                        else
                        {
                            views.setViewVisibility(rowIds[i], View.VISIBLE);
                            views.setTextViewText(startIds[i], lesson.optString("start"));
                            views.setTextViewText(endIds[i], lesson.optString("end"));
                            views.setTextViewText(titleIds[i], lesson.optString("title"));
                            views.setTextColor(startIds[i], theme.textColor);
                            views.setTextColor(endIds[i], theme.accentColor);
                            views.setTextColor(titleIds[i], theme.textColor);
                            views.setTextColor(roomIds[i], theme.secondaryColor);
                            // Since i runs from 0 to 2, i % 3 equals i, and slot i takes stripe
                            // colour i.
                            views.setInt(stripeIds[i], "setColorFilter", theme.stripeColors[i % 3]);

                            String room = lesson.optString("room");

                            // A blank or absent room hides its text view entirely, rather than
                            // leaving an empty line.
                            if ( room == null || StringsKt.isBlank(room) )
                            {
                                views.setViewVisibility(roomIds[i], View.GONE);
                            }
                            else
                            {
                                views.setViewVisibility(roomIds[i], View.VISIBLE);
                                views.setTextViewText(roomIds[i], room);
                            }

                            // Active rows take a theme-specific highlight. Idle rows share one
                            // drawable in both themes.
                            views.setInt(rowIds[i], "setBackgroundResource", ( isActive && dark ) ? R.drawable.widget_row_active_dark : isActive ? R.drawable.widget_row_active_light : R.drawable.widget_row_idle);

                            float density = appContext.getResources().getDisplayMetrics().density;

                            // Converts dp to pixels with rounding. At density 2.0, hPad is 16 px
                            // and the first row's vPad is 12 px, while later rows get no vertical
                            // padding.
                            int hPad = (int) (8 * density + 0.5F);
                            int vPad = ( i == 0 ) ? (int) (6 * density + 0.5F) : 0;

                            views.setViewPadding(rowIds[i], hPad, vPad, hPad, vPad);
                        }
                    }

                    // overflow counts lessons beyond the three shown. Five remaining lessons show
                    // three rows and an overflow of 2.
                    if ( overflow > 0 )
                    {
                        views.setViewVisibility(R.id.widget_overflow, View.VISIBLE);

                        int n = overflow;
                        int mod10 = n % 10;
                        int mod100 = n % 100;

                        // Russian plural form for the number of remaining lessons
                        String suffix;

                        // Picks among three noun forms by the last one and two digits. 1 and 21
                        // take the first form, and 11 the third. 2 to 4 and 22 take the second
                        // form, while 12 to 14 take the third. 5 and 25 also take the third.
                        if ( mod10 == 1 && mod100 != 11 ) { suffix = "пара"; }
                        else if ( 2 <= mod10 && mod10 < 5 && ( mod100 < 10 || mod100 >= 20 ) ) { suffix = "пары"; }
                        else { suffix = "пар"; }

                        views.setTextViewText(R.id.widget_overflow_label, "Ещё " + overflow + " " + suffix);
                    }
                    else
                    {
                        views.setViewVisibility(R.id.widget_overflow, View.GONE);
                    }

                    // Passes the displayed day's date, so tapping opens the app on that day, which
                    // may be tomorrow rather than today.
                    setClickIntent(appContext, views, appWidgetId, settings, slotDate);
                }
            }
            else
            {
                // Unbound or suspended widgets hide the schedule parts and show only the pick
                // prompt.
                views.setViewVisibility(R.id.widget_header, View.GONE);
                views.setViewVisibility(R.id.widget_lessons, View.GONE);
                views.setViewVisibility(R.id.widget_overflow, View.GONE);
                views.setViewVisibility(R.id.widget_empty, View.GONE);
                views.setViewVisibility(R.id.widget_pick, View.VISIBLE);
                views.setInt(R.id.widget_pick_icon, "setColorFilter", theme.textColor);
                views.setTextColor(R.id.widget_pick_label, theme.textColor);

                SharedPreferences pref = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

                // The prompt text depends on whether any profiles exist. This is the same flag
                // setClickIntent uses to choose between configuring the widget and creating a
                // profile.
                views.setTextViewText(R.id.widget_pick_label, pref.getBoolean("flutter.widget_has_profiles", false) ? appContext.getString(R.string.widget_pick_group) : appContext.getString(R.string.widget_create_profile));

                setClickIntent(appContext, views, appWidgetId, settings, null);
            }

            // The views are pushed before alarm work, so an alarm failure below cannot leave the
            // widget unrendered.
            manager.updateAppWidget(appWidgetId, views);

            // Reads the same binding again to decide on rescheduling. A widget with no binding
            // gets a null schedule and, below, a cancelled alarm.
            JSONObject changed = bindings.optJSONObject(String.valueOf(appWidgetId));

            // Suspended widgets keep no pending refresh.
            if ( changed != null && changed.optBoolean("suspended") ) { cancelUpdateAlarm(appContext, appWidgetId); continue; }

            // buildDaySchedule is called a second time here. It reads the clock again and uses its
            // nextUpdate.
            DaySchedule schedule2 = ( changed != null ) ? buildDaySchedule(changed) : null;
            Long update = ( schedule2 != null ) ? schedule2.nextUpdate : null;

            // Only a time still in the future is armed. A null or past time takes the else branch,
            // which cancels any alarm left from earlier.
            if ( update != null && update > System.currentTimeMillis() )
            {
                Object alarmService = appContext.getSystemService("alarm");
                alarmService.getClass();

                AlarmManager alarm = (AlarmManager) alarmService;

                Intent intent = new Intent(appContext, ScheduleWidgetAlarmReceiver.class);

                intent.setAction("com.lanlevo.muiv_schedule.UPDATE_WIDGET");
                intent.putExtra("appWidgetId", appWidgetId);

                // The widget id serves as request code, and the intent matches
                // cancelUpdateAlarm's. So each widget owns one alarm slot, and a new schedule
                // replaces the old one instead of adding another.
                PendingIntent pending = PendingIntent.getBroadcast(appContext, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                pending.getClass();

                try
                {
                    boolean canExact;

                    // Below API 31 exact alarms need no special grant. From 31 on, the app must
                    // check whether it is allowed to schedule them.
                    if ( Build.VERSION.SDK_INT < 31 ) { canExact = true; }
                    else
                    {
                        Object alarmService2 = appContext.getSystemService("alarm");
                        alarmService2.getClass();

                        canExact = ((AlarmManager) alarmService2).canScheduleExactAlarms();
                    }

                    // Exact delivery that also fires in idle mode, so the widget flips at the
                    // lesson boundary.
                    if ( canExact ) { alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, update, pending); }
                    else
                    {
                        // Without exact-alarm permission, the system may deliver anywhere within
                        // 15 minutes (900000 ms) after the target time.
                        alarm.setWindow(AlarmManager.RTC_WAKEUP, update, 900000L, pending);
                    }
                }
                catch ( SecurityException e )
                {
                    // If scheduling is refused anyway, it falls back to a plain alarm, whose
                    // timing the system may defer.
                    alarm.set(AlarmManager.RTC_WAKEUP, update, pending);
                }
            }
            else { cancelUpdateAlarm(appContext, appWidgetId); }
        }
    }

    /**
     * Returns the day to display and when to refresh, or null. It scans every entry of "days"
     * once. It keeps today's lessons that have not ended, plus the first later-dated day met in
     * array order that has lessons. Today wins when anything of it remains.
     */
    public static DaySchedule buildDaySchedule(final JSONObject settings)
    {
        final JSONArray daysArray = settings.optJSONArray("days");

        // Missing or empty "days" means nothing to show, so it returns null and the caller renders
        // the empty state.
        if ( daysArray == null || daysArray.length() == 0 ) { return null; }

        final Calendar now = Calendar.getInstance();
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int minute = now.get(Calendar.MINUTE);
        final int nowMinutes = hour * 60 + minute;
        final String todayDate = formatDate(now);

        List<JSONObject> todayLessons = null;
        String todayLabel = "";
        List<JSONObject> nextDayLessons = null;
        String nextDayLabel = "";
        String nextDayDate = null;

        int i = 0;

        // Entries that are not objects, have a blank date or have no usable lessons are skipped
        // without ending the scan.
        for ( final int it = daysArray.length(); i < it; ++i )
        {
            final JSONObject day = daysArray.optJSONObject(i);

            if ( day != null )
            {
                final String date = day.optString("date");

                // Dates are compared as strings against formatDate's zero-padded output. Stored
                // dates must use that same year-month-day form, or both the equality and the
                // ordering tests fail.
                if ( date == null || StringsKt.isBlank(date) ) { continue; }

                final JSONArray lessonsArray = day.optJSONArray("lessons");

                List<JSONObject> lessons;

                if ( lessonsArray == null )
                {
                    // A day without a "lessons" array yields an empty list, and the day is skipped
                    // below.
                    lessons = (List<JSONObject>) (List) ListUtils.EMPTY;
                }
                else
                {
                    List<JSONObject> plain = new ArrayList<>(lessonsArray.length());
                    final int size = lessonsArray.length();

                    for ( int j = 0; j < size; ++j )
                    {
                        final JSONObject lesson = lessonsArray.optJSONObject(j);

                        if ( lesson != null ) { plain.add(lesson); }
                    }

                    // Only non-null lesson objects are sorted. The comparator decides the order,
                    // and the rest of the method assumes the earliest lesson comes first.
                    if ( plain.size() > 1 )
                    {
                        final LessonComparator comparator = new LessonComparator(1);

                        if ( plain.size() > 1 ) { Collections.sort(plain, comparator); }
                    }

                    lessons = plain;
                }

                // Empty days never become today's or the next day's schedule, so a later day with
                // lessons can still be found.
                if ( lessons.isEmpty() ) { continue; }

                // If today appears more than once, the last matching entry replaces earlier ones.
                if ( date.equals(todayDate) )
                {
                    final List<JSONObject> filtered = new ArrayList<>();

                    for ( final JSONObject lesson2 : lessons )
                    {
                        // Keeps lessons whose end is still ahead, including the one in progress.
                        // Today can end up empty, which lets the next-day branch take over.
                        if ( nowMinutes < lesson2.optInt("endMinutes") ) { filtered.add(lesson2); }
                    }

                    todayLessons = filtered;
                    todayLabel = day.optString("label");
                }
                else if ( date.compareTo(todayDate) > 0 && nextDayDate == null )
                {
                    // Only the first later date met in array order is kept, so the choice depends
                    // on the order of "days", not on which date is earliest.
                    nextDayDate = date;
                    nextDayLessons = lessons;
                    nextDayLabel = day.optString("label");
                }
            }
        }

        // A non-null but empty today list, with all lessons finished, falls through to the next
        // day.
        if ( todayLessons != null && !todayLessons.isEmpty() )
        {
            List<JSONObject> display = CollectionsKt.take(todayLessons, 3);
            // Negative differences are clamped to zero. Two lessons give -1, which becomes 0.
            int overflow = todayLessons.size() - 3;

            if ( overflow < 0 ) { overflow = 0; }

            int startMinutes = todayLessons.get(0).optInt("startMinutes");
            // The next refresh is the first lesson's start if it is still ahead, otherwise its
            // end. At 615 minutes with a first lesson of 540 to 630, the refresh is at 630, which
            // is 10:30 today.
            int update = ( nowMinutes >= startMinutes ) ? todayLessons.get(0).optInt("endMinutes") : startMinutes;

            Calendar updateCal = Calendar.getInstance();

            updateCal.set(Calendar.HOUR_OF_DAY, update / 60);
            updateCal.set(Calendar.MINUTE, update % 60);
            updateCal.set(Calendar.SECOND, 0);
            updateCal.set(Calendar.MILLISECOND, 0);

            long updateAt = updateCal.getTimeInMillis();
            // A time not after now becomes null, and the caller then cancels the widget's alarm.
            Long check = ( updateAt > System.currentTimeMillis() ) ? updateAt : null;

            return new DaySchedule(todayDate, todayLabel, display, overflow, check);
        }
        else if ( nextDayLessons != null && !nextDayLessons.isEmpty() && nextDayDate != null )
        {
            // Same three-lesson cap and overflow rule as for today.
            List<JSONObject> display = CollectionsKt.take(nextDayLessons, 3);
            int overflow = nextDayLessons.size() - 3;

            if ( overflow < 0 ) { overflow = 0; }

            // Split the "yyyy-MM-dd" date into its parts
            String[] delimiters = { "-" };
            String delimiter = delimiters[0];

            List<String> parts;

            if ( delimiter.length() == 0 ) { parts = StringsKt.split(nextDayDate, delimiters, false, 0); }
            else
            {
                // Splits on every "-". A year-month-day key gives three parts, and a string
                // without the delimiter becomes one part.
                int index = StringsKt.indexOf(nextDayDate, delimiter, 0, false);

                if ( index != -1 )
                {
                    ArrayList<String> pieces = new ArrayList<>(10);
                    int start = 0;

                    do
                    {
                        pieces.add(nextDayDate.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringsKt.indexOf(nextDayDate, delimiter, start, false);
                    }
                    while ( index != -1 );

                    pieces.add(nextDayDate.subSequence(start, nextDayDate.length()).toString());

                    parts = pieces;
                }
                else
                {
                    parts = CollectionUtils.singletonList(nextDayDate.toString());
                }
            }

            Long alarm = null;

            // Any other part count, or a part that is not an integer, leaves the alarm null, so no
            // refresh is armed for that widget.
            if ( parts.size() == 3 )
            {
                Integer year = StringsKt.toIntOrNull(parts.get(0));
                Integer month = ( year != null ) ? StringsKt.toIntOrNull(parts.get(1)) : null;
                Integer day2 = ( month != null ) ? StringsKt.toIntOrNull(parts.get(2)) : null;

                if ( day2 != null )
                {
                    Calendar cal = Calendar.getInstance();

                    // Targets midnight at the start of that day, so the widget rebuilds and shows
                    // it as today. Calendar months are zero-based, hence the minus one.
                    cal.set(year, month - 1, day2, 0, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    long atMs = cal.getTimeInMillis();

                    // A midnight already past gives null, as in the today branch.
                    alarm = ( atMs > System.currentTimeMillis() ) ? Long.valueOf(atMs) : null;
                }
            }

            return new DaySchedule(nextDayDate, nextDayLabel, display, overflow, alarm);
        }
        else { return null; }
    }

    /**
     * Attaches one tap action to the whole widget root. There are three outcomes: configure an
     * unbound widget when profiles exist, ask the app to create a profile when none exist, or open
     * the app on the bound group and date.
     */
    public static void setClickIntent(final Context context, final RemoteViews views, int widgetId, final JSONObject settings, final String slotDate)
    {
        // The exact negation of updateWidgets' bound test, so the tap target always matches the
        // rendered layout.
        boolean showConfigurator = !( settings != null && !settings.optBoolean("suspended") && settings.optString("group") != null && !StringsKt.isBlank(settings.optString("group")) );

        if ( showConfigurator )
        {
            SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

            if ( prefs.getBoolean("flutter.widget_has_profiles", false) )
            {
                Intent configIntent = new Intent(context, WidgetConfigActivity.class);

                configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                configIntent.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
                // The per-widget data URI, with the request code, keeps each widget's pending
                // intent distinct from other widgets'.
                configIntent.setData(Uri.parse("muiv://widget-config/" + widgetId));
                configIntent.putExtra("appWidgetId", widgetId);

                // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent for this
                // widget. FLAG_IMMUTABLE keeps receivers from changing them.
                PendingIntent pi = PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                views.setOnClickPendingIntent(R.id.widget_root, pi);

                return;
            }
        }

        Intent intent;

        // Reached when unbound and no profiles exist, or when bound. Here showConfigurator true
        // can only mean that no profiles exist.
        if ( showConfigurator )
        {
            Intent openIntent2 = new Intent(context, MainActivity.class);

            openIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openIntent2.setData(Uri.parse("muiv://widget-create/" + widgetId));

            intent = openIntent2;
        }
        else
        {
            Intent openIntent2 = new Intent(context, MainActivity.class);

            openIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openIntent2.setAction("com.lanlevo.muiv_schedule.OPEN_WIDGET");
            openIntent2.setData(Uri.parse("muiv://widget/" + widgetId));

            // In this branch the widget is bound, so settings is not null.
            settings.getClass();

            openIntent2.putExtra("widget_faculty", settings.optString("faculty"));
            openIntent2.putExtra("widget_course", settings.optString("course"));
            openIntent2.putExtra("widget_group", settings.optString("group"));

            // The profile id is sent only when present, so the receiver can tell "absent" from a
            // stored 0.
            if ( settings.has("profileId") ) { openIntent2.putExtra("widget_profile_id", settings.optInt("profileId")); }

            if ( slotDate != null && !StringsKt.isBlank(slotDate) ) { openIntent2.putExtra("widget_date", slotDate); }

            intent = openIntent2;
        }

        // Uses the same request code as the configure intent. The differing data URIs still keep
        // these pending intents apart.
        PendingIntent openPi = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.widget_root, openPi);
    }

    /**
     * Its output is the key compared with each day's "date" and with a schedule's date to mark the
     * active row. Any change here must match the stored format.
     */
    public static String formatDate(final Calendar cal)
    {
        // Zero-padded with a one-based month, so strings sort chronologically.
        return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Removes the refresh alarm that updateWidgets may have set for this widget. Doing so is
     * harmless when none is pending.
     */
    public static void cancelUpdateAlarm(final Context ctx, final int widgetId)
    {
        Object systemService = ctx.getSystemService("alarm");
        systemService.getClass();

        AlarmManager alarm = (AlarmManager) systemService;
        Intent intent = new Intent(ctx, ScheduleWidgetAlarmReceiver.class);

        intent.setAction("com.lanlevo.muiv_schedule.UPDATE_WIDGET");
        intent.putExtra("appWidgetId", widgetId);

        // Must equal the scheduling intent in component, action, request code and flags. Otherwise
        // the lookup finds a different pending intent and the real alarm keeps firing.
        PendingIntent pending = PendingIntent.getBroadcast(ctx, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        pending.getClass();

        alarm.cancel(pending);
    }
}
