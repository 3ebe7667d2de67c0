/*
 * Adapts a zzee object to the zzie interface. Each overridden method passes its arguments
 * unchanged to one delegate method and returns that method's result, if there is one. The class
 * keeps no state besides the delegate and adds no checks, ordering or threading of its own, so its
 * behaviour on any argument is whatever the delegate call does.
 */
package app.executor;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.internal.zzgy;
import com.google.android.gms.measurement.internal.zzgz;
import com.google.android.gms.measurement.internal.zzie;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements zzie {

    /**
     * Set once in the constructor and never replaced; it is public, so callers can also reach the
     * wrapped object directly.
     */
    public final zzee delegate;

    public MeasurementBridge(zzee delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int zza(String str) {
        return delegate.zza(str);
    }

    @Override
    public final long zzb() {
        return delegate.zzb();
    }

    /**
     * Method names do not line up between the two types, so each override names its target
     * explicitly; here zzg forwards to zzh.
     */
    @Override
    public final Object zzg(int i) {
        return delegate.zzh(i);
    }

    @Override
    public final String zzh() {
        return delegate.zzl();
    }

    @Override
    public final String zzi() {
        return delegate.zzm();
    }

    @Override
    public final String zzj() {
        return delegate.zzn();
    }

    @Override
    public final String zzk() {
        return delegate.zzo();
    }

    @Override
    public final List zzm(String str, String str2) {
        return delegate.zzp(str, str2);
    }

    @Override
    public final Map zzo(String str, String str2, boolean z) {
        return delegate.zzq(str, str2, z);
    }

    @Override
    public final void zzp(String str) {
        delegate.zzu(str);
    }

    @Override
    public final void zzq(String str, String str2, Bundle bundle) {
        delegate.zzv(str, str2, bundle);
    }

    @Override
    public final void zzr(String str) {
        delegate.zzw(str);
    }

    @Override
    public final void zzs(String str, String str2, Bundle bundle) {
        delegate.zzy(str, str2, bundle);
    }

    @Override
    public final void zzt(String str, String str2, Bundle bundle, long j) {
        delegate.zzz(str, str2, bundle, j);
    }

    @Override
    public final void zzu(zzgz zzgz) {
        delegate.zzB(zzgz);
    }

    @Override
    public final void zzv(Bundle bundle) {
        delegate.zzD(bundle);
    }

    @Override
    public final void zzw(zzgy zzgy) {
        delegate.zzJ(zzgy);
    }

    @Override
    public final void zzx(zzgz zzgz) {
        delegate.zzO(zzgz);
    }


}
