/*
 * Refreshes every placed ScheduleWidgetProvider widget whenever one of three widget-related shared
 * preferences changes; any other key, and a null key, is ignored.
 */
package app.schedulewidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevo.muiv_schedule.ScheduleWidgetProvider;

public final class WidgetPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final Context context;

    public WidgetPreferenceListener(Context context) {
        this.context = context;
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (str != null) {
            // Branches first on the key's hash and then confirms with equals, so a different key
            // whose hash collides cannot trigger a refresh.
            int hashCode = str.hashCode();
            // Only widget-related preferences trigger a refresh.
            boolean widgetKey;
            if (hashCode == -1818844073) {
                widgetKey = str.equals("flutter.widget_bindings");
            } else if (hashCode == -1694649959) {
                widgetKey = str.equals("flutter.is_dark");
            } else {
                widgetKey = hashCode == 57543992 && str.equals("flutter.widget_has_profiles");
            }
            if (widgetKey) {
                Context context = this.context;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // All widget ids are refreshed, not only those tied to the changed key; an empty
                // id array is passed on unchanged.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ScheduleWidgetProvider.class));
                ScheduleWidgetUpdater.updateWidgets(context, appWidgetIds);
            }
        }
    }
}
