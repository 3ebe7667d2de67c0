// Kind 0 of DrawingSpanSizeLookup (the deleted drawings' grid), moved here unchanged and left out
// of the build until DeletedDrawingListFragment (issue 6) joins it.
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment;

		switch (kind){
		case 0:
			if (((ArrayList) ((DeletedDrawingListFragment) adapterOwner).gridAdapter.items).get(position) == null)
				return spanSize;
			return 1;
		}
