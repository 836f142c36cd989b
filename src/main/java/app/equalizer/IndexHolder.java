/*
 * Mutable box for one int index, so holders of the same instance see each other's updates.
 */
package app.equalizer;

public final class IndexHolder {
    public int index;
}
