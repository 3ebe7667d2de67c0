/*
 * Forwards calls that build virtual children of a ViewStructure. addChildCount returns the index
 * of the first added child, which newChild then takes to fill each slot.
 */
package autofill

import android.view.ViewStructure

object ViewStructureWriter {

    fun addChildCount(structure: ViewStructure, num: Int): Int = structure.addChildCount(num)

    fun newChild(structure: ViewStructure, index: Int): ViewStructure? = structure.newChild(index)

    fun setDimens(structure: ViewStructure, left: Int, top: Int, scrollX: Int, scrollY: Int, width: Int, height: Int) {
        structure.setDimens(left, top, scrollX, scrollY, width, height)
    }

    fun setId(structure: ViewStructure, id: Int, packageName: String?, typeName: String?, entryName: String?) {
        structure.setId(id, packageName, typeName, entryName)
    }
}
