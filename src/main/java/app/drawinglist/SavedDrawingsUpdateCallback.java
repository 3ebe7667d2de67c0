/*
 * Listener for the saved drawings list fragment. Kind 0 submits a copy of the updated drawings to
 * its adapter; any other kind treats the list as the pending save tasks and shows or dismisses a
 * loading dialog.
 */
package app.drawinglist;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.DrawingListListener;
import app.model.ItemList;
import app.premium.MessageDialog;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment;

import java.util.AbstractCollection;
import java.util.ArrayList;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class SavedDrawingsUpdateCallback implements DrawingListListener {

    public final SavedDrawingListFragment fragment;
    public final int kind;

    public SavedDrawingsUpdateCallback(SavedDrawingListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onDrawingsUpdated(ArrayList drawings) {
        switch (kind){
        case 0:
            fragment.drawingsAdapter.submitList(new ArrayList<>(drawings));
            break;
        default:
            // A loading dialog is shown while save tasks are pending.
            AbstractCollection saveTasks = (ItemList) drawings;
            Log.d("removeMe", "onSaveTasksUpdated: "+saveTasks.isEmpty());
            // An empty list closes the dialog if one is showing; a later empty update finds none
            // and does nothing.
            if (saveTasks.isEmpty()) {
                Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag("loading_dialog");

                if (dialog != null) {
                    ((DialogFragment)dialog).dismiss();
                }
            } else if (fragment.getChildFragmentManager().findFragmentByTag("loading_dialog") == null) {
                // A dialog is added only when none carries the tag yet, so repeated non-empty
                // updates keep a single dialog.
                MessageDialog dialogFragment = new MessageDialog();
                Pair[] args = {new Pair("message_res_id", R.string.saving)};
                dialogFragment.setArguments(BundleKt.bundleOf(args));
                // Not cancelable, so the user cannot dismiss it; only an empty task list removes
                // it.
                dialogFragment.setCancelable(false);

                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // commitNow adds the fragment immediately, so the next update's tag lookup already
                // finds it and does not add a second dialog.
                childFragmentManager.beginTransaction()
                        .add(dialogFragment, "loading_dialog")
                        .commitNow();
            }
            break;
        }
    }


}
