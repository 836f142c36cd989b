/*
 * Checks that both segment-creating functions give a segment the requested id and link it to the
 * previous segment passed in. A null previous leaves the first segment unlinked.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.sync.CreateSegmentFunction;
import kotlinx.coroutines.sync.CreateSegmentFunctionAlt;

import org.junit.Test;

public class SegmentFunctionsTest {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void bothCreateLinkedSegments() {
        // Raw Function2 lets both be called with a Long id and a previous segment.
        for (Function2 create : List.<Function2>of(CreateSegmentFunction.Companion.getInstance(), CreateSegmentFunctionAlt.Companion.getInstance())) {
            Segment<?> first = (Segment<?>) create.invoke(0L, null);
            Segment<?> second = (Segment<?>) create.invoke(1L, first);
            assertNull(first.getPrev());
            assertEquals(1L, second.id);
            assertSame(first, second.getPrev());
        }
    }
}
