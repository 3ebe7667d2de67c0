package app.actions;

/** A selection action that waited for a permission, told once the permission is granted. */
public final class SelectionAction {
    public final String permission;

    public SelectionAction(String permission) {
        this.permission = permission;
    }
}
