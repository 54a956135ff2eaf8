package com.lanlevo.muiv_schedule;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, kept out of the default test run. The launcher intent starts
 * MainActivity (the application first), one widget is placed, and what it shows and Dart's
 * getIds answer are printed. With -Dbindings=FILE, that file's JSON is first stored as
 * flutter.widget_bindings, as the Dart side stores it. Run: mvn -q test -Dtest=AppStart -Dbindings=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String bindings = System.getProperty("bindings");
        if (bindings != null) WidgetTest.store(context, "flutter.widget_bindings", Files.readString(Path.of(bindings)));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = MainActivityTest.launch(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch);
        int id = MainActivityTest.place(activity);
        System.out.println("Widget " + id + " shows:");
        print(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id));
        System.out.println("getIds answers: " + MainActivityTest.dart(activity).invoke("app/widget", "getIds", null));
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
