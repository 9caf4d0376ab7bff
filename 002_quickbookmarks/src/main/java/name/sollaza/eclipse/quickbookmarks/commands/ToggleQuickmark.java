/*
 * Maintains at most one quickmark, whose reference is held in the Activator. execute compares that
 * reference with the caret position. A quickmark on the caret line of the current resource is
 * deleted and cleared, and one elsewhere is deleted and recreated at the caret. A missing or stale
 * quickmark is replaced by a new marker at the caret. isEnabled requires a text editor backed by a
 * resource.
 */
package name.sollaza.eclipse.quickbookmarks.commands;

import java.text.MessageFormat;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.i18n.Messages;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The command handler to toggle (set or unset) a quickmark.
 * 
 */
public class ToggleQuickmark implements IHandler {

    @Override
    public void addHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

    @Override
    public void dispose() {
        // do nothing
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ITextEditor editor = BookmarkUtils.getCurrentTextEditor();
        if (editor == null) {
            return null;
        }
        Integer line = BookmarkUtils.getCurrentLineNumber(editor);

        IMarker marker = Activator.getDefault().getQuickmark();

        IResource resource = BookmarkUtils.getResource(editor);
        if (resource == null) {
            return null;
        }

        try {
            if (marker != null) {
                // The stored marker may have been deleted outside this command, so its existence
                // is checked before its attributes are read.
                if (!marker.exists()) {
                    marker = null;
                } else if (!marker.getResource().equals(resource) || marker.getAttribute(IMarker.LINE_NUMBER, -1) != line + 1) {
                    // quickmark is elsewhere, so delete it and start a new one
                    BookmarkUtils.deleteBookmark(marker);
                    marker = null;
                }
            }

            if (marker == null) {
                marker = resource.createMarker(Activator.MARKER_TYPE_QUICKMARK);
                // The Activator keeps the new reference only when creation produced a live marker.
                if (marker.exists()) {
                    marker.setAttribute(IMarker.MESSAGE,
                            MessageFormat.format(Messages.ToggleBookmark_label_quickmark_resource, resource.getName()));
                    // One-based marker line from the caret index, matching the comparison above.
                    marker.setAttribute(IMarker.LINE_NUMBER, line + 1);
                    String editorId = BookmarkUtils.getCurrentEditorId();
                    if (editorId != null) {
                        marker.setAttribute(IDE.EDITOR_ID_ATTR, editorId);
                    }
                    Activator.getDefault().setQuickmark(marker);
                }
            } else {
                // Reached only when the live quickmark sits on the caret line of this resource, so
                // the command acts as toggle-off.
                BookmarkUtils.deleteBookmark(marker);
                Activator.getDefault().setQuickmark(null);
            }
        } catch (CoreException ex) {
            // A failure is logged and the command still returns normally.
            Activator.getDefault().log(IStatus.ERROR, ex);
        }

        return null;
    }

    @Override
    public boolean isEnabled() {
        ITextEditor editor = BookmarkUtils.getCurrentTextEditor();
        if (editor == null) {
            return false;
        }

        IResource resource = BookmarkUtils.getResource(editor);
        if (resource == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isHandled() {
        return true;
    }

    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
        // do nothing
    }

}
