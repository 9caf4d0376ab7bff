/*
 * Labels the bookmark column from a marker's resource name, line number and whether it is a
 * quickmark, using a localized message pattern, and gives the resource's full workspace path as
 * tooltip.
 */
package name.sollaza.eclipse.quickbookmarks.dialogs;

import java.text.MessageFormat;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.i18n.Messages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Font;

public class MarkersCellLabelProvider extends CellLabelProvider {

	public MarkersCellLabelProvider() {

	}

	@Override
	public void update(ViewerCell cell) {
		IMarker marker = (IMarker) cell.getElement();
		IResource resource = marker.getResource();
		String resName = resource.getName();
		// -1 when the marker has no line number attribute.
		int lineNumber = marker.getAttribute(IMarker.LINE_NUMBER, -1);
		boolean isQuick;
		// Quickmarks get label variant 1 and an italic font. A marker whose type cannot be
		// read is shown as a plain bookmark.
		try {
			isQuick = marker.getType().equals(Activator.MARKER_TYPE_QUICKMARK);
		} catch (CoreException ex) {
			Activator.getDefault().log(IStatus.ERROR, ex);
			isQuick = false;
		}
		// Arguments 0, 1 and 2 of the pattern are the name, the line and a 0/1 variant the pattern
		// can choose on.
		String label = MessageFormat.format(Messages.MarkersCellLabelProvider_bookmark_cell_label, resName, lineNumber, isQuick ? 1 : 0);
		cell.setText(label);
		// Setting null resets to the default font, so a plain bookmark never keeps an italic font
		// set on that cell earlier.
		cell.setFont(isQuick ? getFontItalic() : null);
	}

	private Font getFontItalic() {
		return JFaceResources.getFontRegistry().getItalic(JFaceResources.DIALOG_FONT);
	}

	@Override
	public String getToolTipText(Object element) {
		IMarker marker = (IMarker) element;
		return marker.getResource().getFullPath().toString();
	}

}
