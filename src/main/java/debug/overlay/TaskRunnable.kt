/*
 * Runs one action on payload, chosen by taskType; payload must have the type that branch casts to,
 * or run throws ClassCastException. Types 0 to 4 make one call each: refresh an OverlayView, pass
 * payload to s3_2.c, notify a y0_2 that its data changed, hand an array to p1_2.a, or call
 * f.b(null) on a RemoteCoroutineWorker when g.b is an i1.a_2.b_2. Any other value runs a longer
 * sequence on a p3.c_2: read a stored entry, compute an updated one, store it, notify listeners,
 * then report through h or g.
 */
package debug.overlay

import android.text.TextUtils
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.applovin.impl.s3_2
import com.applovin.impl.y0_2
import io.appmetrica.analytics.impl.p1_2
import java.io.IOException

class TaskRunnable(
    val payload: Any,
    val taskType: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskType) {
            0 -> OverlayView.refresh(payload as OverlayView)
            1 -> s3_2.c(payload as s3_2)
            2 -> (payload as y0_2).notifyDataSetChanged()
            3 -> p1_2.a(payload as Array<Any?>)
            4 -> {
                val remoteCoroutineWorker = payload as RemoteCoroutineWorker
                // Cancel the running job once the future has been cancelled
                if (remoteCoroutineWorker.g.b is i1.a_2.b_2) {
                    remoteCoroutineWorker.f.b(null)
                }
            }
            else -> {
                val installations = payload as p3.c_2
                val lock = p3.c_2.m
                // The read holds the class-wide lock m and, when P5.f_2.a returns one, a second
                // lock that finally releases even if the read throws.
                val persistedEntry: r3.a_2 = synchronized(lock) {
                    val app = installations.a_6
                    app.a()
                    val processLock = P5.f_2.a(app.a)
                    try {
                        installations.c.c()
                    } finally {
                        processLock?.c()
                    }
                }

                val updatedEntry: r3.a_2
                try {
                    // An entry whose f() is neither REGISTER_ERROR nor UNREGISTERED goes through
                    // d.a and then c; if d.a returns false the task ends without storing or
                    // reporting anything. Entries in those two states go through f instead.
                    updatedEntry = if (persistedEntry.f() != r3.c_2.a_2.REGISTER_ERROR
                        && persistedEntry.f() != r3.c_2.a_2.UNREGISTERED
                    ) {
                        if (!installations.d.a(persistedEntry)) {
                            return
                        }
                        installations.c(persistedEntry)
                    } else {
                        installations.f(persistedEntry)
                    }
                } catch (e: p3.e_2) {
                    installations.g(e)
                    return
                }

                // The write takes the same pair of locks as the read above.
                synchronized(lock) {
                    val app = installations.a_6
                    app.a()
                    val processLock = P5.f_2.a(app.a)
                    try {
                        installations.c.b(updatedEntry)
                    } finally {
                        processLock?.c()
                    }
                }

                synchronized(installations) {
                    // Listeners in k run only when field b differs between the stored and the
                    // updated entry; TextUtils.equals treats two nulls as equal.
                    if (installations.k.size != 0 && !TextUtils.equals(persistedEntry.b, updatedEntry.b)) {
                        for (listener in installations.k as HashSet<q3.a_2>) {
                            listener.a()
                        }
                    }
                }

                // j changes only for a REGISTERED entry, under the same instance monitor that
                // guards k.
                if (updatedEntry.f() == r3.c_2.a_2.REGISTERED) {
                    val next = updatedEntry.b
                    synchronized(installations) {
                        installations.j = next
                    }
                }

                if (updatedEntry.f() == r3.c_2.a_2.REGISTER_ERROR) {
                    installations.g(p3.e_2())
                } else {
                    val status = updatedEntry.c
                    // Any c other than NOT_GENERATED or ATTEMPT_MIGRATION is passed to h; those
                    // two values end in g with an IOException.
                    if (status != r3.c_2.a_2.NOT_GENERATED && status != r3.c_2.a_2.ATTEMPT_MIGRATION) {
                        installations.h(updatedEntry)
                    } else {
                        installations.g(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                    }
                }
            }
        }
    }
}
