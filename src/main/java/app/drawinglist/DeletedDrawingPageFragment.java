/*
 * Pager page for one deleted drawing: it reads its id from the fragment arguments and looks the
 * drawing up in the repository's deleted drawings list.
 */
package app.drawinglist;

import android.os.Bundle;

import java.util.ArrayList;

import app.files.DrawingManager;
import app.image.ImagePath;
import app.model.ItemList;
import app.view.support.TypedHolder;

public class DeletedDrawingPageFragment extends DrawingPageFragment {

	public final DrawingManager repository;

	public DeletedDrawingPageFragment() {
		repository = DrawingManager.instance;
	}

	@Override
	public final long getDrawingId() {
		// The arguments must carry the drawing id. A missing bundle or key throws rather than
		// falling back to a default drawing.
		Bundle arguments = getArguments();
		if (arguments == null)
			throw new RuntimeException();

		if (!arguments.containsKey(DRAWING_ID_KEY))
			throw new RuntimeException();

		return arguments.getLong(DRAWING_ID_KEY);
	}

	@Override
	public final ImagePath findDrawing(long id) {
		TypedHolder deletedDrawings = repository.deletedDrawings;
		// Checked before the primary list is read. A negative index from findIndex means the id is
		// not in the list and yields null, which loadImage treats as nothing to show.
		TypedHolder.checkMainThread();
		ArrayList list = (ItemList) deletedDrawings.getPrimary();
		int index = DrawingManager.findIndex(id, list);
		if (index < 0)
			return null;

		return (ImagePath) list.get(index);
	}

	@Override
	public final TypedHolder getDrawingList() {
		return repository.deletedDrawings;
	}

}
