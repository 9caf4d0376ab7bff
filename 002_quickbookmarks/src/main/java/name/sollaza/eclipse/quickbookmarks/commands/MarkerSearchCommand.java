/*
 * Jumps from the caret to the previous or next bookmark, widening the search from the current file
 * to its project and then the workspace as the constructor flags allow. execute resolves the
 * editor, caret line and resource, and findMarker picks the target. The target is opened in the
 * current editor when it lies in the same resource, or through a general jump otherwise.
 * Subclasses only fix the three settings passed to the constructor, which never change afterwards.
 */
package name.sollaza.eclipse.quickbookmarks.commands;

import java.util.Arrays;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLocationComparator;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class MarkerSearchCommand implements IHandler {

    /**
     * The sign selects the search: negative looks before the caret, positive after it; zero
     * matches nothing in the file loop.
     */
    private int direction;

    private boolean searchInProject;

    private boolean searchInWorkspace;

    /**
     * Constructor for the search command.
     * 
     * @param direction
     *            -1 marker before, +1 marker after current position.
     * @param searchInProject
     *            True if search in project should be included.
     * @param searchInWorkspace
     *            True if search in whole workspace should be included.
     */
    public MarkerSearchCommand(int direction, boolean searchInProject, boolean searchInWorkspace) {
        this.direction = direction;
        this.searchInProject = searchInProject;
        this.searchInWorkspace = searchInWorkspace;
    }

    public void addHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

    public void dispose() {
        // do nothing
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isHandled() {
        return true;
    }

    public void removeHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

    public Object execute(ExecutionEvent event) throws ExecutionException {
        ITextEditor editor = BookmarkUtils.getCurrentTextEditor();
        if (editor == null) {
            return null;
        }
        // May be null; findMarker then returns the first marker in sort order.
        Integer line = BookmarkUtils.getCurrentLineNumber(editor);

        IResource resource = BookmarkUtils.getResource(editor);
        if (resource == null) {
            return null;
        }
        IMarker marker = findMarker(editor, resource, line);

        if (marker != null) {
            // Compared by identity with the editor's resource; a marker in any other resource
            // needs a jump that opens its own editor.
            if (marker.getResource() == resource) {
                BookmarkUtils.gotoMarker(editor, marker);
            } else {
                BookmarkUtils.gotoMarker(marker);
            }
        }

        return null;
    }

    protected IMarker findMarker(ITextEditor editor, IResource resource, Integer line) {
        int direction = getDirection();

        // order markers by location in search direction
        MarkerLocationComparator markerComparator = new MarkerLocationComparator(direction, false);

        // find bookmarks in resource
        try {
            // Bookmarks and their subtypes attached to this resource only, not to its children.
            IMarker[] markers = resource.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_ZERO);
            Arrays.sort(markers, markerComparator);

            for (IMarker marker : markers) {
                if (line == null) {
                    return marker;
                }
                // Marker lines are one-based while the caret line is shifted by one here. The
                // comparison is strict, so a marker on the caret line is skipped and repeated
                // calls advance. Example with direction 1 and caret index 9: the target line is
                // 10, so markers at 4, 10 and 15 yield 15.
                if ((direction < 0 && BookmarkUtils.getMarkerLine(editor, marker) < line + 1)
                        || (direction > 0 && BookmarkUtils.getMarkerLine(editor, marker) > line + 1)) {
                    return marker;
                }
            }

            // check project for first marker
            IMarker marker = null;
            // Reached only when the file has no marker past the caret in the search direction. The
            // project search runs first, and the workspace search runs only if it returned
            // nothing.
            if (isSearchInProject()) {
                marker = BookmarkUtils.findFirstBookmarkOfNextResource(resource.getProject(), resource, direction,
                        !isSearchInWorkspace());
            }
            if (marker == null && isSearchInWorkspace()) {
                marker = BookmarkUtils.findFirstBookmarkOfNextResource(BookmarkUtils.getWorkspaceRoot(), resource,
                        direction, true);
            }

            // Null when no scope yielded a marker, for example for the in-file commands when no
            // bookmark lies in the search direction.
            return marker;
        } catch (CoreException ex) {
            // A failed marker lookup is logged and treated as no match.
            Activator.getDefault().log(IStatus.ERROR, ex);
        }
        return null;
    }

    protected int getDirection() {
        return direction;
    }

    protected boolean isSearchInProject() {
        return searchInProject;
    }

    protected boolean isSearchInWorkspace() {
        return searchInWorkspace;
    }

}
