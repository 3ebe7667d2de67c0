/*
 * Ties a RenderContext host to a HolderObserver and to derived state objects. The constructor
 * builds everything: the initial state, a stateFlow from two e_2 callbacks that capture this
 * holder, and a job seeded with the host's transform. The three o0_2 callbacks do nothing.
 */
package app.resource;

import H.e_2;

import L.o0_2;

import X.j_2;

import c0.x_2;

import qc.l;

import app.bridge.RenderContext;
import app.color.ColorUtils;

public final class ResourceHolder implements o0_2 {

    public final RenderContext host;

    public final HolderObserver observer;

    public j_2 job;
    public j_2 currentState;
    public final j_2 stateFlow;

    public ResourceHolder(RenderContext host) {
        this.host = host;
        this.observer = new HolderObserver(this);
        this.currentState = X.h_2.b;

        this.stateFlow = ColorUtils.apply(l.v(x_2.k(X.h_2.b, null, 65535), new e_2(this, 2)), new e_2(this, 0));
        // The host's state must be a RenderState whose transform is an x0.b_2; otherwise this cast
        // throws ClassCastException.
        var transformState = (x0.b_2) ((RenderState) host.state).transform;


        this.job = qc.d_2.I(X.h_2.b, false, new A.h_2(11, transformState, this));
    }

    @Override
    public final void g() {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void l() {
    }
}
