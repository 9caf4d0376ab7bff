package name.sollaza.eclipse.quickbookmarks.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of the popup's table: its input is the list of markers to show.
 */
public class MarkersContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}

}
