// Stand-in for Firebase encoders' JSON object encoder; Gson does the writing.
package a3;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

import y2.b_2;

public final class e_2 {
    public final Gson a;
    public final JsonWriter b;

    public e_2(Writer out, Gson gson, String indent, boolean htmlSafe, boolean serializeNulls) {
        this.a = gson;
        this.b = new JsonWriter(out);
        this.b.setIndent(indent);
        this.b.setHtmlSafe(htmlSafe);
        this.b.setSerializeNulls(serializeNulls);
    }

    /** Writes the value as JSON; a value JSON cannot hold, such as NaN, fails with b_2. */
    public e_2 f(Object value) throws IOException {
        try {
            ((TypeAdapter<Object>) this.a.getAdapter(value.getClass())).write(this.b, value);
        } catch (IllegalArgumentException e) {
            throw new b_2("Couldn't encode " + value.getClass().getName(), e);
        }
        return this;
    }

    /** Ends the encoding: what was written reaches the underlying writer. */
    public void h() throws IOException {
        this.b.flush();
    }
}
