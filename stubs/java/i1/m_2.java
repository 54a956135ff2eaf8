// Stand-in for Firebase data transport's log response: the wait (ms) the server asks for before the next request.
package i1;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class m_2 {
    public final long a;

    public m_2(long a) {
        this.a = a;
    }

    /** Reads nextRequestWaitMillis, a number or a numeric string, from the response JSON; 0 when absent. */
    public static m_2 a(Reader in) throws IOException {
        final JsonReader reader = new JsonReader(in);
        long wait = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.nextName().equals("nextRequestWaitMillis")) {
                wait = reader.nextLong();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new m_2(wait);
    }
}
