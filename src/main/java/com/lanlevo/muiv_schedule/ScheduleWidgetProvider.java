/*
 * Keeps the home-screen schedule widgets in step with system widget events. Update,
 * options-change, enable and disable events all pass widget ids to
 * ScheduleWidgetUpdater.updateWidgets. For enable and disable, the ids are looked up from
 * AppWidgetManager instead of being passed in. On deletion, each deleted id's entry is removed
 * from the JSON object stored under flutter.widget_bindings in FlutterSharedPreferences, and that
 * id's update alarm is cancelled.
 */
package com.lanlevo.muiv_schedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

import app.schedulewidget.ScheduleWidgetUpdater;

public final class ScheduleWidgetProvider extends AppWidgetProvider {

  @Override
  public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
    context.getClass();
    appWidgetManager.getClass();
    appWidgetIds.getClass();
    ScheduleWidgetUpdater.updateWidgets(context, appWidgetIds);
  }

  @Override
  public final void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
      final int appWidgetId, final Bundle newOptions) {
    context.getClass();
    appWidgetManager.getClass();
    newOptions.getClass();
    ScheduleWidgetUpdater.updateWidgets(context, new int[]{appWidgetId});
  }

  @Override
  public final void onEnabled(final Context context) {
    context.getClass();
    final var manager = AppWidgetManager.getInstance(context);
    final var ids = manager.getAppWidgetIds(new ComponentName(context, ScheduleWidgetProvider.class));
    ids.getClass();
    ScheduleWidgetUpdater.updateWidgets(context, ids);
  }

  @Override
  public final void onDisabled(final Context context) {
    context.getClass();
    final var manager = AppWidgetManager.getInstance(context);
    final var ids = manager.getAppWidgetIds(new ComponentName(context, ScheduleWidgetProvider.class));
    ids.getClass();
    ScheduleWidgetUpdater.updateWidgets(context, ids);
  }

  @Override
  public final void onDeleted(final Context context, final int[] appWidgetIds) {
    context.getClass();
    appWidgetIds.getClass();
    final var appContext = context.getApplicationContext();
    appContext.getClass();
    final SharedPreferences prefs = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    prefs.getClass();
    final var raw = prefs.getString("flutter.widget_bindings", "{}");
    final var rawStr = raw != null ? raw : "{}";
    JSONObject root;
    // If parsing fails, the empty object matches no id, changed stays false, and the stored value
    // is left as it was.
    try {
      root = new JSONObject(rawStr);
    } catch (Exception e) {
      root = new JSONObject();
    }
    var changed = false;
    // For example, stored keys "5" and "7" with deleted ids 5 and 9 leave only "7"; alarms for
    // both 5 and 9 are cancelled, bound or not.
    for (final var id : appWidgetIds) {
      if (root.has(String.valueOf(id))) {
        root.remove(String.valueOf(id));
        changed = true;
      }
      ScheduleWidgetUpdater.cancelUpdateAlarm(appContext, id);
    }
    // The preferences are rewritten only when a key was actually removed, and commit writes
    // synchronously before returning.
    if (changed) {
      final SharedPreferences sp = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
      sp.getClass();
      sp.edit().putString("flutter.widget_bindings", root.toString()).commit();
    }
  }
}
