/*
 * Refreshes schedule widgets when its broadcast arrives: after boot, or when no widget id is
 * given, it updates every widget of ScheduleWidgetProvider, otherwise only the given id.
 */
package com.lanlevo.muiv_schedule;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import objects.ObjectUtils;

import app.schedulewidget.ScheduleWidgetUpdater;

public final class ScheduleWidgetAlarmReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    context.getClass();
    intent.getClass();
    final int specific = intent.getIntExtra("appWidgetId", 0);
    // A boot broadcast updates all widgets even if it carries an id. An id of 0, the getIntExtra
    // default, counts as absent.
    if (ObjectUtils.equal(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || specific == 0) {
      final var manager = AppWidgetManager.getInstance(context);
      final var ids = manager.getAppWidgetIds(new ComponentName(context, ScheduleWidgetProvider.class));
      ids.getClass();
      ScheduleWidgetUpdater.updateWidgets(context, ids);
    } else {
      ScheduleWidgetUpdater.updateWidgets(context, new int[]{specific});
    }
  }
}
