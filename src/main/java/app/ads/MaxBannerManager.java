/*
 * Chooses and loads AppLovin MAX banner views by size. The ViewBinder decides both the pixel
 * height reported by getBannerHeight and the MaxAdView format built in loadBanner: inline and
 * anchored adaptive sizes use their width, MREC uses the fixed MREC format, and anything else
 * falls back to a standard banner. loadBanner hands the caller's continuation, wrapped in k, to a
 * BannerAdListener, starts the load and returns k.o().
 */
package app.ads;

import A9.Nk;

import app.admanager.BannerManager;
import app.banner.AnchoredAdaptiveSize;
import app.banner.BannerRequest;
import app.banner.InlineAdaptiveSize;
import app.banner.LoadBannerContinuation;
import app.banner.MrecSize;
import app.cache.SharedPool;
import app.dialog.ViewBinder;

import Nb.k;

import Sb.e_2;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.general.SBApplication;

public final class MaxBannerManager extends BannerManager {

    public final SBApplication context;

    public MaxBannerManager(e_2 tracker, SBApplication context) {
        super();
        this.context = context;
    }

    /**
     * Inline and anchored adaptive sizes ask AppLovin for the adaptive banner height at the
     * binder's width and convert that from dp to px. MREC and all other binders read fixed pixel
     * sizes from dimension resources.
     */
    @Override
    public final int getBannerHeight(ViewBinder viewBinder) {
        var log = SharedPool.lock;
        log.debug("[BannerManager] getBannerHeight:" + viewBinder);

        Object context = this.context;
        int bannerHeight = 0;
        if (viewBinder instanceof InlineAdaptiveSize) {
            bannerHeight = AppLovinSdkUtils.dpToPx((Context) context, MaxAdFormat.BANNER.getAdaptiveSize(((InlineAdaptiveSize) viewBinder).width, (Context) context).getHeight());
        } else if (viewBinder instanceof AnchoredAdaptiveSize) {
            bannerHeight = AppLovinSdkUtils.dpToPx((Context) context, MaxAdFormat.BANNER.getAdaptiveSize(((AnchoredAdaptiveSize) viewBinder).width, (Context) context).getHeight());
        } else if (viewBinder.equals(MrecSize.INSTANCE)) {
            // MREC is matched here by equality with MrecSize.INSTANCE, while loadBanner matches it
            // with instanceof.
            bannerHeight = ((Context) context).getResources().getDimensionPixelSize(R.dimen.mrec_banner_height);
        } else {
            // Any binder that is neither adaptive nor MREC gets the top bar height.
            bannerHeight = ((Context) context).getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        }

        log.debug(com.google.android.gms.ads.nonagon.signalgeneration.a_2.e(bannerHeight, "[BannerManager] getBannerHeight result=:"));
        return bannerHeight;
    }

    /**
     * The caller's continuation is wrapped in k before any view work, and that same k is given to
     * the listener and supplies the return value.
     */
    @Override
    public final Object loadBanner(String adUnitId, ViewBinder viewBinder, BannerRequest request, LoadBannerContinuation continuation) {
        var k = new k(1, vb.f_2.d(continuation));
        k.p();

        MaxAdView maxAdView;
        // Each branch fixes the view format once, at construction. The adaptive branches pass the
        // binder's width into the configuration, so a wider binder requests a wider adaptive
        // banner.
        if (viewBinder instanceof MrecSize) {
            maxAdView = new MaxAdView(adUnitId, MaxAdFormat.MREC);

        } else if (viewBinder instanceof AnchoredAdaptiveSize) {
            var format = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                    .setAdaptiveWidth(((AnchoredAdaptiveSize) viewBinder).width)
                    .build();

            maxAdView = new MaxAdView(adUnitId, format);

        } else if (viewBinder instanceof InlineAdaptiveSize) {
            var format = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.INLINE)
                    .setAdaptiveWidth(((InlineAdaptiveSize) viewBinder).width)
                    .build();

            maxAdView = new MaxAdView(adUnitId, format);
        } else {
            maxAdView = new MaxAdView(adUnitId, MaxAdFormat.BANNER);
        }

        maxAdView.setRevenueListener(new Nk(21));
        // Both listeners are attached before loadAd, so the load outcome reaches BannerAdListener
        // together with the size and request it needs.
        maxAdView.setListener(new BannerAdListener(maxAdView, this, viewBinder, request, k));

        maxAdView.loadAd();

        var result = k.o();
        return result;
    }
}
