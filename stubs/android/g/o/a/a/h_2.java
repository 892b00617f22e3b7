// Stand-in for the drag-flow-layout library's child observer (obfuscated as g.o.a.a.h_2; the code has no
// other name for it): DragFlowLayout reports each item view it adds or removes.
package g.o.a.a;

import android.view.View;

public interface h_2 {
    void onAddView(View child, int index);

    void onRemoveView(View child, int index);
}
