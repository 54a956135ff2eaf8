/*
 * Handles method calls from the caller over a method channel, with kind choosing one of two roles
 * that share the same MainActivity. Kind 0 serves only applyEdgeToEdge: it stores the icon choice
 * on the activity and refreshes insets. Every other kind serves the widget channel: it reads
 * launch or configuration parameters, refreshes widgets through ScheduleWidgetUpdater, lists
 * placed widget ids, finishes the configuration flow and cancels per-widget update alarms. Each
 * handled method replies through result once, and unknown method names get notImplemented.
 */
package app.schedulewidget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.lanlevo.muiv_schedule.MainActivity;
import com.lanlevo.muiv_schedule.ScheduleWidgetAlarmReceiver;
import com.lanlevo.muiv_schedule.ScheduleWidgetProvider;
import com.lanlevo.muiv_schedule.WidgetConfigActivity;

import objects.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.MethodResult;

import collections.CollectionUtils;

import lists.ListUtils;

public final class WidgetChannelHandler implements MethodCallHandler {
    public final int kind;
    public final MainActivity activity;

    public WidgetChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        switch (kind) {
            case 0: {
                if (call.method.equals("applyEdgeToEdge")) {
                    // A missing darkIcons argument keeps the current lightBars value; a present
                    // value is stored as lightBars unchanged, so true for dark icons means
                    // lightBars true.
                    Boolean darkIcons = (Boolean) call.argument("darkIcons");
                    MainActivity mainActivity = this.activity;
                    mainActivity.lightBars = darkIcons != null ? darkIcons.booleanValue() : mainActivity.lightBars;
                    mainActivity.refreshInsets();
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                String method = call.method;
                switch (method) {
                    case "getOpen":
                        result.success(MainActivity.widgetParams(mainActivity.getIntent()));
                        return;
                    case "getConfigId": {
                        Intent intent = mainActivity.getIntent();
                        // 0 is the framework's invalid widget id, so it doubles as "no
                        // configuration in progress" and is sent back as null.
                        int configId = 0;
                        // The id is read only when the widget host's configure action launched the
                        // activity, or when the activity is the config screen subclass.
                        if (ObjectUtils.equal(intent.getAction(), "android.appwidget.action.APPWIDGET_CONFIGURE")
                                || mainActivity instanceof WidgetConfigActivity) {
                            configId = intent.getIntExtra("appWidgetId", 0);
                        }
                        result.success(configId != 0 ? Integer.valueOf(configId) : null);
                        return;
                    }
                    case "update":
                        ScheduleWidgetUpdater.updateWidgets(mainActivity, MainActivity.toIntArray(call));
                        result.success(null);
                        return;
                    case "getIds": {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mainActivity);
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mainActivity, ScheduleWidgetProvider.class));
                        List ids;
                        // Small cases avoid building a new list: none gives the shared empty list,
                        // one gives a singleton, and more give boxed ids in the order the manager
                        // returned them.
                        if (appWidgetIds.length == 0) {
                            ids = ListUtils.EMPTY;
                        } else if (appWidgetIds.length == 1) {
                            ids = CollectionUtils.singletonList(appWidgetIds[0]);
                        } else {
                            ArrayList idList = new ArrayList<>(appWidgetIds.length);
                            for (int appWidgetId : appWidgetIds) {
                                idList.add(Integer.valueOf(appWidgetId));
                            }
                            ids = idList;
                        }
                        result.success(ids);
                        return;
                    }
                    case "finishConfig": {
                        Integer id = (Integer) call.argument("id");
                        // Missing arguments default to id 0 and ok false, so an incomplete call
                        // cancels the configuration.
                        int widgetId = id != null ? id.intValue() : 0;
                        Boolean ok = (Boolean) call.argument("ok");
                        boolean confirmed = ok != null ? ok.booleanValue() : false;
                        Intent resultIntent = new Intent().putExtra("appWidgetId", widgetId);
                        // The host reads appWidgetId from the extra. setResult must come before
                        // finish for the result to be delivered.
                        mainActivity.setResult(confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
                        // A confirmed widget is drawn right away; a cancelled result or id 0 skips
                        // the update.
                        if (confirmed && widgetId != 0) {
                            ScheduleWidgetUpdater.updateWidgets(mainActivity, new int[]{widgetId});
                        }
                        // finish runs before result.success, so the reply goes out after the
                        // activity has been asked to close.
                        mainActivity.finish();
                        result.success(null);
                        return;
                    }
                    case "cancel":
                        int[] intArray = MainActivity.toIntArray(call);
                        // A null array leaves all alarms in place but still reports success.
                        if (intArray != null) {
                            for (int id : intArray) {
                                AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService("alarm");
                                Intent alarmIntent = new Intent(mainActivity, ScheduleWidgetAlarmReceiver.class);
                                alarmIntent.setAction("com.lanlevo.muiv_schedule.UPDATE_WIDGET");
                                alarmIntent.putExtra("appWidgetId", id);
                                // AlarmManager.cancel removes alarms whose PendingIntent matches
                                // this one; that match compares the request code (here the widget
                                // id), the action and the component, but not the extras.
                                PendingIntent broadcast = PendingIntent.getBroadcast(mainActivity, id, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(broadcast);
                            }
                        }
                        result.success(null);
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }
}
