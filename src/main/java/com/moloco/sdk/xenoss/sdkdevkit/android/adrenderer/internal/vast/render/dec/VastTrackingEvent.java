/*
 * Names two VAST tracking events: display start and click-through.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

public enum VastTrackingEvent {
   DisplayStarted,
   ClickThrough;
}
