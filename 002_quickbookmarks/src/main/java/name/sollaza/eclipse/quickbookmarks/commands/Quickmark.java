/*
 * Makes a single key both set and return to the quickmark. When a live quickmark is stored in the
 * Activator, execute opens it, deletes it and clears the stored reference. Otherwise it falls back
 * to the inherited toggle, which places a quickmark at the caret.
 */
package name.sollaza.eclipse.quickbookmarks.commands;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class Quickmark extends ToggleQuickmark {

    @Override
    public void addHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

    @Override
    public void dispose() {
        // do nothing
    }

    @Override
    public boolean isEnabled() {
        final IMarker marker = Activator.getDefault().getQuickmark();
        // A stored quickmark that still exists keeps the command enabled even without a text
        // editor, since jumping to it needs none.
        if (marker != null && marker.exists()) {
            return true;
        }
        return super.isEnabled();
    }

    @Override
    public boolean isHandled() {
        return true;
    }

    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Activator activator = Activator.getDefault();
        IMarker marker = activator.getQuickmark();

        // A reference to a deleted marker is treated as no quickmark, so the toggle path runs
        // instead.
        if (marker != null && !marker.exists()) {
            marker = null;
        }

        if (marker == null) {
            // if no active quickmark, do toggle function
            if (super.isEnabled()) {
                return super.execute(event);
            }
        } else {
            BookmarkUtils.gotoMarker(marker);
            // Deletion follows the jump, which needs the marker to exist; the reference is cleared
            // even if deletion fails.
            try {
                BookmarkUtils.deleteBookmark(marker);
            } catch (CoreException ex) {
                Activator.getDefault().log(IStatus.ERROR, ex);
            }
            activator.setQuickmark(null);
        }

        return null;
    }

}
