/*
 * Builds a table from each AdNetwork ordinal to a small case number, ADMOB to 1 and APPLOVIN to 2;
 * every other ordinal stays 0.
 */
package app.ads;

import app.adnetwork.AdNetwork;

public abstract class AdNetworkSwitchMap {
    public static final int[] $SwitchMap$app$adnetwork$AdNetwork;

    static {
        int[] map = new int[AdNetwork.values().length];
        // Constants missing at runtime are skipped
        try {
            map[AdNetwork.ADMOB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[AdNetwork.APPLOVIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$adnetwork$AdNetwork = map;
    }
}
