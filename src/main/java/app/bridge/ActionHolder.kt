package app.bridge

import android.graphics.Bitmap
import app.drawing.gradient.ColorSource
import app.fonts.FontSpec
import java.util.UUID

// kind selects which of the merged roles this instance plays; first and second hold that role's state.
// Kind 16 is an imported image: the bitmap and the id it is stored under. Kind 18 is the text
// panel's font holder: its listener in first, the current font in second. The library kinds are
// in ActionHolderLibrary.kt.
class ActionHolder {
	@JvmField var kind: Int = 0
	@JvmField var first: Any? = null
	@JvmField var second: Any? = null

	constructor(kind: Int, first: Any?, second: Any?) {
		this.kind = kind
		this.first = first
		this.second = second
	}

	constructor(source: ColorSource?) {
		this.kind = 18
		this.first = source
	}

	constructor(bitmap: Bitmap?) : this(16, bitmap, UUID.randomUUID().toString())

	fun setFont(font: FontSpec) {
		this.second = font
		// The listener gets the font right away instead of waiting for a change.
		(this.first as ColorSource).update(font)
	}
}
