/*
 * Turns a file provider's authority into a ProviderRoots. It resolves the provider with its
 * meta-data, walks each start tag of the paths XML, maps the tag name to a base directory and
 * joins the path attribute to it in canonical form. Each failure, from an unknown authority to a
 * read or parse error, surfaces as IllegalArgumentException. normalize stands apart as a string
 * helper for comparing paths.
 */
package provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the roots of a file provider from its android.support.FILE_PROVIDER_PATHS XML, the same
 * file FileProvider maps its content URIs with.
 */
public final class ProviderPaths {
    private ProviderPaths() {}

    public static ProviderRoots parse(Context context, String authority) {
        final ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for " + authority);
        }
        final Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(),
                "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) continue;
                final File base;
                switch (in.getName()) {
                    case "root-path": base = new File("/"); break;
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                    // getExternalFilesDir and getExternalCacheDir may return null when external
                    // storage is unavailable, which also leaves the tag unused.
                    case "external-files-path": base = context.getExternalFilesDir(null); break;
                    case "external-cache-path": base = context.getExternalCacheDir(); break;
                    // Unknown names, such as the enclosing element of the file, get a null base
                    // and add no root.
                    default: base = null;
                }
                final String name = in.getAttributeValue(null, "name");
                final String path = in.getAttributeValue(null, "path");
                // A tag needs a name to count, and a missing path means the base itself. For
                // example, files-path name="up" path="d" maps "up" to the canonical filesDir/d,
                // and a repeated name keeps the last tag's directory.
                if (base != null && name != null) {
                    roots.put(name, new File(base, path != null ? path : "").getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return new ProviderRoots(authority, roots);
    }

    /** Drops one trailing "/", so "/d/up/" and "/d/up" compare alike. */
    public static String normalize(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
