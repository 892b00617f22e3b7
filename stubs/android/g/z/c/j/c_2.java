// Stand-in for the popup library's item-selected listener (obfuscated as g.z.c.j.c_2; the code has no
// other name for it): the attach-list popup reports the chosen item's position and text.
package g.z.c.j;

public interface c_2 {
    void onSelect(int position, String text);
}
