// Stand-in for the AppLovin SDK interface MaxAd; the app only casts to it.
package com.applovin.mediation;

public interface MaxAd {
}
