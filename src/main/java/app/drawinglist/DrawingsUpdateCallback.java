/*
 * A single list listener whose behavior depends on kind: 0 refreshes the deleted drawings grid, 1
 * reloads a page's image, 2 syncs the deleted drawings pager, and any other value syncs the saved
 * drawings pager. Both pager cases keep the pager on the same drawing across list changes.
 */
package app.drawinglist;

import com.dalnono.sketchbook.general.activities.DeletedDrawingPagerActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity;
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment;

import app.files.DrawingManager;
import app.image.ImagePath;
import app.ui.helpers.Logger;
import app.listeners.DrawingListListener;

import java.util.ArrayList;
import java.util.List;

public final class DrawingsUpdateCallback implements DrawingListListener {

	public final Object target;
	public final int kind;

	public DrawingsUpdateCallback(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onDrawingsUpdated(ArrayList drawings) {
		switch (kind){
		// A copy is submitted, so the adapter does not keep the list instance that was passed to
		// the listener.
		case 0:
			((DeletedDrawingListFragment) target).gridAdapter.submitList(new ArrayList<>(drawings));
			break;
		case 1:
			((DrawingPageFragment) target).loadImage();
			break;
		case 2:
			DeletedDrawingPagerActivity activity = (DeletedDrawingPagerActivity) target;
			// An empty list leaves nothing to page through, so the pager activity finishes.
			if (drawings.size() == 0) {
				activity.finish();
				break;
			}
			// The current drawing is read before the adapter items are replaced, because
			// afterwards the same pager position may hold a different drawing. If the adapter is
			// still empty, the first drawing in the new list is used instead.
			long currentDrawingId;
			if (activity.pagerAdapter.items.size() == 0) {
				currentDrawingId = ((ImagePath) drawings.get(0)).timestamp;
				Logger.getInstance().recordException(new Exception("DeletedDrawingPagerActivity is alive while the drawing list is empty"));
			} else {
				currentDrawingId = activity.getCurrentDrawingId();
			}
			activity.pagerAdapter.items = drawings;
			activity.pagerAdapter.notifyDataSetChanged();
			// A pending selected id takes priority and is cleared after one use, so later updates
			// fall back to keeping the current drawing.
			if (activity.selectedDrawingId != null) {
				List adapterList = activity.pagerAdapter.items;
				int position = DrawingManager.findIndex(activity.selectedDrawingId, adapterList);
				if (position >= 0) {
					activity.pager.setCurrentItem(position);
				} else {
					Logger.getInstance().recordException(new Exception("restored item and binary search return -1"));
				}
				activity.selectedDrawingId = null;
			} else {
				// Keeps the same drawing on screen without animation. If the drawing at position 2
				// is now at index 1 because an earlier one was removed, the pager moves to 1. If
				// the drawing is gone, the pager position is left as the adapter sets it.
				int currentPosition = DrawingManager.findIndex(currentDrawingId, drawings);
				if (currentPosition >= 0)
					activity.pager.setCurrentItem(currentPosition, false);
			}
			break;
		default:
			SavedDrawingPagerActivity savedDrawingPagerActivity = (SavedDrawingPagerActivity) target;
			if (drawings.size() == 0) {
				savedDrawingPagerActivity.finish();
				break;
			}
			// Same flow as the deleted pager case but with pendingDrawingId, and an empty adapter
			// takes the first drawing without recording an exception.
			long currentId;
			if (savedDrawingPagerActivity.pagerAdapter.items.size() == 0) {
				currentId = ((ImagePath) drawings.get(0)).timestamp;
			} else {
				currentId = savedDrawingPagerActivity.getCurrentDrawing().timestamp;
			}
			savedDrawingPagerActivity.pagerAdapter.items = drawings;
			savedDrawingPagerActivity.pagerAdapter.notifyDataSetChanged();
			if (savedDrawingPagerActivity.pendingDrawingId != null) {
				List adapterList = savedDrawingPagerActivity.pagerAdapter.items;
				int position = DrawingManager.findIndex(savedDrawingPagerActivity.pendingDrawingId, adapterList);
				if (position >= 0) {
					savedDrawingPagerActivity.pager.setCurrentItem(position);
				} else {
					Logger.getInstance().recordException(new Exception("restored item and binary search return -1"));
				}
				savedDrawingPagerActivity.pendingDrawingId = null;
			} else {
				int currentPosition = DrawingManager.findIndex(currentId, drawings);
				if (currentPosition >= 0)
					savedDrawingPagerActivity.pager.setCurrentItem(currentPosition, false);
			}
			break;
		}
	}

}
