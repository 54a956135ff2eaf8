// Stand-in for Firebase data transport's HTTP response: status, redirect and the wait before the next request.
package h1;

import java.net.URL;

public final class b_2 {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public b_2(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
