package views

import androidx.constraintlayout.widget.ConstraintLayout

/** The launcher screen's views: its root holds the banner and the fragment container. */
class RootViewBinding(val root: ConstraintLayout)
