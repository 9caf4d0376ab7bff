package name.sollaza.eclipse.quickbookmarks.tests;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.function.Consumer;
import java.util.function.Predicate;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSetType;
import name.sollaza.eclipse.quickbookmarks.dialogs.SelectBookmarkDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;

/**
 * Two projects in the workspace: P with a.txt and b.txt, Q with c.txt, each of 20 lines.
 */
public abstract class QuickBookmarksFixture {

	protected IProject p;
	protected IProject q;
	protected IFile a;
	protected IFile b;
	protected IFile c;
	protected IWorkbenchPage page;

	@Before
	public void setUp() throws Exception {
		p = project("P");
		q = project("Q");
		a = file(p, "a.txt");
		b = file(p, "b.txt");
		c = file(q, "c.txt");
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		activator().setQuickmark(null);
		activator().setMarkerSetType(MarkerSetType.PROJECT);
		activator().setMarkerSetSortByLastUsed(false);
	}

	@After
	public void tearDown() throws Exception {
		page.closeAllEditors(false);
		p.delete(true, null);
		q.delete(true, null);
	}

	protected static Activator activator() {
		return Activator.getDefault();
	}

	private static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		return project;
	}

	private static IFile file(IProject project, String name) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 20; i++) {
			text.append("line ").append(i).append('\n');
		}
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.toString().getBytes()), true, null);
		return file;
	}

	/** A quick bookmark on a 1-based line. */
	protected static IMarker bookmark(IFile file, int line) throws Exception {
		IMarker marker = file.createMarker(Activator.MARKER_TYPE);
		marker.setAttribute(IMarker.LINE_NUMBER, line);
		return marker;
	}

	/** Opens the file and puts the caret on a 0-based line. */
	protected ITextEditor open(IFile file, int line) throws Exception {
		ITextEditor editor = (ITextEditor) IDE.openEditor(page, file);
		editor.selectAndReveal(editor.getDocumentProvider().getDocument(editor.getEditorInput()).getLineOffset(line), 0);
		return editor;
	}

	protected ITextEditor editor() {
		return (ITextEditor) page.getActiveEditor();
	}

	protected void assertCaret(IFile file, int line) {
		assertEquals(file, editor().getEditorInput().getAdapter(IFile.class));
		assertEquals(line, ((ITextSelection) editor().getSelectionProvider().getSelection()).getStartLine());
	}

	/** Runs a command of plugin.xml as Eclipse does. */
	protected static void run(String command) throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("example.eclipse.quickbookmarks." + command, null);
	}

	/** Acts on the jump popup once it is open and active, as it is when a user types into it. */
	protected static void onPopup(Consumer<SelectBookmarkDialog> action) {
		Display display = Display.getCurrent();
		display.timerExec(50, () -> {
			// before that, the editor's key bindings take keys such as Shift+Enter
			Shell shell = display.getActiveShell();
			if (shell != null && shell.getData() instanceof SelectBookmarkDialog) {
				action.accept((SelectBookmarkDialog) shell.getData());
			} else {
				onPopup(action);
			}
		});
	}

	/** Presses a key in the popup's table. */
	protected static void press(SelectBookmarkDialog dialog, int keyCode, int stateMask) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.stateMask = stateMask;
		table(dialog).notifyListeners(SWT.KeyDown, event);
	}

	/** The popup's table of markers. */
	protected static Table table(SelectBookmarkDialog dialog) {
		return (Table) find(dialog.getShell(), Table.class::isInstance);
	}

	/** The first control under the composite that passes the test, or null. */
	protected static Control find(Composite parent, Predicate<Control> test) {
		for (Control child : parent.getChildren()) {
			Control found = test.test(child) ? child
					: child instanceof Composite ? find((Composite) child, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
