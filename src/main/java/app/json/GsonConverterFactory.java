package app.json;

import Fc.j_2;
import Fc.k;

import N2.R0_2;

import app.version.EditorContext;

import com.google.gson.c_2;
import com.google.gson.m_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Builds converters from one shared gson. Both methods wrap the type in a c6.a_2 token and pass it
 * to gson.d. a gives the result to GsonRequestBodyConverter, and b gives it to EditorContext.
 */
public final class GsonConverterFactory extends j_2 {
    public final c_2 gson;
    
    public GsonConverterFactory(c_2 gson) {
        super();
        this.gson = gson;
    }
    
    @Override
    public final k a(Type type) {
        c6.a_2 typeToken = new c6.a_2<>(type);
        m_2 adapter = gson.d(typeToken);
        return new GsonRequestBodyConverter(gson, adapter);
    }
    
    @Override
    public final k b(Type type, Annotation[] annotations, R0_2 retrofit) {
        c6.a_2 typeToken = new c6.a_2<>(type);
        m_2 adapter = gson.d(typeToken);
        return new EditorContext(gson, adapter);
    }
}
