/*
 * Names four save states: saved temporarily, saved, discarded and unsaved.
 */
package app.drawing.ui;

public enum SaveState {
   SAVED_TEMPORARY,
   SAVED,
   DISCARDED,
   UNSAVED;
}
