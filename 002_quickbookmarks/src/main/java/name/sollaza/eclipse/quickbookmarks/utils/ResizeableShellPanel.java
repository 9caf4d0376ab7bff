/*
 * Lets the user resize the panel's shell by dragging within five pixels of any panel edge. While
 * no drag is active, mouse moves update the edge bits and the cursor. A left-button press on an
 * edge records the press point and the shell bounds, and later moves set the shell bounds from
 * those starting values until release. Edge bits stay fixed during a drag.
 */
package name.sollaza.eclipse.quickbookmarks.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A panel whose edges resize its shell when dragged with the mouse, for shells without a trim.
 */
public class ResizeableShellPanel extends Composite {

    /** Width in pixels of the edge zone that grabs the mouse. */
    private static final int EDGE = 5;

    /** The edges under the mouse or being dragged, as SWT.LEFT, RIGHT, TOP and BOTTOM bits. */
    private int edges;

    /**
     * Null when no drag is active, which sends mouse moves to edge tracking instead.
     */
    private Point dragStart;

    /**
     * Each step applies the total offset to these bounds, so offsets never accumulate.
     */
    private Rectangle startBounds;

    public ResizeableShellPanel(Composite parent) {
        super(parent, SWT.NONE);
        Listener listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseDown:
                    if (edges != 0 && event.button == 1) {
                        // Display coordinates stay stable while the panel moves during left or top
                        // drags.
                        dragStart = toDisplay(event.x, event.y);
                        startBounds = getShell().getBounds();
                    }
                    break;
                case SWT.MouseUp:
                    dragStart = null;
                    break;
                case SWT.MouseMove:
                    if (dragStart != null) {
                        resize(toDisplay(event.x, event.y));
                    } else {
                        updateEdges(event.x, event.y);
                    }
                    break;
                }
            }
        };
        addListener(SWT.MouseDown, listener);
        addListener(SWT.MouseUp, listener);
        addListener(SWT.MouseMove, listener);
    }

    private void updateEdges(int x, int y) {
        Point size = getSize();
        // Example: with width 200, x=197 meets 197 >= 195 and sets RIGHT, while x=3 sets LEFT.
        edges = (x < EDGE ? SWT.LEFT : 0) | (x >= size.x - EDGE ? SWT.RIGHT : 0)
                | (y < EDGE ? SWT.TOP : 0) | (y >= size.y - EDGE ? SWT.BOTTOM : 0);
        int cursor;
        // Corners need an exact two-bit match, so they are checked before single edges.
        if (edges == (SWT.LEFT | SWT.TOP) || edges == (SWT.RIGHT | SWT.BOTTOM)) {
            cursor = SWT.CURSOR_SIZENWSE;
        } else if (edges == (SWT.RIGHT | SWT.TOP) || edges == (SWT.LEFT | SWT.BOTTOM)) {
            cursor = SWT.CURSOR_SIZENESW;
        } else if ((edges & (SWT.LEFT | SWT.RIGHT)) != 0) {
            cursor = SWT.CURSOR_SIZEWE;
        } else if (edges != 0) {
            cursor = SWT.CURSOR_SIZENS;
        } else {
            cursor = SWT.CURSOR_ARROW;
        }
        setCursor(getDisplay().getSystemCursor(cursor));
    }

    private void resize(Point mouse) {
        int dx = mouse.x - dragStart.x;
        int dy = mouse.y - dragStart.y;
        // A copy, so startBounds keeps the press-time values for later moves.
        Rectangle bounds = new Rectangle(startBounds.x, startBounds.y, startBounds.width, startBounds.height);
        if ((edges & SWT.LEFT) != 0) {
            // Example: dx=-20 moves x left by 20 and adds 20 to the width, keeping the right edge
            // fixed.
            bounds.x += dx;
            bounds.width -= dx;
        } else if ((edges & SWT.RIGHT) != 0) {
            bounds.width += dx;
        }
        if ((edges & SWT.TOP) != 0) {
            bounds.y += dy;
            bounds.height -= dy;
        } else if ((edges & SWT.BOTTOM) != 0) {
            bounds.height += dy;
        }
        getShell().setBounds(bounds);
    }

}
