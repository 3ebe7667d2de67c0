/*
 * Registry that keeps, for each binding key, a chained factory and a default provider. The lenient
 * and fallback flags start on, and debug mode follows RuntimeFlags.DEBUG.
 */
package app.flow;

import app.binding.Keyed;
import app.functions.FunctionOne;
import app.providers.BindingProvider;
import app.runtime.RuntimeFlags;

import java.util.LinkedHashMap;

public final class BindingRegistry {
    public final boolean debugEnabled;
    public final LinkedHashMap builders;
    public final LinkedHashMap defaultProviders;
    public final LinkedHashMap cache;
    public boolean lenient;
    public final Scope defaultScope;
    public boolean fallbackEnabled;

    public BindingRegistry() {
        defaultProviders = new LinkedHashMap();
        builders = new LinkedHashMap();
        cache = new LinkedHashMap();
        defaultScope = Scope.DEFAULT;
        fallbackEnabled = true;
        lenient = true;
        debugEnabled = RuntimeFlags.DEBUG;
    }

    public final void addBinding(Keyed binding, FunctionOne factory) {
        // This is null on the first registration for a key, and ChainedFunction then receives a
        // null previous factory.
        FunctionOne prevFn = (FunctionOne) builders.get(binding.getKey());
        // Chains the new factory after the one already registered for this key
        ChainedFunction chained = new ChainedFunction(prevFn, factory, 0);
        builders.put(binding.getKey(), chained);
        // The first binding seen for a key keeps its provider, and later calls with the same key
        // only extend the chain.
        if (defaultProviders.containsKey(binding.getKey())) {
            return;
        }
        BindingProvider provider = new BindingProvider(binding, 5);
        defaultProviders.put(binding.getKey(), provider);
    }
}
