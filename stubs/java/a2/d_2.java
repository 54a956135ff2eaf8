// Stand-in for Firebase data transport's upload request (URL g_3, API key h, event i) and its scheduler (N).
package a2;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import i1.i_2;

public final class d_2 {
    public final URL g_3;
    public final String h;
    public final i_2 i;

    /** Contexts scheduled for upload, in order; this stand-in has no job service to run them. */
    public final List<j1.i_2> scheduled = new ArrayList<>();

    public d_2(URL g_3, String h, i_2 i) {
        this.g_3 = g_3;
        this.h = h;
        this.i = i;
    }

    public void N(j1.i_2 context, int attempt, boolean force) {
        this.scheduled.add(context);
    }
}
