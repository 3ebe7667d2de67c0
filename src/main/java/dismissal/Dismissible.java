package dismissal;

/**
 * Told when a dismissing animation has ended (AnimatorEndListener's Dismissible form).
 */
public interface Dismissible {
    void complete();
}
