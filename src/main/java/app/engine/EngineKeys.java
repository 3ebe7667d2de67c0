/*
 * Shared keys: call-context (C_2) and client-config (Ra.a_2).
 */
package app.engine;

import Nb.C_2;

public abstract class EngineKeys {
    public static final C_2 callContextKey = new C_2("call-context");

    public static final Ra.a_2 clientConfigKey = new Ra.a_2("client-config");
}
