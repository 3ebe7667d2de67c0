package app.drawing.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.function.Consumer;

import app.bitmap.BitmapSource;
import app.bridge.DrawingSession;
import app.canvas.CanvasSpec;
import app.drawing.gradient.ToolPanel;
import app.recording.SpecRecorder;
import app.ui.animation.App;
import app.ui.helpers.Logger;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import layers.GradientSource;

/**
 * The steps of opening a drawing in the editor; kind picks the step. 9 decodes a shared image and
 * opens a new drawing of its size with it (target = the recorder, source = the URI, next = kind
 * 18); 15 attaches a panel once the ruler panel is ready (target = the activity, source = the
 * panel); 17 turns a loaded document into a session (target = the recorder, next = kind 18), a
 * null document ends in the "can not load" message; 18 hands the session to the view-model
 * fragment and its activity (target = the fragment's EventDispatcher, source = its ResultHandler).
 */
@SuppressWarnings("rawtypes")
public final class LoadAction implements Runnable, Consumer {
    public final int kind;
    public final Object target;
    public final Object source;
    public final LoadAction next;

    public LoadAction(int kind, Object target, Object source) {
        this(kind, target, source, null);
    }

    public LoadAction(int kind, Object target, LoadAction next) {
        this(kind, target, null, next);
    }

    public LoadAction(int kind, Object target, Object source, LoadAction next) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.next = next;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                Bitmap bitmap = null;
                try (InputStream in = App.getContext().getContentResolver().openInputStream((Uri) source)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Logger.getInstance().recordException(e);
                }
                if (bitmap == null) {
                    next.accept(null);
                    return;
                }
                Bitmap layerBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                CanvasSpec spec = new CanvasSpec(layerBitmap.getWidth(), layerBitmap.getHeight(), System.currentTimeMillis());
                spec.layers.set(0, new GradientSource(new BitmapSource(layerBitmap.getWidth(), layerBitmap.getHeight(), 0, 0, layerBitmap)));
                spec.currentLayer = spec.layers.get(0);
                ((SpecRecorder) target).record(spec, next);
                return;
            }
            default:
                ((DrawingActivity) target).attachPanel((ToolPanel) source);
        }
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 17:
                if (result == null) {
                    next.accept(null);
                } else {
                    ((SpecRecorder) target).record((CanvasSpec) result, next);
                }
                return;
            default: {
                DrawingFragment fragment = ((ResultHandler) source).host;
                fragment.session = (DrawingSession) result;
                fragment.pendingLoad = null;
                if (fragment.host != null) {
                    ((DrawingActivity) fragment.host).setDrawingSession((DrawingSession) result);
                }
            }
        }
    }
}
