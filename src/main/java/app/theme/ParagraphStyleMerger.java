/*
 * Keeps one J0_2 provider built from DefaultFactory.providerDefault, plus a helper. The helper
 * returns a x0.q_2 built from styLhs, with styRhs placed in the paragraph slot when that slot is
 * empty.
 */
package app.theme;

import L.J0_2;

public abstract class ParagraphStyleMerger {
    public static final J0_2 provider;

    static {
        DefaultFactory fVar = DefaultFactory.providerDefault;
        provider = new J0_2(fVar);
    }

    /**
     * Returns styLhs itself when its paragraph part already has f set. Otherwise it returns a new
     * x0.q_2 whose x0.k has styRhs in the position between e and g and copies every other field
     * from styLhs.a.
     */
    public static final x0.q_2 mergeParagraphStyle(x0.q_2 styLhs, C0.r_2 styRhs) {
        x0.k pLhs = styLhs.a;
        // styRhs only fills a slot that is still empty
        if (pLhs.f != null) {
            return styLhs;
        }
        long color = pLhs.a.a();
        x0.k source = styLhs.a;
        long size = source.b;
        x0.i_2 sLhs = styLhs.b;
        I0.d_2 sHead = sLhs.a;
        Object shared = x0.q_2.c;
        I0.h_2 colorSource = source.a;
        // A new color source is built only when c0.p_2.b returns false. The value c0.p_2.h then
        // maps to I0.g_2.a, and any other value gets a new I0.b_2. Otherwise the existing source
        // object is reused.
        if (!c0.p_2.b(color, colorSource.a())) {
            if (color != c0.p_2.h) {
                colorSource = new I0.b_2(color);
            } else {
                colorSource = I0.g_2.a;
            }
        }
        x0.k pOut = new x0.k(colorSource, size, source.c, source.d, source.e, styRhs, source.g, source.h, source.i, source.j, source.k, source.l_2, source.m, source.n);
        // The second part keeps sLhs's first four fields and passes null as the last argument.
        x0.i_2 sOut = new x0.i_2(sHead, sLhs.b, sLhs.c, sLhs.d, null);
        return new x0.q_2(pOut, sOut, 0);
    }
}
