/*
 * On each draw pass, after the rows are drawn, takes the topmost attached row and asks the
 * listener for its section's header position. It binds that header into one cached detached view,
 * measures it to the list's width, and paints it at the top. If another header row reaches the
 * pinned header's bottom edge, the header is drawn shifted up instead. The decoration holds no
 * list data; positions, layout and content all come from the listener.
 */
package com.torraro.retail.qandmev2.interfaces;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the section at the top of the list drawn over the rows. When the next
 * section's header scrolls up to it, the pinned header is pushed up out of the way.
 */
public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface listener;
    /**
     * A single header view is reused across frames. It is inflated again only when the layout id
     * changes, and bound again every frame.
     */
    private View currentHeader;
    private int currentHeaderLayout;

    public StickHeaderItemDecoration(@NonNull StickyHeaderInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Child 0 is the topmost laid-out row; an empty list draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        // The top row is no longer backed by the adapter, for example while it is being removed.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
        // getHeaderPositionForItem may return a position that is not a header, such as 0 when no
        // header comes before. This check stops such a row from being drawn as a header.
        if (!listener.isHeader(headerPosition)) {
            return;
        }
        View header = getHeaderView(headerPosition, parent);
        fixLayoutSize(parent, header);

        // fixLayoutSize laid the header out at y 0, so getBottom is its height, the line the next
        // section's row is tested against.
        View childInContact = getChildInContact(parent, header.getBottom(), headerPosition);
        if (childInContact != null && listener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            // Example: the header is 60 px tall and the next header's top is at 40, so it is
            // translated by -20 and 20 px are pushed above the list.
            moveHeader(c, header, childInContact);
            return;
        }
        drawHeader(c, header);
    }

    private View getHeaderView(int headerPosition, RecyclerView parent) {
        int layoutResId = listener.getHeaderLayout(headerPosition);
        if (currentHeader == null || currentHeaderLayout != layoutResId) {
            currentHeader = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            currentHeaderLayout = layoutResId;
        }
        // Bound every frame because the section at the top changes as the list scrolls.
        listener.bindHeaderData(currentHeader, headerPosition);
        return currentHeader;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * The row under the header's bottom edge, skipping the row of the header being drawn.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint, int currentHeaderPos) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int heightTolerance = 0;
            int position = parent.getChildAdapterPosition(child);
            if (currentHeaderPos != position) {
                if (position != RecyclerView.NO_POSITION && listener.isHeader(position)) {
                    // A header row shorter than the pinned header has its bottom extended by the
                    // difference. For example, pinned 60 and row 48 gives +12, so the row counts
                    // as touching while its extended bottom is below the contact line.
                    heightTolerance = currentHeader.getHeight() - child.getHeight();
                }
            }
            // The extension applies only to rows whose top is below the list's top edge; a row
            // already partly scrolled off uses its real bottom.
            int childBottomPosition = child.getTop() > 0 ? child.getBottom() + heightTolerance : child.getBottom();
            if (childBottomPosition > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * Measures and lays out the detached header view to the list's width.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The height is unspecified so the header takes its own height. getChildMeasureSpec
        // derives the width from the list's exact width minus its horizontal padding.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidthSpec, childHeightSpec);
        // Laid out at 0,0; drawHeader and moveHeader position it only by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * What an adapter tells the decoration about its sections.
     */
    public interface StickyHeaderInterface {
        /**
         * Position of the header row of the section that holds itemPosition.
         */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
