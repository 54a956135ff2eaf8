/*
 * Registers a WidgetPreferenceListener on the FlutterSharedPreferences store once the process
 * starts and holds it in a field.
 */
package com.lanlevo.muiv_schedule;

import android.app.Application;
import android.content.SharedPreferences;

import app.schedulewidget.WidgetPreferenceListener;

public final class MuivApplication extends Application {
  // SharedPreferences holds its listeners weakly; this reference keeps the widget refresh alive.
  public WidgetPreferenceListener widgetListener;

  @Override
  public final void onCreate() {
    super.onCreate();
    final var context = this.getApplicationContext();
    context.getClass();
    // This is the same store that ScheduleWidgetProvider edits when it drops the bindings of
    // deleted widgets.
    final SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
    sharedPreferences.getClass();
    sharedPreferences.registerOnSharedPreferenceChangeListener(this.widgetListener = new WidgetPreferenceListener(context));
  }
}
