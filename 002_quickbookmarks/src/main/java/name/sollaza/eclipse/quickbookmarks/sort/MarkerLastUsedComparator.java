package name.sollaza.eclipse.quickbookmarks.sort;

import java.util.Comparator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Orders markers most recently used first. A marker never used counts from its creation time.
 */
public class MarkerLastUsedComparator implements Comparator<IMarker> {

    /**
     * Marker attribute holding the time of the last use in milliseconds, as a string.
     */
    public static final String ATTRIBUTE_LAST_USED = "lastUsed";

    public static final MarkerLastUsedComparator INSTANCE = new MarkerLastUsedComparator();

    @Override
    public int compare(IMarker marker1, IMarker marker2) {
        return Long.compare(getLastUsed(marker2), getLastUsed(marker1));
    }

    private static long getLastUsed(IMarker marker) {
        String lastUsed = marker.getAttribute(ATTRIBUTE_LAST_USED, null);
        try {
            return lastUsed != null ? Long.parseLong(lastUsed) : marker.getCreationTime();
        } catch (CoreException ex) {
            // a deleted marker goes last
            return 0;
        }
    }

}
