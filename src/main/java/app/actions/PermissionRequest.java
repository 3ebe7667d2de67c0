/*
 * Wraps one runtime permission request. The private constructor registers a RequestPermission
 * launcher on the fragment or activity, launch asks for the permission, and a grant calls the
 * listener with a SelectionAction naming that permission. Registration happens during
 * construction, so an instance has to exist before its screen starts.
 */
package app.actions;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Asks for one permission for a fragment or an activity; once granted, the listener finishes the
 * waiting action. Built with its screen, before the screen is created.
 */
public final class PermissionRequest {
    public final String permission;
    public final Fragment fragment;
    public final ComponentActivity activity;
    public final ActivityResultLauncher<String> launcher;

    public PermissionRequest(Fragment fragment, String permission, SelectionActionListener listener) {
        // The fragment serves as both the result caller and the context source, and activity stays
        // null.
        this(fragment, fragment, null, permission, listener);
    }

    public PermissionRequest(ComponentActivity activity, String permission, SelectionActionListener listener) {
        this(activity, null, activity, permission, listener);
    }

    private PermissionRequest(ActivityResultCaller caller, Fragment fragment, ComponentActivity activity, String permission,
                              SelectionActionListener listener) {
        this.fragment = fragment;
        this.activity = activity;
        this.permission = permission;
        launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            // A denial does nothing, so the waiting action is simply dropped.
            if (granted)
                listener.onSelectionAction(new SelectionAction(permission));
        });
    }

    public Context getContext() {
        // requireContext throws while the fragment is detached; on the activity path the activity
        // itself is the context.
        return fragment != null ? fragment.requireContext() : activity;
    }

    public void launch() {
        launcher.launch(permission);
    }
}
