// Stand-in for Firebase encoders' JSON settings: the Gson that encodes (a), indent (b), HTML-safe (c), nulls written (d).
package a3;

import com.google.gson.Gson;

public final class d_2 {
    public final Gson a;
    public final String b;
    public final boolean c;
    public final boolean d;

    public d_2(Gson a, String b, boolean c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
