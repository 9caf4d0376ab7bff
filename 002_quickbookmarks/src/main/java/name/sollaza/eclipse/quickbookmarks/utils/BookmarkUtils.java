package name.sollaza.eclipse.quickbookmarks.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLastUsedComparator;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLocationComparator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Static helpers shared by the commands, the jump popup and the preferences: the active editor,
 * bookmark lookup and navigation, and colour conversion.
 */
public class BookmarkUtils {

    private static final Random RANDOM = new Random();

    private BookmarkUtils() {
    }

    /**
     * @return The active page of the active workbench window, or null.
     */
    private static IWorkbenchPage getActivePage() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getActivePage();
    }

    /**
     * @return The active editor as a text editor, or null if there is none or it is no text
     *         editor.
     */
    public static ITextEditor getCurrentTextEditor() {
        IWorkbenchPage page = getActivePage();
        IEditorPart editor = page == null ? null : page.getActiveEditor();
        return editor instanceof ITextEditor ? (ITextEditor) editor : null;
    }

    /**
     * @return The id of the active text editor, or null.
     */
    public static String getCurrentEditorId() {
        ITextEditor editor = getCurrentTextEditor();
        return editor == null ? null : editor.getSite().getId();
    }

    /**
     * @return The file behind the editor's input, or null.
     */
    public static IResource getResource(ITextEditor editor) {
        return ResourceUtil.getFile(editor.getEditorInput());
    }

    /**
     * @return The 0-based line of the caret, or null without a text selection.
     */
    public static Integer getCurrentLineNumber(ITextEditor editor) {
        ISelection selection = editor.getSelectionProvider().getSelection();
        if (selection instanceof ITextSelection) {
            return ((ITextSelection) selection).getStartLine();
        }
        return null;
    }

    public static IWorkspaceRoot getWorkspaceRoot() {
        return ResourcesPlugin.getWorkspace().getRoot();
    }

    /**
     * @return The project of the active editor's file, else of the selected resource, else null.
     */
    public static IProject getCurrentProject() {
        ITextEditor editor = getCurrentTextEditor();
        IResource resource = editor == null ? null : getResource(editor);
        IWorkbenchPage page = getActivePage();
        if (resource == null && page != null) {
            ISelection selection = page.getSelection();
            if (selection instanceof IStructuredSelection) {
                resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
            }
        }
        return resource == null ? null : resource.getProject();
    }

    /**
     * @return A new, modifiable list of all bookmarks, subtypes included, in the resource and
     *         below it.
     */
    public static List<IMarker> getAllBookmarks(IResource resource) {
        try {
            return new ArrayList<IMarker>(
                    Arrays.asList(resource.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_INFINITE)));
        } catch (CoreException ex) {
            Activator.getDefault().log(IStatus.ERROR, ex);
            return new ArrayList<IMarker>();
        }
    }

    /**
     * Finds the first bookmark in the next file (in path order and the given direction) after the
     * current resource that holds bookmarks.
     * 
     * @param container
     *            The project or workspace root to search in.
     * @param current
     *            The resource to start after.
     * @param direction
     *            Positive for the next file and its first bookmark, negative for the previous
     *            file and its last bookmark.
     * @param wrap
     *            True to start again from the other end past the last file.
     * @return The bookmark, or null if there is none.
     */
    public static IMarker findFirstBookmarkOfNextResource(IResource container, IResource current, int direction,
            boolean wrap) throws CoreException {
        IMarker[] markers = container.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_INFINITE);
        Arrays.sort(markers, new MarkerLocationComparator(direction, true));
        for (IMarker marker : markers) {
            int order = MarkerLocationComparator.comparePaths(marker.getResource(), current);
            if (direction < 0 ? order < 0 : order > 0) {
                return marker;
            }
        }
        return wrap && markers.length > 0 ? markers[0] : null;
    }

    /**
     * @return The marker's 1-based line as the open editor shows it now, else its line number
     *         attribute (-1 if it has none).
     */
    public static int getMarkerLine(ITextEditor editor, IMarker marker) {
        IEditorInput input = editor.getEditorInput();
        IDocumentProvider provider = editor.getDocumentProvider();
        IAnnotationModel model = provider == null ? null : provider.getAnnotationModel(input);
        if (model instanceof AbstractMarkerAnnotationModel) {
            Position position = ((AbstractMarkerAnnotationModel) model).getMarkerPosition(marker);
            IDocument document = provider.getDocument(input);
            if (position != null && !position.isDeleted() && document != null) {
                try {
                    return document.getLineOfOffset(position.getOffset()) + 1;
                } catch (BadLocationException ex) {
                    // fall back to the stored line
                }
            }
        }
        return marker.getAttribute(IMarker.LINE_NUMBER, -1);
    }

    /**
     * Opens the marker's file in an editor (the one named by {@link IDE#EDITOR_ID_ATTR} if set)
     * and moves to the marker.
     */
    public static void gotoMarker(IMarker marker) {
        IWorkbenchPage page = getActivePage();
        if (page == null) {
            return;
        }
        try {
            IDE.openEditor(page, marker);
        } catch (PartInitException ex) {
            Activator.getDefault().log(IStatus.ERROR, ex);
        }
    }

    /**
     * Moves the given open editor to the marker.
     */
    public static void gotoMarker(ITextEditor editor, IMarker marker) {
        IDE.gotoMarker(editor, marker);
    }

    /**
     * Opens the file in an editor without moving to any position.
     */
    public static void gotoResource(IResource resource) {
        IWorkbenchPage page = getActivePage();
        if (page == null || !(resource instanceof IFile)) {
            return;
        }
        try {
            IDE.openEditor(page, (IFile) resource);
        } catch (PartInitException ex) {
            Activator.getDefault().log(IStatus.ERROR, ex);
        }
    }

    /**
     * Records now as the marker's last use, read by {@link MarkerLastUsedComparator}.
     */
    public static void touchMarker(IMarker marker) {
        try {
            marker.setAttribute(MarkerLastUsedComparator.ATTRIBUTE_LAST_USED, Long.toString(System.currentTimeMillis()));
        } catch (CoreException ex) {
            Activator.getDefault().log(IStatus.ERROR, ex);
        }
    }

    /**
     * Deletes the marker and drops it from the session history.
     */
    public static void deleteBookmark(IMarker marker) throws CoreException {
        Activator.getDefault().removeFromHistory(marker);
        marker.delete();
    }

    /**
     * @param text
     *            Up to six hex digits "RRGGBB".
     * @return The colour, or null for a null or empty string.
     * @throws NumberFormatException
     *             If the text is not hex digits.
     */
    public static RGB stringToRgb(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (!text.matches("[0-9a-fA-F]{1,6}")) {
            throw new NumberFormatException(text);
        }
        int value = Integer.parseInt(text, 16);
        return new RGB((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }

    /**
     * @return The colour as six hex digits "RRGGBB", or "" for null.
     */
    public static String rgbToString(RGB rgb) {
        return rgb == null ? "" : String.format("%02X%02X%02X", rgb.red, rgb.green, rgb.blue);
    }

    public static RGB getRandomRgb() {
        return new RGB(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * Null-safe comparison of two colours.
     */
    public static boolean equals(RGB rgb1, RGB rgb2) {
        return Objects.equals(rgb1, rgb2);
    }

    /**
     * Adds a section title to a field editor page.
     * 
     * @param parent
     *            The page's field editor parent.
     * @param text
     *            The title.
     */
    public static Label createPreferenceLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The page sets its column count only after all field editors exist; GridLayout clips the
        // span to it, so the label spans every column.
        gridData.horizontalSpan = Integer.MAX_VALUE;
        label.setLayoutData(gridData);
        return label;
    }

}
