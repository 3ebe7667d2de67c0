/*
 * Three lifecycle stages; their ordinals follow declaration order, 0 to 2.
 */
package app.state;

public enum LifecycleState
{
    created,
    started,
    terminated
}
