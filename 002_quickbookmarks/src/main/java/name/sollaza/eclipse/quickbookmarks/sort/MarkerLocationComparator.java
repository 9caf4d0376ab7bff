package name.sollaza.eclipse.quickbookmarks.sort;

import java.util.Comparator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * Orders markers by line, and optionally by the full path of their file first.
 */
public class MarkerLocationComparator implements Comparator<IMarker> {

    private int direction;

    private boolean comparePath;

    /**
     * @param direction
     *            Negative to reverse the order.
     * @param comparePath
     *            True to order by the file's full path before the line.
     */
    public MarkerLocationComparator(int direction, boolean comparePath) {
        this.direction = direction;
        this.comparePath = comparePath;
    }

    @Override
    public int compare(IMarker marker1, IMarker marker2) {
        int result = comparePath ? comparePaths(marker1.getResource(), marker2.getResource()) : 0;
        if (result == 0) {
            result = Integer.compare(marker1.getAttribute(IMarker.LINE_NUMBER, -1),
                    marker2.getAttribute(IMarker.LINE_NUMBER, -1));
        }
        return direction < 0 ? -result : result;
    }

    /**
     * The path order of two resources.
     */
    public static int comparePaths(IResource resource1, IResource resource2) {
        return resource1.getFullPath().toString().compareTo(resource2.getFullPath().toString());
    }

}
