/*
 * Exercises Dispatcher, whose constructor number selects what apply, isValid, fromBundle and
 * invoke do, and its static helpers. Kind 1 turns cursor rows into DeliveryContext objects,
 * several kinds check numbers against their own rules, and other kinds turn an argument into a
 * result type that keeps it as source.
 */
package core

import android.database.MatrixCursor
import android.os.Bundle
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.v4_2
import com.yandex.mobile.ads.impl.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priorities.Priority
import transport.DeliveryContext

/**
 * Robolectric supplies MatrixCursor and Bundle, which are Android framework classes.
 */
@RunWith(RobolectricTestRunner::class)
class DispatcherTest {

    @Test
    fun kindOneReadsCursorRowsIntoDeliveryContexts() {
        val cursor = MatrixCursor(arrayOf("_id", "name", "priority", "extras"))
        // Priority column 2 maps to Priority.HIGHEST and 1 to Priority.VERY_LOW; the extras text
        // becomes the bytes checked below, while a null extras column stays null.
        cursor.addRow(arrayOf(1, "first", 2, "AQID"))
        cursor.addRow(arrayOf(2, "second", 1, null))
        val (first, second) = Dispatcher(1).apply(cursor) as List<*>
        first as DeliveryContext
        second as DeliveryContext
        assertEquals(listOf("first", Priority.HIGHEST), listOf(first.name, first.priority))
        assertArrayEquals(byteArrayOf(1, 2, 3), first.extras)
        assertEquals(listOf("second", Priority.VERY_LOW, null), listOf(second.name, second.priority, second.extras))
    }

    @Test
    fun validatorsAndHelpers() {
        assertTrue(Dispatcher(3).isValid(0L))
        assertFalse(Dispatcher(7).isValid(-1L))
        // Kind 6 accepts 0.5 but rejects 0.0.
        assertTrue(Dispatcher(6).isValid(0.5))
        assertFalse(Dispatcher(6).isValid(0.0))
        // Kind 0 accepts the closed range 0 to 1: both ends pass, while 1.0001 and -0.1 fail.
        assertEquals(listOf(true, true, false, false), listOf(0.0, 1.0, 1.0001, -0.1).map { Dispatcher(0).isValid(it) })
        assertTrue(Dispatcher(5).isNotEmpty(listOf(1)))
        assertFalse(Dispatcher(0).isNotEmpty(emptyList<Any>()))

        assertEquals("ab", Dispatcher.concat("a", "b"))
        val result = Dispatcher.buildBillingResult(7, "owned")
        assertEquals(listOf(7, "owned"), listOf(result.responseCode, result.debugMessage))
        assertEquals(13f, Dispatcher.scaleOffset(5f, 2f, 4f, 1f), 0f)
    }

    @Test
    fun otherKindsReachTheirStandIns() {
        val ad = v4_2()
        // Each result holds the very object passed in, checked by identity; the result type
        // depends on both the kind and the argument.
        assertSame(ad, (Dispatcher(11).apply(ad) as b_2).source)
        val value = i52()
        assertSame(value, (Dispatcher(0).apply(value) as r11).source)
        assertTrue(Dispatcher(12).fromBundle(Bundle()) is aw0)
        assertTrue(Dispatcher(0).fromBundle(Bundle()) is dc0)
        var rendered = false
        Dispatcher(0).invoke(bi1.b_2 { rendered = true })
        assertTrue(rendered)
    }
}
