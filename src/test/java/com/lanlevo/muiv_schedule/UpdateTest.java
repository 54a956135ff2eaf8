/*
 * Checks the "app/update" channel that MainActivity registers, driven through Robolectric: the
 * download folder, the install permission, handing an APK to the installer through a content URI,
 * and the error codes for refused requests. Every call goes through DartMessenger.invoke, and
 * element 0 of its result is the decoded reply. A success reply is a one-element list holding the
 * result; an error reply is a three-element list that starts with the code.
 */
package com.lanlevo.muiv_schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import m4.DartMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity activity = MainActivityTest.launchApp(app);
    final DartMessenger dart = MainActivityTest.dart(activity);

    /**
     * Sends install with the path in a one-key map and returns the reply.
     */
    Object install(String path) {
        return dart.invoke("app/update", "install", Collections.singletonMap("path", path)).get(0);
    }

    /** The code of an error reply; any other reply as it is. */
    static Object code(Object reply) {
        // A success with no result is [null], size 1, so it passes through unchanged; an error
        // such as [BAD_FILE, message, details] yields "BAD_FILE".
        return reply instanceof List && ((List<?>) reply).size() == 3 ? ((List<?>) reply).get(0) : reply;
    }

    @Test
    public void anUpdateApkIsHandedToTheInstallerAndServedToIt() throws Exception {
        // The reply is [[path]]: the outer list is the reply and the inner one is the success
        // envelope, so the second get(0) gives the folder string.
        String dir = (String) ((List<?>) dart.invoke("app/update", "downloadDir", null).get(0)).get(0);
        assertEquals(new File(app.getCacheDir(), "updates").getAbsolutePath(), dir);
        // A tiny fake APK whose exact bytes are compared after they are read back through the
        // content provider.
        byte[] apk = {'P', 'K', 3, 4, 42};
        // The space in the name checks that the URI percent-encodes it, as "app%202.apk" shows
        // below.
        Files.write(new File(dir, "app 2.apk").toPath(), apk);
        // The package manager shadow answers canRequestPackageInstalls, so canInstall reports
        // true.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(List.of(List.of(true)), dart.invoke("app/update", "canInstall", null));

        assertEquals(Collections.singletonList(null), install(dir + "/app 2.apk"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(Uri.parse("content://com.lanlevo.muiv_schedule.updates/updates/app%202.apk"), view.getData());
        // Masking ignores any other flags the intent carries and checks only that read permission
        // is granted.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }

        // Succeeds with a null result and opens the per-app unknown-sources settings, addressed by
        // a package: URI.
        assertEquals(List.of(Collections.singletonList(null)), dart.invoke("app/update", "openInstallSettings", null));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.lanlevo.muiv_schedule", settings.getDataString());
    }

    @Test
    public void installRefusesWhatItCannotInstall() throws Exception {
        File dir = new File(app.getCacheDir(), "updates");
        dir.mkdirs();
        Files.write(new File(dir, "app.apk").toPath(), new byte[] {1});
        Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1});
        Files.write(new File(app.getCacheDir(), "outside.apk").toPath(), new byte[] {1});
        // Each path fails with BAD_FILE: null, a file that does not exist, a non-APK file in the
        // folder, and a real APK reached through ".." outside the folder. The path is the assert
        // message, so a failure names it.
        for (String path : new String[] {null, dir + "/missing.apk", dir + "/notes.txt", dir + "/../outside.apk"}) {
            assertEquals(path, "BAD_FILE", code(install(path)));
        }
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals("NO_PERMISSION", code(install(dir + "/app.apk")));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With checkActivities on, startActivity fails when nothing resolves the intent, and
        // nothing here handles either intent, which gives NO_INSTALLER and NO_SETTINGS.
        shadowOf(app).checkActivities(true);
        assertEquals("NO_INSTALLER", code(install(dir + "/app.apk")));
        assertEquals("NO_SETTINGS", code(dart.invoke("app/update", "openInstallSettings", null).get(0)));
        // checkUpdate with an empty map succeeds with a null result.
        assertEquals(Collections.singletonList(null), dart.invoke("app/update", "checkUpdate", Map.of()));
    }
}
