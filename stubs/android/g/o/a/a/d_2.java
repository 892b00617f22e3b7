// Stand-in for the drag-flow-layout library's adapter (obfuscated as g.o.a.a.d_2; the code has no other
// name for it): the item layout, how an item is bound to its view and how it is read back.
package g.o.a.a;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class d_2<T extends f_2> {

    public abstract int getItemLayoutId();

    public abstract void onBindData(View itemView, int position, T data);

    @NonNull
    public abstract T getData(View itemView);
}
