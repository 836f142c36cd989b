/*
 * Implements many single-method interfaces in one class and picks the behaviour of several of them
 * from the kind given at construction. Each value-taking method casts its untyped argument to the
 * type its branch expects, so a kind paired with the wrong argument fails with a
 * ClassCastException. The companion holds stateless helpers for joining strings, building billing
 * results and computing a scroll offset.
 */
package core

import android.database.Cursor
import android.os.Bundle
import android.util.Base64

import com.android.billingclient.api.BillingResult
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.v4_2
import com.yandex.mobile.ads.impl.aw0
import com.yandex.mobile.ads.impl.bi1
import com.yandex.mobile.ads.impl.dc0
import com.yandex.mobile.ads.impl.em
import com.yandex.mobile.ads.impl.i52
import com.yandex.mobile.ads.impl.n_2
import com.yandex.mobile.ads.impl.nr0
import com.yandex.mobile.ads.impl.r11
import com.yandex.mobile.ads.impl.u70
import com.yandex.mobile.ads.impl.y70
import com.yandex.mobile.ads.impl.zd0

import events.Notifier
import mapping.Mapper
import parsing.ListValidator
import parsing.ValueValidator
import priorities.PriorityMapping
import storage.EventStore
import transport.DeliveryContext

/**
 * kind is read by isNotEmpty, apply, isValid and fromBundle; the other overrides ignore it.
 */
class Dispatcher(val kind: Int) : EventStore.Function, Notifier.Event, ListValidator, ValueValidator, Mapper, em.a_2<em>, nr0.a_2<Any?>, y70, zd0 {

    override fun a(): Array<u70> = n_2.b()
    /**
     * An empty list gives false for every kind, and any list with one or more elements gives true.
     */
    override fun isNotEmpty(list: List<*>): Boolean = when (kind) {
        5 -> list.size >= 1
        else -> list.size >= 1
    }
    override fun apply(value: Any?): Any = when (kind) {
        1 -> {
            // Reads from the cursor's current position to its end, turning each row into one
            // DeliveryContext with column 1 as the name, column 2 as a priority code and column 3
            // as Base64 extras.
            val cursor = value as Cursor
            val list = ArrayList<DeliveryContext>()
            while (cursor.moveToNext()) {
                val builder = DeliveryContext.builder()
                builder.setName(cursor.getString(1))
                // The stored integer is turned back into a priority by PriorityMapping.fromCode.
                builder.priority = PriorityMapping.fromCode(cursor.getInt(2))
                val encodedExtras = cursor.getString(3)
                // A null column leaves extras null instead of decoding.
                builder.extras = if (encodedExtras == null) null else Base64.decode(encodedExtras, Base64.DEFAULT)
                list.add(builder.build())
            }
            list
        }
        11 -> b_2.u(value as v4_2)
        else -> r11.f(value as i52)
    }
    override fun dispatch(listener: Notifier.Listener, notifier: Notifier) = listener.onChanged(notifier)

    /**
     * Kinds 3, 4 and 7 accept any Long from 0 up; kind 6 needs a Double strictly above 0, so 0.0
     * fails; every other kind needs a Double between 0.0 and 1.0 inclusive, so 1.0 passes and 1.01
     * fails.
     */
    override fun isValid(value: Any?): Boolean = when (kind) {
        3 -> (value as Long) >= 0L
        4 -> (value as Long) >= 0L
        6 -> (value as Double) > 0.0
        7 -> (value as Long) >= 0L
        else -> (value as Double).let { it >= 0.0 && it <= 1.0 }
    }

    override fun fromBundle(args: Bundle): em = when (kind) {
        12 -> aw0.b(args)
        else -> dc0.b(args)
    }
    /**
     * Any argument that is not a bi1.b_2 throws ClassCastException before the call.
     */
    override fun invoke(value: Any?) = (value as bi1.b_2).onRenderedFirstFrame()

    companion object {
        // A null argument is written as the text null, so concat(null, "x") returns "nullx".
        @JvmStatic
        fun concat(prefix: String?, message: String?): String = prefix + message
        @JvmStatic
        fun buildBillingResult(code: Int, message: String): BillingResult = BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()
        // Subtracts the scroll, scales by boundsTop and adds lineStartY; value 30, scroll 10,
        // factor 2 and start 5 give (30 - 10) * 2 + 5 = 45.
        @JvmStatic
        fun scaleOffset(value: Float, totalScrollY: Float, boundsTop: Float, lineStartY: Float): Float = (value - totalScrollY) * boundsTop + lineStartY
    }
}
