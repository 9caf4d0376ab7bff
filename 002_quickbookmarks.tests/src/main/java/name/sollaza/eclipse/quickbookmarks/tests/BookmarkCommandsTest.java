package name.sollaza.eclipse.quickbookmarks.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSetType;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLastUsedComparator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * The bookmark commands and the jump popup, each through its command of plugin.xml.
 */
public class BookmarkCommandsTest extends QuickBookmarksFixture {

	@Test
	public void toggleBookmarkSetsAndRemovesOnTheCaretLine() throws Exception {
		ITextEditor editor = open(a, 3);
		run("toggleBookmark");
		IMarker[] markers = a.findMarkers(Activator.MARKER_TYPE, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals(4, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("Quick bookmark in a.txt", markers[0].getAttribute(IMarker.MESSAGE, null));
		assertEquals(editor.getSite().getId(), markers[0].getAttribute(IDE.EDITOR_ID_ATTR, null));
		assertEquals(markers[0], activator().getMarkerHistory().get(0));

		run("toggleBookmark");
		assertFalse(markers[0].exists());
		assertFalse(activator().getMarkerHistory().contains(markers[0]));
	}

	@Test
	public void toggleQuickmarkKeepsOneAndRemovesItOnTheSameLine() throws Exception {
		open(a, 2);
		run("toggleQuickmark");
		IMarker first = activator().getQuickmark();
		assertEquals(Activator.MARKER_TYPE_QUICKMARK, first.getType());
		assertEquals(3, first.getAttribute(IMarker.LINE_NUMBER, -1));

		open(a, 5);
		run("toggleQuickmark");
		IMarker moved = activator().getQuickmark();
		assertFalse(first.exists());
		assertEquals(6, moved.getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(1, a.findMarkers(Activator.MARKER_TYPE_QUICKMARK, false, IResource.DEPTH_ZERO).length);

		run("toggleQuickmark");
		assertFalse(moved.exists());
		assertNull(activator().getQuickmark());
	}

	@Test
	public void quickmarkSetsOneOrJumpsToItAndRemovesIt() throws Exception {
		open(a, 2);
		run("quickmark");
		IMarker quickmark = activator().getQuickmark();
		assertEquals(3, quickmark.getAttribute(IMarker.LINE_NUMBER, -1));

		open(b, 10);
		run("quickmark");
		assertCaret(a, 2);
		assertFalse(quickmark.exists());
		assertNull(activator().getQuickmark());
	}

	@Test
	public void nextAndPreviousInFileSkipTheCaretLineAndStopAtTheEnds() throws Exception {
		bookmark(a, 3);
		bookmark(a, 8);
		open(a, 2);
		run("nextBookmarkInFile");
		assertCaret(a, 7);
		run("nextBookmarkInFile");
		assertCaret(a, 7);
		run("previousBookmarkInFile");
		assertCaret(a, 2);
		run("previousBookmarkInFile");
		assertCaret(a, 2);
	}

	@Test
	public void projectSearchGoesOnToOtherFilesAndWrapsRoundTheProject() throws Exception {
		bookmark(a, 3);
		bookmark(a, 8);
		bookmark(b, 5);
		bookmark(b, 12);
		bookmark(c, 2);
		open(a, 7);
		run("nextBookmarkInProject");
		assertCaret(b, 4);
		run("previousBookmarkInProject");
		assertCaret(a, 7);

		open(b, 11);
		run("nextBookmarkInProject");
		assertCaret(a, 2);
		run("previousBookmarkInProject");
		assertCaret(b, 11);
	}

	@Test
	public void workspaceSearchGoesOnToOtherProjects() throws Exception {
		bookmark(a, 3);
		bookmark(b, 12);
		bookmark(c, 2);
		open(b, 11);
		// The workspace search goes on from /P/b.txt to /Q/c.txt, then wraps to /P/a.txt.
		run("nextBookmarkInWorkspace");
		assertCaret(c, 1);
		run("nextBookmarkInWorkspace");
		assertCaret(a, 2);
		open(c, 1);
		run("previousBookmarkInWorkspace");
		assertCaret(b, 11);
	}

	@Test
	public void jumpToBookmarkPicksByDigitAndRecordsTheUse() throws Exception {
		bookmark(a, 3);
		IMarker target = bookmark(b, 5);
		// Q has no bookmarks: the stored PROJECT set gives way to the workspace set
		open(c, 0);
		MarkerSetType[] shown = new MarkerSetType[1];
		onPopup(dialog -> {
			shown[0] = dialog.getMarkerSet().getType();
			press(dialog, '2', SWT.NONE);
		});
		run("jumpToBookmark");
		assertEquals(MarkerSetType.WORKSPACE, shown[0]);
		assertCaret(b, 4);
		assertEquals(target, activator().getMarkerHistory().get(0));
		assertNotNull(target.getAttribute(MarkerLastUsedComparator.ATTRIBUTE_LAST_USED, null));

		// Shift+Enter only opens the file of the first row (a.txt in location order): no use recorded
		onPopup(dialog -> press(dialog, SWT.CR, SWT.SHIFT));
		run("jumpToBookmark");
		assertCaret(a, 0);
		assertEquals(target, activator().getMarkerHistory().get(0));
	}

}
