/*
 * Hosts the Flutter screen, draws it edge to edge behind transparent system bars, and passes
 * widget taps to Dart. Window setup runs in onCreate and again each time the window regains focus:
 * refreshInsets reruns setupEdgeToEdge and posts insetsTask. onCreate also asks for the display
 * mode with the highest refresh rate. configureFlutterEngine attaches handlers under three names.
 * A new intent with the widget-open action is turned by widgetParams into a map and sent as "open"
 * under app/widget.
 */
package com.lanlevo.muiv_schedule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import app.plugins.MultiTaskHandler;
import app.plugins.d_2;

import objects.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import methodchannel.MethodCall;
import m4.DartMessenger;
import m4.o_2;

import kotlin.text.StringsKt;

import androidx.core.view.WindowCompat;

import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerBase;
import insets.InsetsControllerCompat;

import app.schedulewidget.MainActivityTask;
import app.schedulewidget.WidgetChannelHandler;

public class MainActivity extends d_2 {
    /**
     * Used in this file only as the first argument of the MultiTaskHandler for app/update.
     */
    public static final int NONE = 0;

    /**
     * Passed to both the status-bar and navigation-bar light setters on every setupEdgeToEdge
     * call.
     */
    public boolean lightBars = true;
    public int frameDelay;

    public final MainActivityTask insetsTask = new MainActivityTask(this, 1);

    /**
     * Returns null when there is no "ids" argument. Non-numeric entries are skipped and numbers
     * are cut to int, so [3, 4.7, "x"] gives {3, 4] and an empty list gives an empty array.
     */
    public static int[] toIntArray(final MethodCall args) {
        final var raw = (List<?>) args.argument("ids");
        if (raw == null) return null;
        final var list = new ArrayList<Integer>();
        final var it = raw.iterator();
        while (it.hasNext()) {
            final var n = it.next();
            final var value = n instanceof Number ? Integer.valueOf(((Number) n).intValue()) : null;
            if (value != null) list.add(value);
        }
        // The array is sized only after filtering, so skipped entries leave no gaps.
        final var out = new int[list.size()];
        int i = 0;
        final var it2 = list.iterator();
        while (it2.hasNext()) {
            out[i++] = ((Integer) it2.next()).intValue();
        }
        return out;
    }

    public static HashMap<String, Object> widgetParams(final Intent intent) {
        // Returns null unless the action is the widget-open one and group or date is present and
        // not blank.
        if (intent == null || !ObjectUtils.equal(intent.getAction(), "com.lanlevo.muiv_schedule.OPEN_WIDGET")) return null;
        final var group = intent.getStringExtra("widget_group");
        final var date = intent.getStringExtra("widget_date");
        if ((group == null || StringsKt.isBlank(group)) && (date == null || StringsKt.isBlank(date))) return null;
        final var params = new HashMap<String, Object>();
        final var faculty = intent.getStringExtra("widget_faculty");
        // Faculty and course are checked only for null, so blank values are still passed on.
        if (faculty != null) params.put("faculty", faculty);
        final var course = intent.getStringExtra("widget_course");
        if (course != null) params.put("course", course);
        if (group != null && !StringsKt.isBlank(group)) params.put("group", group);
        // The profile id is sent only when the extra exists; the default of 0 is never used in
        // that case.
        if (intent.hasExtra("widget_profile_id")) {
            params.put("profileId", Integer.valueOf(intent.getIntExtra("widget_profile_id", 0)));
        }
        // A blank group with a non-blank date yields a map holding a date but no group.
        if (date != null && !StringsKt.isBlank(date)) params.put("date", date);
        return params;
    }

    public final void setupEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        // drop translucent status/navigation flags, let the window draw the bar backgrounds
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        final Window window = this.getWindow();
        this.getWindow().getDecorView();
        final int sdk = Build.VERSION.SDK_INT;
        final InsetsControllerCompat controller;
        // The newest matching level wins; for example, SDK 33 gets InsetsControllerApi30 and SDK
        // 25 gets InsetsControllerBase.
        if (sdk >= 35) {
            controller = new InsetsControllerApi35(window);
        } else if (sdk >= 30) {
            controller = new InsetsControllerApi30(window);
        } else if (sdk >= 26) {
            controller = new InsetsControllerApi26(window);
        } else {
            controller = new InsetsControllerBase(window);
        }
        controller.setLightStatusBars(this.lightBars);
        controller.setLightNavigationBars(this.lightBars);
        // Colour 0 is fully transparent, so the app content shows through both bars.
        this.getWindow().setStatusBarColor(0);
        this.getWindow().setNavigationBarColor(0);
        // The divider colour and contrast-enforcement setters exist only from API 28 and 29, so
        // they are guarded separately.
        if (Build.VERSION.SDK_INT >= 28) {
            this.getWindow().setNavigationBarDividerColor(0);
        } 
        if (Build.VERSION.SDK_INT >= 29) {
            this.getWindow().setStatusBarContrastEnforced(false);
            this.getWindow().setNavigationBarContrastEnforced(false);
        } 
    }

    public final void refreshInsets() {
        final var root = this.getWindow().getDecorView();
        // Removing the pending task first keeps repeated calls, such as several focus gains, from
        // queueing duplicate runs.
        root.removeCallbacks(this.insetsTask);
        this.setupEdgeToEdge();
        root.requestApplyInsets();
        // Reset to 120 on every refresh, before insetsTask is posted.
        this.frameDelay = 120;
        root.postOnAnimation(this.insetsTask);
    }

    public final void notifyWidgetOpened(final Intent intent) {
        final var params = widgetParams(intent);
        // Each missing link, from params through b.b, c and j, ends the call silently, so nothing
        // is sent without a messenger.
        if (params == null) return;
        final var host = b.b;
        if (host == null) return;
        final var session = host.c;
        if (session == null) return;
        final var messenger = session.j;
        if (messenger == null) return;
        new o_2(messenger, "app/widget").a("open", params, null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists before its flags and insets are changed.
        this.refreshInsets();
        final Display displayData;
        if (Build.VERSION.SDK_INT >= 30) {
            displayData = this.getDisplay();
        } else {
            displayData = this.getWindowManager().getDefaultDisplay();
        }
        
        // With no display or no mode list, the preferred display mode is left unchanged.
        if (displayData == null) return;
        final var m = displayData.getSupportedModes();
        if (m == null) return;

        // pick the mode with the highest refresh rate
        Display.Mode best = null;
        if (m.length != 0) {
            best = m[0];
            final var lastIndex = m.length - 1;
            if (lastIndex != 0) {
                float bestRate = best.getRefreshRate();
                if (1 <= lastIndex) {
                    int i = 1;
                    while (true) {
                        final var mode = m[i];
                        final var rate = mode.getRefreshRate();
                        // The strict comparison keeps the earlier of two equal rates: modes at 60,
                        // 90 and 90 Hz pick the first 90, and 60, 120 and 90 pick 120.
                        if (Float.compare(bestRate, rate) < 0) {
                            best = mode;
                            bestRate = rate;
                        } 
                        if (i == lastIndex) break;
                        i++;
                    }
                } 
            } 
        } 
        // An empty mode array leaves best null, so the window attributes are not touched.
        if (best == null) return;

        final var attrs = this.getWindow().getAttributes();
        attrs.preferredDisplayModeId = best.getModeId();
        this.getWindow().setAttributes(attrs);
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        // Fails fast with a NullPointerException if intent is null.
        intent.getClass();
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        this.setIntent(intent);
        this.notifyWidgetOpened(intent);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reapplies the bar setup; losing focus does nothing extra.
        if (hasFocus) {
            this.refreshInsets();
        }
    }

    @Override
    public void configureFlutterEngine(final DartMessenger messenger) {
        // The app/widget and app/system_ui handlers are the same class, told apart by the second
        // argument, 1 or 0.
        new o_2(messenger, "app/widget").setMethodCallHandler(new WidgetChannelHandler(this, 1));
        new o_2(messenger, "app/system_ui").setMethodCallHandler(new WidgetChannelHandler(this, 0));
        new o_2(messenger, "app/update").setMethodCallHandler(new MultiTaskHandler(NONE, this));
        // Posted so that a widget open which launched the app reaches Dart after start-up.
        this.getWindow().getDecorView().post(new MainActivityTask(this, 0));
    }

}
