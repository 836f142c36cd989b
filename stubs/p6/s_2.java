// Stand-in for the ZipoApps PremiumHelper happy-moment coroutine block p6.s (obfuscated); only the members this app calls.
package p6;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.premiumhelper.d_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The happy-moment block. It runs at once, without suspending: it ends the moment and then calls
 * the callback, if any.
 */
public class s_2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final int delayMillis;
    public final d_2 premiumHelper;
    public final AppCompatActivity activity;
    public final int theme;
    public final Function0<?> callback;

    public s_2(int delayMillis, d_2 premiumHelper, AppCompatActivity activity, int theme,
            Function0<?> callback, Continuation<?> completion) {
        this.delayMillis = delayMillis;
        this.premiumHelper = premiumHelper;
        this.activity = activity;
        this.theme = theme;
        this.callback = callback;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        premiumHelper.r.a.set(false);
        if (callback != null) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }
}
