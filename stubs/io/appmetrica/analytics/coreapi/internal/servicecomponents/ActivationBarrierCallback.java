// Stand-in for the AppMetrica SDK interface ActivationBarrierCallback; only the members this app calls.
package io.appmetrica.analytics.coreapi.internal.servicecomponents;

public interface ActivationBarrierCallback {
    void onWaitFinished();
}
