/*
 * Names three states: user leaving, coming in, or never returning.
 */
package app.drawing.ui;

public enum LeaveReason {
   USER_LEAVE,
   USER_COME_IN,
   USER_NEVER_RETURN;
}
