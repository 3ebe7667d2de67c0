/*
 * Pager page for one saved drawing: the id comes from the fragment arguments and is looked up in
 * the repository's saved drawings list.
 */
package app.drawinglist;

import android.os.Bundle;

import java.util.ArrayList;

import app.files.DrawingManager;
import app.image.ImagePath;
import app.model.ItemList;
import app.view.support.TypedHolder;

public class SavedDrawingPageFragment extends DrawingPageFragment {

	public final DrawingManager repository;

	public SavedDrawingPageFragment() {
		repository = DrawingManager.instance;
	}

	@Override
	public final long getDrawingId() {
		// The id is required: a missing arguments bundle or drawing_id key throws during onCreate,
		// before any view exists.
		Bundle arguments = getArguments();
		if (arguments == null)
			throw new RuntimeException();

		if (!arguments.containsKey(DRAWING_ID_KEY))
			throw new RuntimeException();

		return arguments.getLong(DRAWING_ID_KEY);
	}

	@Override
	public final ImagePath findDrawing(long drawingId) {
		// Saved drawings are kept in the repository's savedDrawings list. A negative index yields
		// null.
		TypedHolder savedDrawings = repository.savedDrawings;
		// Checked on the main thread before the primary list is read.
		TypedHolder.checkMainThread();
		ArrayList drawingList = (ItemList) savedDrawings.getPrimary();
		int index = DrawingManager.findIndex(drawingId, drawingList);
		if (index < 0)
			return null;

		return (ImagePath) drawingList.get(index);
	}

	@Override
	public final TypedHolder getDrawingList() {
		return repository.savedDrawings;
	}

}
