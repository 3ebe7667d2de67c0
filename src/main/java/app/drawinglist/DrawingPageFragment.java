/*
 * Base for pager pages that show one drawing's full image. onCreate reads the id once from the
 * subclass. onCreateView registers a kind-1 DrawingsUpdateCallback on the subclass's list, so each
 * list update calls loadImage again. onDestroyView removes that listener, so updates stop once the
 * view is gone. Subclasses supply the list and the id lookup.
 */
package app.drawinglist;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.callbacks.PageClickListener;
import app.image.ImagePath;
import app.view.support.TypedHolder;

import com.dalnono.sketchbook.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public abstract class DrawingPageFragment extends Fragment {

    public static final String DRAWING_ID_KEY = "drawing_id";

    public long drawingId;
    public ImageView imageView;
    public ProgressBar progressBar;

    /**
     * Kind 1 makes the callback call loadImage on this fragment.
     */
    public final DrawingsUpdateCallback updateCallback = new DrawingsUpdateCallback(this, 1);

    public abstract ImagePath findDrawing(long drawingId);
    public abstract TypedHolder getDrawingList();
    public abstract long getDrawingId();

    // Shows a progress bar until the drawing's full image file exists.
    public final void loadImage() {
        // A drawing that is missing from the list leaves the page as it is.
        ImagePath drawing = findDrawing(drawingId);

        if (drawing == null)
            return;

        String imagePath = drawing.fullImagePath;
        // A null path means the full image is not available yet. The bar is shown and the old
        // bitmap cleared until a later list update supplies the path.
        if (imagePath == null) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(null);
            return;
        }

        progressBar.setVisibility(View.GONE);
        Uri uri = Uri.fromFile(new File(imagePath));
        // Picasso loads the local file URI into the view asynchronously.
        Picasso.get().load(uri).into(imageView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawingId = getDrawingId();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.deleted_drawing_page_layout, container, false);
        imageView = rootView.findViewById(R.id.image);
        imageView.setOnClickListener(new PageClickListener(this, 1));
        progressBar = rootView.findViewById(R.id.progress_bar);

        TypedHolder drawingList = getDrawingList();
        // Registered before the first load, so updates that arrive from this point on reach
        // loadImage.
        drawingList.addListener(updateCallback);
        loadImage();

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        TypedHolder drawingList = getDrawingList();
        drawingList.removeListener(updateCallback);
    }

}
