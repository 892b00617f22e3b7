// Stand-in for heaven7's DragFlowLayout (not served from Maven Central): a flow layout (items left to
// right, wrapping into rows) whose draggable items can be reordered by long-pressing and dragging them.
// Items are bound through the adapter g.o.a.a.d_2 and managed through getDragItemManager(); the member
// names are the ones the app's code uses.
package com.heaven7.android.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import g.o.a.a.d_2;
import g.o.a.a.f_2;
import g.o.a.a.h_2;

public class DragFlowLayout extends ViewGroup {
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;

    public interface OnDragStateChangeListener {
        void onDragStateChange(DragFlowLayout layout, int dragState);
    }

    private final DragItemManager itemManager = new DragItemManager();
    private final List<h_2> observers = new ArrayList<>();
    /** Item views made in advance or removed, ready to be bound again. */
    private final List<View> spareViews = new ArrayList<>();
    private final GestureDetector gestures;
    private d_2<?> adapter;
    private OnDragStateChangeListener dragStateListener;
    private View dragging;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    public void setDragAdapter(d_2<?> adapter) {
        this.adapter = adapter;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.dragStateListener = listener;
    }

    /** Adds an observer of the item views added and removed. */
    public void a(h_2 observer) {
        observers.add(observer);
    }

    /** Makes count item views in advance (the adapter must be set). */
    public void c(int count) {
        for (int i = spareViews.size(); i < count; i++) {
            spareViews.add(LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false));
        }
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    /** Adds, removes, replaces and lists the items; each item is shown by one child view. */
    public class DragItemManager {

        /** Number of items. */
        public int a() {
            return getChildCount();
        }

        /** The items in layout order. */
        @SuppressWarnings("unchecked")
        public <T extends f_2> List<T> b() {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                items.add((T) adapter.getData(getChildAt(i)));
            }
            return items;
        }

        /** Adds an item at the end. */
        public void a(f_2 item) {
            insert(getChildCount(), item);
        }

        /** Adds items at the end. */
        public void a(List<? extends f_2> items) {
            a(getChildCount(), items);
        }

        /** Inserts items starting at index. */
        public void a(int index, List<? extends f_2> items) {
            for (f_2 item : items) {
                insert(index++, item);
            }
        }

        /** Replaces the item at index. */
        public void b(int index, f_2 item) {
            bind(getChildAt(index), index, item);
        }

        /** Removes the item shown by child. */
        public void a(View child) {
            int index = indexOfChild(child);
            if (index >= 0) {
                a(index);
            }
        }

        /** Removes the item at index. */
        public void a(int index) {
            View child = getChildAt(index);
            removeViewAt(index);
            spareViews.add(child);
            for (h_2 observer : observers) {
                observer.onRemoveView(child, index);
            }
        }

        private void insert(int index, f_2 item) {
            View child = spareViews.isEmpty()
                    ? LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), DragFlowLayout.this, false)
                    : spareViews.remove(spareViews.size() - 1);
            addView(child, index);
            bind(child, index, item);
            for (h_2 observer : observers) {
                observer.onAddView(child, index);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void bind(View child, int index, f_2 item) {
            ((d_2) adapter).onBindData(child, index, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = childWidth(child), h = childHeight(child);
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = childWidth(child), h = childHeight(child);
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private static int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        if (dragging == null) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View target = childAt(event.getX(), event.getY());
            if (target != null && target != dragging && adapter.getData(target).isDraggable()) {
                int to = indexOfChild(target);
                // The dragged child itself is moved to the target's index while the finger moves,
                // rather than a floating copy following the finger as in the library.
                removeViewInLayout(dragging);
                addView(dragging, to);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging.setAlpha(1f);
            dragging = null;
            notifyDragState(DRAG_STATE_IDLE);
        }
        return true;
    }

    private void startDrag(MotionEvent e) {
        View child = childAt(e.getX(), e.getY());
        if (child == null || adapter == null || !adapter.getData(child).isDraggable()) {
            return;
        }
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragging = child;
        dragging.setAlpha(0.7f);
        notifyDragState(DRAG_STATE_DRAGGING);
    }

    private View childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void notifyDragState(int state) {
        if (dragStateListener != null) {
            dragStateListener.onDragStateChange(this, state);
        }
    }
}
