package app.actions;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Asks for one permission for a fragment; once granted, the listener finishes the waiting action.
 * Built with the fragment, before it is created.
 */
public final class PermissionRequest {
    public final String permission;
    public final Fragment fragment;
    public final ActivityResultLauncher<String> launcher;

    public PermissionRequest(Fragment fragment, String permission, SelectionActionListener listener) {
        this.fragment = fragment;
        this.permission = permission;
        launcher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted)
                listener.onSelectionAction(new SelectionAction(permission));
        });
    }

    public Context getContext() {
        return fragment.requireContext();
    }

    public void launch() {
        launcher.launch(permission);
    }
}
