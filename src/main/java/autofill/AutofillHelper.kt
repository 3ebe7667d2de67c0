/*
 * Forwards each call unchanged to ViewStructure or AutofillValue. The getters read a structure's
 * id or a value's kind, and the setters write hints, type or a virtual child id.
 */
package autofill

import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue

object AutofillHelper {

    fun getAutofillId(structure: ViewStructure): AutofillId? = structure.autofillId

    fun setAutofillHints(structure: ViewStructure, hints: Array<String>) {
        structure.setAutofillHints(hints)
    }

    fun isList(value: AutofillValue) = value.isList

    fun setAutofillType(structure: ViewStructure, type: Int) {
        structure.setAutofillType(type)
    }

    fun isToggle(value: AutofillValue) = value.isToggle

    /**
     * The platform throws IllegalStateException when the value is not text, so check isText first.
     */
    fun getTextValue(value: AutofillValue): CharSequence = value.textValue

    /**
     * Gives the structure an id made of its parent's id and a virtual child number.
     */
    fun setAutofillId(structure: ViewStructure, parent: AutofillId, childId: Int) {
        structure.setAutofillId(parent, childId)
    }

    fun isText(value: AutofillValue) = value.isText

    fun isDate(value: AutofillValue) = value.isDate
}
