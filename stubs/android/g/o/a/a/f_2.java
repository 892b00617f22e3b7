// Stand-in for the drag-flow-layout library's draggable item (obfuscated as g.o.a.a.f_2; the code has no
// other name for it): an item DragFlowLayout may move.
package g.o.a.a;

public interface f_2 {
    boolean isDraggable();
}
