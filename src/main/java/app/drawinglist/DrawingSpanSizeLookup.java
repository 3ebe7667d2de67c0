/*
 * Grid span lookup for the drawing lists: kind 0 reads the deleted drawings adapter, and any other
 * kind reads the saved drawings adapter.
 */
package app.drawinglist;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment;
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment;

import java.util.ArrayList;

public final class DrawingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	public final Fragment adapterOwner;
	public final int spanSize;
	public final int kind;

	public DrawingSpanSizeLookup(Fragment fragment, int spanCount, int kind) {
		this.kind = kind;
		adapterOwner = fragment;
		spanSize = spanCount;
	}

	// Empty (null) entries take the full row; drawings take one span.
	@Override
	public final int getSpanSize(int position) {
		switch (kind){
		case 0:
			if (((ArrayList) ((DeletedDrawingListFragment) adapterOwner).gridAdapter.items).get(position) == null)
				return spanSize;
			return 1;
		default:
			if (((ArrayList) ((SavedDrawingListFragment) adapterOwner).drawingsAdapter.items).get(position) == null)
				return spanSize;
			return 1;
		}
	}

}
