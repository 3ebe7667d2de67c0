package ui

import base.ActivityCallback

/** The window whose system bars a screen hides and shows, with the screen it serves. */
class SystemUiController(val window: Any, val callback: ActivityCallback)
