/*
 * Enumerates three ad container kinds, video, MRAID and static, each paired with a fixed string
 * name.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import org.jetbrains.annotations.NotNull;

public enum ContainerType {
   VIDEO("videoContainer"),
   MRAID("mraidContainer"),
   STATIC("staticContainer");

   @NotNull
   public static final ContainerTypeCompanion Companion = new ContainerTypeCompanion();
   @NotNull
   public final String containerName;

   /**
    * Each constant stores its literal name once at class initialization; the final field never
    * changes afterwards.
    */
   private ContainerType(String containerName) {
      this.containerName = containerName;
   }

   @NotNull
   public final String getContainerName() {
      return this.containerName;
   }
}
