/*
 * Turns a value into a JSON request body. The adapter writes the value through a gson-made writer
 * over a UTF-8 OutputStreamWriter into an in-memory buffer. The buffer's bytes then become the
 * content, tagged with the parsed application/json; charset=UTF-8 media type. Both static
 * constants are set once when the class loads.
 */
package app.json;

import Fc.k;

import app.toast.Toaster;

import com.google.gson.c_2;
import com.google.gson.m_2;

import hc.H_2;
import hc.w_2;

import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import t1.p_2;

import wc.i_2;
import wc.l;

public final class GsonRequestBodyConverter implements k {
    public static final w_2 MEDIA_TYPE;
    public static final Charset UTF_8;
    public final c_2 gson;
    public final m_2 adapter;

    public GsonRequestBodyConverter(c_2 gson, m_2 adapter) {
        super();
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) {
        i_2 buffer = new i_2();
        OutputStreamWriter writer = new OutputStreamWriter(new p_2(buffer), UTF_8);
        d6.c_2 jsonWriter = this.gson.e(writer);
        this.adapter.c(jsonWriter, value);
        // Closing comes before the buffer is read. OutputStreamWriter holds encoded characters
        // until flushed, so reading first could drop the tail.
        jsonWriter.close();
        // Takes buffer.c bytes, the whole buffer, as the body content.
        l content = buffer.e(buffer.c);
        return H_2.create(MEDIA_TYPE, content);
    }

    static {
        Pattern p = w_2.d;
        MEDIA_TYPE = Toaster.parseMediaType("application/json; charset=UTF-8");
        UTF_8 = Charset.forName("UTF-8");
    }
}
