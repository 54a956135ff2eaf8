package provider;

import java.util.Map;

/** A file provider's authority and its roots: name to canonical directory (File). */
public final class ProviderRoots {
    public final String authority;
    public final Map roots;

    public ProviderRoots(String authority, Map roots) {
        this.authority = authority;
        this.roots = roots;
    }
}
