/*
 * Holds the engineCapabilities key, and the static block calls G_2.Q when the class loads.
 */
package app.engine;

import Ja.c0_2;

import com.moloco.sdk.internal.publisher.G_2;

public abstract class EngineConstants {
    public static final Ra.a_2 engineCapabilities = new Ra.a_2("EngineCapabilities");
    
    static {
        G_2.Q(c0_2.d);
    }
}
