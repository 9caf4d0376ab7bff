package name.sollaza.eclipse.quickbookmarks.utils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listener for a table's Resize event: widens one column to fill the client width that the
 * other columns leave.
 */
public class ColumnResizeListener implements Listener {

    private TableColumn column;

    public ColumnResizeListener(TableColumn column) {
        this.column = column;
    }

    @Override
    public void handleEvent(Event event) {
        Table table = column.getParent();
        int width = table.getClientArea().width;
        for (TableColumn other : table.getColumns()) {
            if (other != column) {
                width -= other.getWidth();
            }
        }
        if (width > 0) {
            column.setWidth(width);
        }
    }

}
