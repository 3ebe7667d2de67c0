/*
 * Holds a value produced by the `calculation` policy and caches it in y_2 records, recomputing
 * only when the check record.c(this, state) rejects the current record. getValue and peekRecord
 * both pass the record from n_2.i(result) and the object from n_2.j() to calculateResult. On a
 * cache hit with readValue set, the stored dependencies are replayed through the state's f()
 * callback. On a miss, the calculation runs one level deeper in a shared e_2 counter, its
 * observations go into a fresh m_2, and the outcome is written into a new record while holding
 * n_2.b.
 */
package app.state

import L.A0_2
import L.I0_2
import L.p_2
import L.y_2
import L.z_2
import T.e_2
import V.A_2
import V.B_2
import V.C_2
import V.g_2
import V.n_2
import V.s_2
import app.collections.m_2
import y.b_2

class DerivedValueState(private val calculation: b_2) : B_2(), I0_2 {
    /**
     * Head of the record chain; it starts as a fresh y_2 and is replaced only through e().
     */
    private var result: y_2 = y_2()

    override fun c(): C_2 = result

    /**
     * The cast requires a y_2, so any other C_2 throws ClassCastException.
     */
    override fun e(record: C_2) {
        result = record as y_2
    }

    fun calculateResult(record: y_2, state: g_2, readValue: Boolean, policy: b_2): y_2 {
        // When the check passes, the cached record is returned unchanged and nothing is
        // recomputed.
        if (record.c(this, state)) {
            if (readValue) {
                // Each entry's b() runs before the work and its a() runs in the finally block, so
                // the calls stay paired even if the work throws.
                val observers = p_2.w()
                val size = observers.d
                if (size > 0) {
                    val content = observers.b
                    var i = 0
                    do { (content[i] as L.n_2).b(); i++ } while (i < size)
                }
                try {
                    val observations = record.e
                    val nestingLevel = A0_2.a
                    // Reuses the e_2 stored in A0_2.a, creating and storing one on first use, so
                    // nested calculations share one counter.
                    val counter = nestingLevel.A() as e_2? ?: e_2().also { nestingLevel.Q(it) }
                    val track = counter.a
                    val k = observations.b
                    val v = observations.c
                    val meta = observations.a
                    val lastMetaIndex = meta.size - 2
                    if (lastMetaIndex >= 0) {
                        // Walks the occupied slots of the dependency map, one metadata word per 8 slots
                        for (idx in 0..lastMetaIndex) {
                            var word = meta[idx]
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                // The limit is 8 for every word before the last. On the last word
                                // idx - lastMetaIndex is 0, its inverse is -1 and ushr 31 gives 1,
                                // so the limit is 7 and the break below ends the walk.
                                val limit = 8 - ((idx - lastMetaIndex).inv() ushr 31)
                                for (c in 0 until limit) {
                                    // A low byte under 128 marks a slot to visit, and shifting
                                    // right by 8 moves to the next one; slot = idx * 8 + c, so
                                    // word 2, byte 3 is slot 19.
                                    if ((word and 255L) < 128L) {
                                        val slot = (idx shl 3) + c
                                        val obs = k[slot]
                                        val rc = v[slot]
                                        val stateObject = obs as A_2
                                        // Each dependency is replayed at the saved level plus its
                                        // recorded count, and the saved level is restored once the
                                        // walk ends.
                                        counter.a = track + rc
                                        state.f()?.invoke(stateObject)
                                    }
                                    word = word shr 8
                                }
                                if (limit != 8) break
                            }
                            if (idx == lastMetaIndex) break
                        }
                    }
                    counter.a = track
                } finally {
                    val size2 = observers.d
                    if (size2 > 0) {
                        val content2 = observers.b
                        var j = 0
                        do { (content2[j] as L.n_2).a(); j++ } while (j < size2)
                    }
                }
            }
            return record
        }

        val observations = m_2()
        val nestingLevel = A0_2.a
        val counter = nestingLevel.A() as e_2? ?: e_2().also { nestingLevel.Q(it) }
        val track = counter.a
        val observers = p_2.w()
        val size = observers.d
        if (size > 0) {
            val content = observers.b
            var i = 0
            do { (content[i] as L.n_2).b(); i++ } while (i < size)
        }

        val result: Any? = try {
            // The calculation runs one level deeper, and the saved level is put back after it
            // returns.
            counter.a = track + 1
            // z_2 receives this state, the counter, the fresh observations map and the saved
            // level.
            val value = s_2.d(policy, z_2(this, counter, observations, track))
            counter.a = track
            value
        } finally {
            val size2 = observers.d
            if (size2 > 0) {
                val content2 = observers.b
                var j = 0
                do { (content2[j] as L.n_2).a(); j++ } while (j < size2)
            }
        }

        val lock = n_2.b
        val newRecord: y_2
        // Both blocks lock n_2.b, and JVM monitors are reentrant, so the inner block does not
        // deadlock.
        synchronized(lock) {
            val snapshot = n_2.j()
            // Written as this.result because the local `result` above shadows the field.
            val first = this.result
            val overwritable: C_2
            synchronized(lock) {
                overwritable = n_2.l(first, this)
                overwritable.a(first)
                overwritable.a = snapshot.d()
            }
            newRecord = overwritable as y_2
            newRecord.e = observations
            newRecord.g = newRecord.d(this, snapshot)
            newRecord.c = state.d()
            newRecord.d = state.h()
            // Stores the local calculated value, not the field.
            newRecord.f = result
        }
        val levelAfter = A0_2.a.A() as e_2?
        if (levelAfter != null && levelAfter.a == 0) {
            n_2.j().m()
        }
        return newRecord
    }

    /**
     * Takes the same path with readValue false, so a cache hit replays no dependencies and runs no
     * observer hooks.
     */
    fun peekRecord(): y_2 = calculateResult(n_2.i(this.result) as y_2, n_2.j(), false, calculation)

    override fun getValue(): Any? {
        // Hands this object to the current snapshot's callback, if there is one, before the record
        // is resolved.
        n_2.j().f()?.invoke(this)
        return calculateResult(n_2.i(result) as y_2, n_2.j(), true, calculation).f
    }

    override fun toString(): String {
        val record = n_2.i(result) as y_2
        // Never computes: a record that fails the check prints "<Not calculated>".
        return "DerivedState(value=${if (record.c(this, n_2.j())) record.f.toString() else "<Not calculated>"})@${hashCode()}"
    }
}
