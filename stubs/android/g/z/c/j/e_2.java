// Stand-in for the popup library's lifecycle callback (obfuscated as g.z.c.j.e_2; the code has no other
// name for it). The popups of g.z.c call it.
package g.z.c.j;

public interface e_2 {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    boolean onBackPressed();
}
