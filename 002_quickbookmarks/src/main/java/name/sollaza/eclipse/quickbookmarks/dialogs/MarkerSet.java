/*
 * A named, typed group of markers for the bookmark dialog.
 */
package name.sollaza.eclipse.quickbookmarks.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;

public class MarkerSet {
	
	private MarkerSetType type;
	private String name;
	private List<IMarker> markers;
	
	public MarkerSet(MarkerSetType type, String markerSetName, List<IMarker> markers) {
		this.type = type;
		this.name = markerSetName;
		// Copied so in-place sorting and removals through getMarkers never reach the caller's
		// list.
		this.markers = new ArrayList<>(markers);
	}
	
	public String getName() {
		return name;
	}
	
	public List<IMarker> getMarkers() {
		return markers;
	}
	
	public MarkerSetType getType() {
		return type;
	}
	
}
