package com.dalnono.sketchbook.drawing.layer_manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnono.sketchbook.R;

import app.drawing.BitmapTextLayer;
import app.transform.MatrixMapper;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;

import helpers.Toaster;

/**
 * A view that renders a preview of the <code>layer</code> given to it: the layer's pixels scaled
 * to fit and centered for <code>GradientSource</code> and <code>DynamicGradientSource</code>,
 * or text for <code>AdjustmentLayer</code>.
 * Otherwise if the layer is null, <code>nullLayerColor</code> will be used as background color.
 */
public class LayerItemView extends View {
    /**
     * Shared by all instances. It pairs one background bitmap with the dark-mode flag it was drawn
     * for, and onSizeChanged rebuilds it when the size or the mode differs.
     */
    public static Pair<Bitmap, Boolean> cachedBackground;
    @Nullable
    public GradientSourceHolder layer;
    public final Paint textPaint = new Paint();
    @ColorInt public int nullLayerColor;
    public int documentWidth = 1;
    public int documentHeight = 1;

    public LayerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The size of the drawing the layers belong to; the thumbnail shows the whole drawing area.
     */
    public void setDocumentSize(int width, int height) {
        documentWidth = width;
        documentHeight = height;
    }

    public void setNullLayerColor(int nullLayerColor){
        this.nullLayerColor = nullLayerColor;
    }

    /**
     * Sets the <code>layer</code> as the subject of this view
     */
    public void setLayer(@Nullable GradientSourceHolder layer) {
        this.layer = layer;
    }

    /**
     * Relies on an earlier onSizeChanged with a non-zero size having set cachedBackground.
     */
    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        //Draw the cached background
        canvas.drawBitmap(cachedBackground.first,0,0,null);

        //draw default color as there is no layer to render
        if (layer == null) {
            canvas.drawColor(nullLayerColor);
            return;
        }

        if (layer instanceof AdjustmentLayer) {
            AdjustmentLayer adjustment = (AdjustmentLayer) layer;
            String text = adjustment.content;
            // The baseline lands at the vertical middle, e.g. height 90 and text size 30 give y =
            // 30, and the baseline is drawn at 45.
            float y = (getHeight() - textPaint.getTextSize()) / 2;
            canvas.drawText(text, 0, y + textPaint.getTextSize() / 2, textPaint);

        } else {
            // The layer is drawn as in the drawing, without its paint, so a hidden or faint layer
            // still shows its content.
            BitmapTextLayer thumbnail;
            if (layer instanceof GradientSource){
                thumbnail = new BitmapTextLayer(((GradientSource) layer).bitmapSource, null, null);
            }else if (layer instanceof DynamicGradientSource){
                DynamicGradientSource image = (DynamicGradientSource) layer;
                thumbnail = new BitmapTextLayer(image.bitmap, null, new MatrixMapper(image.defaultContext));
            } else {
                // Any other non-null layer type is not supported and throws.
                throw new RuntimeException();
            }

            // Fits the drawing area inside the view. E.g. a 400x100 drawing in a 200x100 view
            // gives min(0.5, 1.0) = 0.5, a 200x50 image and an offset of (0, 25).
            //center in the view
            float scalingFactor = Math.min(
                    (float) getWidth() / documentWidth,
                    (float) getHeight() / documentHeight);
            float imageWidth = documentWidth * scalingFactor;
            float imageHeight = documentHeight * scalingFactor;
            float dstL = (getWidth() - imageWidth) / 2;
            float dstT = (getHeight() - imageHeight) / 2;

            //centering
            canvas.save();
            canvas.translate(dstL, dstT);
            // The scale comes after the translate so that dstL and dstT stay in view pixels.
            canvas.scale(scalingFactor, scalingFactor);
            canvas.clipRect(0, 0, documentWidth, documentHeight);
            thumbnail.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Resources res = getResources();
        boolean isDarkMode = res.getBoolean(R.bool.isDarkMode);
        //only rebuild the cached background when needed
        if (cachedBackground == null || cachedBackground.first.getWidth() != w || cachedBackground.first.getHeight() != h || cachedBackground.second != isDarkMode){
            // A bitmap cannot have a zero dimension, so the old cache is kept until a non-zero
            // size arrives.
            if (w != 0 && h != 0) {
                // ARGB_4444 uses half the memory of ARGB_8888 at the cost of colour depth.
                Bitmap cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Toaster.drawBackground(new Canvas(cache), res);
                cachedBackground = new Pair<>(cache, isDarkMode);
            }
        }
        // The text is a third of the view height, e.g. 30 px in a 90 px tall view. It is reset on
        // every size change.
        textPaint.setTextSize(getHeight() / 3);
    }

}
