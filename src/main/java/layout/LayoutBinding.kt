package layout

import androidx.constraintlayout.widget.ConstraintLayout

/** The trash screen's views: its root holds the banner and the fragment container. */
class LayoutBinding(val root: ConstraintLayout)
