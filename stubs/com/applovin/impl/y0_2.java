// Stand-in for the AppLovin SDK class y0 (obfuscated); only the members this app calls.
package com.applovin.impl;

public class y0_2 {
    /** How many times the data was reported changed. */
    public int changeCount;

    public void notifyDataSetChanged() {
        changeCount++;
    }
}
