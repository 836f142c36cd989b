// Stand-in for the Firebase Installations internal listener q3.a (obfuscated); only the members this app calls.
package q3;

public interface a_2 {
    /** Called when the installation id changed. */
    void a();
}
