// Stand-in for NiceSpinner's item-selected listener (obfuscated as r.a.a.e_2; the code has no other name
// for it).
package r.a.a;

import android.view.View;

import org.angmarch.views.NiceSpinner;

public interface e_2 {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
