/*
 * Marks an autofill view as important for autofill and looks up the platform AutofillManager once,
 * at construction.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager
import ui.AutofillView

class AutofillBinder(
    val host: AutofillView,
    val autofillTree: AutofillTree,
) : AutofillBinding {
    /**
     * A missing service throws IllegalStateException.
     */
    val autofillManager: AutofillManager =
        host.context.getSystemService(AutofillManager::class.java)
            ?: error("Autofill service could not be located.")

    init {
        host.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES)
    }
}
