@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package kotlinx.coroutines.sync

import kotlinx.coroutines.sync.SemaphoreSegment

/** Creates a [SemaphoreSegment] with the given id and previous segment. */
internal class CreateSegmentFunction :
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    /**
     * Each call builds a new segment linked to prev, with zero as its last argument.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?) =
        SemaphoreSegment(id, prev, 0)

    companion object {
        val instance = CreateSegmentFunction()
    }
}
