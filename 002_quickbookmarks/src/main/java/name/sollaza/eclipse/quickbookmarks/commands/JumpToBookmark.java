/*
 * Opens a selection dialog over bookmark sets and jumps to the chosen marker. execute gathers up
 * to three sets in a fixed order: the current project's bookmarks, this session's history from the
 * Activator, and all workspace bookmarks. It preselects the set type stored in the Activator.
 * After the dialog closes it either opens the marker's file, or records, touches and opens the
 * marker itself. The chosen set type is written back to the Activator, which persists it when the
 * plug-in stops.
 */
package name.sollaza.eclipse.quickbookmarks.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSet;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSetType;
import name.sollaza.eclipse.quickbookmarks.dialogs.SelectBookmarkDialog;
import name.sollaza.eclipse.quickbookmarks.i18n.Messages;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLastUsedComparator;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * The handler for jumping to a stored bookmark.
 * 
 */
public class JumpToBookmark implements IHandler {

    @Override
    public void addHandlerListener(IHandlerListener handlerListener) {
        // nothing defined
    }

    @Override
    public void dispose() {
        // nothing defined
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // open resource-select dialog
        Activator activator = Activator.getDefault();
        Shell shell = activator.getWorkbench().getActiveWorkbenchWindow().getShell();
        SelectBookmarkDialog dlg = new SelectBookmarkDialog(shell);

        // set default icon
        dlg.setImage(activator.getImageRegistry().get(Activator.IMG_BOOKMARK));

        // set bookmarks to dialog
        List<MarkerSet> markerSets = new ArrayList<MarkerSet>();
        // Stays null when no project is current, which later drives both the omission of the
        // project set and the fallback of the initial selection.
        List<IMarker> bookmarks;
        IProject project = BookmarkUtils.getCurrentProject();

        // if project is selected, add this bookmark set
        if (project == null) {
            bookmarks = null;
        } else {
            bookmarks = BookmarkUtils.getAllBookmarks(project);
        }
        if (bookmarks != null && !bookmarks.isEmpty()) {
            Collections.sort(bookmarks, MarkerLastUsedComparator.INSTANCE);
            // The project set is added only when it has at least one bookmark, so the dialog never
            // gets an empty project list; when present it comes first in the list.
            markerSets.add(new MarkerSet(MarkerSetType.PROJECT, project.getName(), bookmarks));
        }

        // add this session's history
        MarkerSet sessionSet = new MarkerSet(MarkerSetType.SESSION, Messages.JumpToBookmark_name_session_history,
                activator.getMarkerHistory());

        // add workspace-wide set
        IWorkspaceRoot workspaceRoot = BookmarkUtils.getWorkspaceRoot();
        List<IMarker> workspaceBookmarks = BookmarkUtils.getAllBookmarks(workspaceRoot);
        // The workspace set is sorted with the last-used comparator, while the session history
        // keeps the most-recent-first order built by addToHistory.
        Collections.sort(workspaceBookmarks, MarkerLastUsedComparator.INSTANCE);
        MarkerSet workspaceSet = new MarkerSet(MarkerSetType.WORKSPACE, Messages.JumpToBookmark_name_workspace,
                workspaceBookmarks);

        // fill dialog with marker sets
        markerSets.add(sessionSet);
        // The session and workspace sets are added even when empty, after the optional project
        // set.
        markerSets.add(workspaceSet);
        dlg.setMarkerSets(markerSets);

        // select default depending on availability
        MarkerSetType initialSelection = activator.getMarkerSetType();
        // PROJECT cannot be shown without a project set (no project, or one without bookmarks), so
        // the workspace set is used instead.
        if (initialSelection == MarkerSetType.PROJECT && (bookmarks == null || bookmarks.isEmpty())) {
            initialSelection = MarkerSetType.WORKSPACE;
        }
        dlg.selectMarkerSet(initialSelection);

        if (dlg.open() == Window.OK) {
            IMarker marker = dlg.getMarker();
            if (marker != null) {
                // Jumping to the file only opens the resource, so that choice neither enters the
                // session history nor touches the marker.
                if (dlg.isJumpToFile()) {
                    // open resource without marker
                    BookmarkUtils.gotoResource(marker.getResource());
                } else {
                    // Recording the marker moves it to the front of the session history before it
                    // is opened.
                    activator.addToHistory(marker);
                    BookmarkUtils.touchMarker(marker);
                    BookmarkUtils.gotoMarker(marker);
                }
            }
        }

        // save changed marker set only if really changed
        if (dlg.isChangedMarkerSet()) {
            // Checked whether the dialog was confirmed or cancelled, so switching sets and then
            // cancelling still changes the stored default.
            activator.setMarkerSetType(dlg.getMarkerSet().getType());
        }

        return null;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; a missing project is handled inside execute by leaving out the project
        // set.
        return true;
    }

    @Override
    public boolean isHandled() {
        return true;
    }

    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
        // nothing defined
    }

}
