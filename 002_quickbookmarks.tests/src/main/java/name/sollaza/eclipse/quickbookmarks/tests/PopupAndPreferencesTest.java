/*
 * Drives the jump popup directly: it opens the popup without blocking on three marker sets, sends
 * key events to its table, and reads back the chosen marker, the set, the rows and the return
 * code. Further tests restart the plugin bundle to see that the set type and sort order are kept.
 * Others work the colour field editor and the preference page to see what they store and how the
 * popup applies it. Markers come from the fixture's bookmark helper on a.txt and b.txt of project
 * P.
 */
package name.sollaza.eclipse.quickbookmarks.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSet;
import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSetType;
import name.sollaza.eclipse.quickbookmarks.dialogs.SelectBookmarkDialog;
import name.sollaza.eclipse.quickbookmarks.preferences.ColorPickerFieldEditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The jump popup's keys, its settings kept over a restart, and the colour preferences.
 */
public class PopupAndPreferencesTest extends QuickBookmarksFixture {

	private static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Opens the popup without blocking on the sets project [m...], session [m2], workspace [m...]. */
	private static SelectBookmarkDialog popup(IMarker... markers) {
		// The session set holds only markers[1], so callers pass at least two markers and repeat
		// one when a test needs just one.
		List<IMarker> all = List.of(markers);
		SelectBookmarkDialog dialog = new SelectBookmarkDialog(shell());
		dialog.setMarkerSets(new ArrayList<>(List.of(new MarkerSet(MarkerSetType.PROJECT, "P", all),
				new MarkerSet(MarkerSetType.SESSION, "session", List.of(markers[1])),
				new MarkerSet(MarkerSetType.WORKSPACE, "workspace", all))));
		dialog.selectMarkerSet(MarkerSetType.PROJECT);
		// Without blocking, open returns at once, so the test can press keys in the popup it gets
		// back.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static void click(Shell shell, String label) {
		// Mnemonic ampersands are dropped before the labels are compared, and the Selection event
		// is sent directly, as a click would send it.
		find(shell, c -> c instanceof Button && ((Button) c).getText().replace("&", "").equals(label))
				.notifyListeners(SWT.Selection, new Event());
	}

	private static Composite panel(SelectBookmarkDialog dialog) {
		// The table's parent composite carries the popup colours that the preference test checks.
		return table(dialog).getParent();
	}

	@Test
	public void popupKeysSwitchSetsDeleteAndPickRows() throws Exception {
		IMarker m1 = bookmark(a, 3);
		IMarker m2 = bookmark(a, 8);
		IMarker m3 = bookmark(b, 5);
		activator().addToHistory(m2);
		SelectBookmarkDialog dialog = popup(m3, m2, m1);
		// sorted by location
		assertEquals(List.of(m1, m2, m3), dialog.getMarkers());

		// Right moves from PROJECT to SESSION; pressing left twice goes back to PROJECT and then
		// wraps to WORKSPACE, the last set in the list.
		press(dialog, SWT.ARROW_RIGHT, SWT.NONE);
		assertEquals(MarkerSetType.SESSION, dialog.getMarkerSet().getType());
		press(dialog, SWT.ARROW_LEFT, SWT.NONE);
		press(dialog, SWT.ARROW_LEFT, SWT.NONE);
		assertEquals(MarkerSetType.WORKSPACE, dialog.getMarkerSet().getType());
		assertTrue(dialog.isChangedMarkerSet());

		// the selection follows its marker from set to set: m2, selected in the session set
		press(dialog, SWT.DEL, SWT.NONE);
		// Delete removes the marker itself, its history entry and, as the check below shows, its
		// place in the session set too.
		assertFalse(m2.exists());
		assertFalse(activator().getMarkerHistory().contains(m2));
		assertEquals(List.of(m1, m3), dialog.getMarkers());
		// the key shown is the key that picks the row
		assertEquals("[2]", table(dialog).getItem(1).getText(0));
		assertFalse(dialog.getMarkerSets().get(1).getMarkers().contains(m2));

		// Only two rows remain, so 9 picks nothing; 2 picks the second row, m3, and the dialog
		// ends with OK.
		press(dialog, '9', SWT.NONE);
		assertNull(dialog.getMarker());
		press(dialog, '2', SWT.NONE);
		assertSame(m3, dialog.getMarker());
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	@Test
	public void enterJumpsAndShiftEnterOnlyOpensTheFile() throws Exception {
		IMarker m1 = bookmark(a, 3);
		// A quickmark made directly; its row label gets the quickmark suffix, and both rows show
		// the 1-based line attribute.
		IMarker m2 = a.createMarker(Activator.MARKER_TYPE_QUICKMARK);
		m2.setAttribute(IMarker.LINE_NUMBER, 8);
		SelectBookmarkDialog dialog = popup(m1, m2);
		Table table = table(dialog);
		assertEquals("a.txt, line 3", table.getItem(0).getText(1));
		assertEquals("a.txt, line 8 (quickmark)", table.getItem(1).getText(1));
		// Both keys act on the first row, m1; only Shift+Enter sets jumpToFile.
		press(dialog, SWT.CR, SWT.SHIFT);
		assertSame(m1, dialog.getMarker());
		assertTrue(dialog.isJumpToFile());

		dialog = popup(m1, m2);
		press(dialog, SWT.CR, SWT.NONE);
		assertSame(m1, dialog.getMarker());
		assertFalse(dialog.isJumpToFile());
	}

	@Test
	public void popupContentsFollowTheShellSize() throws Exception {
		IMarker marker = bookmark(a, 3);
		// Passing the same marker twice fills the second slot, which the session set reads.
		SelectBookmarkDialog dialog = popup(marker, marker);
		Shell shell = dialog.getShell();
		Table table = table(dialog);
		int width = table.getSize().x;
		shell.setSize(shell.getSize().x + 200, shell.getSize().y + 100);
		// Growing the shell by 200 pixels widens the table by exactly as much, so the table fills
		// the shell horizontally.
		assertEquals(width + 200, table.getSize().x);
		// the label column takes the width that the key column leaves
		assertEquals(table.getClientArea().width - table.getColumn(0).getWidth(), table.getColumn(1).getWidth());
		dialog.close();
	}

	@Test
	public void setTypeAndSortOrderAreKeptOverARestart() throws Exception {
		activator().setMarkerSetType(MarkerSetType.SESSION);
		activator().setMarkerSetSortByLastUsed(false);
		Bundle bundle = activator().getBundle();
		// activator() asks getDefault anew after the restart, so both values must come back from
		// what the bundle stored.
		bundle.stop();
		bundle.start();
		assertEquals(MarkerSetType.SESSION, activator().getMarkerSetType());
		assertFalse(activator().isMarkerSetSortByLastUsed());
	}

	@Test
	public void colourLineRefusesNonHexAndStoresAnUncheckedColourAsEmpty() throws Exception {
		Shell shell = new Shell(shell());
		shell.setLayout(new GridLayout(3, false));
		PreferenceStore store = new PreferenceStore();
		// The store starts with 102030, which load shows in the text field.
		store.setValue("colour", "102030");
		ColorPickerFieldEditor editor = new ColorPickerFieldEditor("colour", "label", "title", shell);
		editor.setPreferenceStore(store);
		editor.load();
		Text text = (Text) find(shell, Text.class::isInstance);
		// The field refuses 12zz and keeps its text; a lower-case value is accepted and stored in
		// upper case.
		text.setText("12zz");
		assertEquals("102030", text.getText());
		text.setText("abcdef");
		editor.store();
		assertEquals("ABCDEF", store.getString("colour"));

		Button check = (Button) find(shell, c -> c instanceof Button && (c.getStyle() & SWT.CHECK) != 0);
		// setSelection fires no event, so the Selection event is sent by hand for the editor to
		// see the line unchecked.
		check.setSelection(false);
		check.notifyListeners(SWT.Selection, new Event());
		editor.store();
		assertEquals("", store.getString("colour"));

		// Restore Defaults checks a line left unchecked on the default colour; a later edit is stored
		store.setDefault("colour", "ABCDEF");
		editor.loadDefault();
		assertTrue(check.getSelection());
		text.setText("123456");
		editor.store();
		assertEquals("123456", store.getString("colour"));
		shell.dispose();
	}

	@Test
	public void preferencePageStoresTheColoursThatThePopupUses() throws Exception {
		IPreferenceStore prefs = activator().getPreferenceStore();
		// The id opens the quick bookmarks preference page, and blocking is turned off so the test
		// can fill it in.
		PreferenceDialog page = PreferencesUtil.createPreferenceDialogOn(shell(),
				"example.eclipse.quickbookmarks.preferences", null, null);
		page.setBlockOnOpen(false);
		page.open();
		// the first colour field: texts limited to six characters
		Text foreground = (Text) find(page.getShell(), c -> c instanceof Text && ((Text) c).getTextLimit() == 6);
		// The foreground starts on its default, 000000.
		assertEquals("000000", foreground.getText());
		foreground.setText("123456");
		click(page.getShell(), "Apply and Close");
		assertEquals("123456", prefs.getString(Activator.PREFS_POPUP_FOREGROUND_COLOR));

		IMarker marker = bookmark(a, 3);
		SelectBookmarkDialog dialog = popup(marker, marker);
		Composite panel = panel(dialog);
		// 123456 is read as red 0x12, green 0x34 and blue 0x56; the background was never touched
		// and keeps its default.
		assertEquals(new RGB(0x12, 0x34, 0x56), panel.getForeground().getRGB());
		assertEquals(Activator.DEFAULT_POPUP_BACKGROUND_COLOR, panel.getBackground().getRGB());
		dialog.close();

		page = PreferencesUtil.createPreferenceDialogOn(shell(), "example.eclipse.quickbookmarks.preferences", null, null);
		page.setBlockOnOpen(false);
		page.open();
		// Restore Defaults followed by Apply and Close puts the foreground back to its default
		// value.
		click(page.getShell(), "Restore Defaults");
		click(page.getShell(), "Apply and Close");
		assertTrue(prefs.isDefault(Activator.PREFS_POPUP_FOREGROUND_COLOR));

		// an unchecked colour is stored empty: the popup falls back to the system colour
		prefs.setValue(Activator.PREFS_POPUP_BACKGROUND_COLOR, "");
		dialog = popup(marker, marker);
		panel = panel(dialog);
		assertEquals(dialog.getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND).getRGB(),
				panel.getBackground().getRGB());
		dialog.close();
		// prefs is the activator's shared store, so the background is reset for the tests that
		// follow.
		prefs.setToDefault(Activator.PREFS_POPUP_BACKGROUND_COLOR);
	}

}
