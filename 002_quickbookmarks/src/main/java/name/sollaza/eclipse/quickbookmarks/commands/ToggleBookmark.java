/*
 * Toggles a bookmark on the caret line of the active text editor. execute scans the resource's
 * bookmark markers for one whose stored line equals the caret line. If none is found, it creates a
 * plug-in bookmark with a label, line and editor ID and puts it at the front of the session
 * history; otherwise it deletes the one found. isEnabled mirrors the editor and resource checks of
 * execute.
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
 * The command handler to toggle (set or unset) a bookmark.
 * 
 */
public class ToggleBookmark implements IHandler {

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

        IResource resource = BookmarkUtils.getResource(editor);
        if (resource == null) {
            return null;
        }

        try {
            IMarker[] markers = resource.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_ZERO);
            IMarker marker = null;
            for (IMarker m : markers) {
                if (m.getAttribute(IMarker.LINE_NUMBER, -1) == line + 1) {
                    // Only the first marker on the line is taken, so a second marker on the same
                    // line survives a toggle.
                    marker = m;
                    break;
                }
            }

            if (marker == null) {
                marker = resource.createMarker(Activator.MARKER_TYPE);
                // Attributes are set only when creation produced a live marker.
                if (marker.exists()) {
                    marker.setAttribute(IMarker.MESSAGE, MessageFormat
                            .format(Messages.ToggleBookmark_label_quick_bookmark_resource, resource.getName()));
                    marker.setAttribute(IMarker.LINE_NUMBER, line + 1);
                    // The editor ID lets a later jump reopen the file in the same kind of editor.
                    String editorId = BookmarkUtils.getCurrentEditorId();
                    if (editorId != null) {
                        marker.setAttribute(IDE.EDITOR_ID_ATTR, editorId);
                    }
                }
                // Added to the history outside the exists check, so the new marker is recorded
                // either way.
                Activator.getDefault().addToHistory(marker);
            } else {
                BookmarkUtils.deleteBookmark(marker);
            }
        } catch (CoreException ex) {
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
