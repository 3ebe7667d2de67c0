/*
 * Mode 0 passes each value to target.a, calling b(4) first on B_2 values. Any other mode renders
 * the value as text, writing "(this)" for the target itself.
 */
package app.state

import V.B_2
import app.collections.o_2

class ObserverCallback(private val target: o_2, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> {
            if (value is B_2) {
                value.b(4)
            }
            target.a(value)
            Unit
        }
        else -> if (value === target) "(this)" else "$value"
    }
}
