/*
 * Labels the key column: each row gets the digit that picks it in SelectBookmarkDialog, found from
 * the row's position in the viewer's current input list, and a tooltip with the resource's full
 * path.
 */
package name.sollaza.eclipse.quickbookmarks.dialogs;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;

public class MarkersCellKeysLabelProvider extends CellLabelProvider {

	private TableViewer viewer;

	public MarkersCellKeysLabelProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	public List<IMarker> getMarkers() {
		return (List<IMarker>) viewer.getInput();
	}

	@Override
	public void update(ViewerCell cell) {
		IMarker marker = (IMarker) cell.getElement();
		List<IMarker> markers = getMarkers();
		int index = markers.indexOf(marker);
		String numberKeyString = "";
		if (index < 10) {
			// The first ten rows get [1] to [9] then [0]: index 9 gives (9 + 1) % 10 = 0, matching
			// onNumberKey.
			int numberKey = (index + 1) % 10;
			numberKeyString = "[" + numberKey + "]";
		}
		cell.setText(numberKeyString);
	}

	@Override
	public String getToolTipText(Object element) {
		IMarker marker = (IMarker) element;
		return marker.getResource().getFullPath().toString();
	}

}
