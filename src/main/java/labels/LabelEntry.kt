/*
 * Holds a label's text and id, with an optional parent group.
 */
package labels

class LabelEntry(val parent: LabelGroup?,
                 val text: String?,
                 val labelId: String)
