/*
 * Opens a downloaded APK in the system installer by turning its file path into a content URI under
 * the "<package>.updates" provider authority. canInstallPackages reports whether this app may
 * start installs. viewApk maps the file onto the longest matching configured root, builds the URI
 * from that root's key and the relative path, and starts an ACTION_VIEW intent that grants read
 * access. If the path cannot be resolved or no root contains it, the error is logged and nothing
 * is started.
 */
package app.schedulewidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import plugins.PluginLogger;
import provider.ProviderPaths;
import provider.ProviderRoots;

public abstract class ApkInstaller {
    /**
     * Before API 26 there is no per-app install permission, so the check passes; from API 26 on,
     * the PackageManager answers.
     */
    public static boolean canInstallPackages(Context context) {
        return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void viewApk(Activity activity, File file) {
        ProviderRoots providerRoots = ProviderPaths.parse(activity, activity.getPackageName() + ".updates");
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            PluginLogger.logError(file, "Failed to resolve canonical path for ");
            return;
        }
        // Pick the longest configured root that contains the file.
        Map.Entry entry = null;
        for (Map.Entry candidate : (Set<Map.Entry>) providerRoots.roots.entrySet()) {
            String path = ((File) candidate.getValue()).getPath();
            // The added "/" keeps a root /files/up from matching /files/updates/a.apk, and a file
            // equal to a root never matches.
            if (ProviderPaths.normalize(canonicalPath).startsWith(ProviderPaths.normalize(path).concat("/"))
                    && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                entry = candidate;
            }
        }
        if (null == entry) {
            PluginLogger.logError(canonicalPath, "Failed to find configured root that contains ");
            return;
        }
        String rootPath = ((File) entry.getValue()).getPath();
        String relativePath;
        if (rootPath.endsWith("/")) {
            relativePath = canonicalPath.substring(rootPath.length());
        } else {
            // Example: root /files/updates and file /files/updates/a.apk give "a.apk"; the +1
            // skips the separator.
            relativePath = canonicalPath.substring(rootPath.length() + 1);
        }
        String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
        Uri uri = new Uri.Builder().scheme("content").authority(providerRoots.authority).encodedPath(encodedPath).build();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
