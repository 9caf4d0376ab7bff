/*
 * Builds the plugin's preference page: a heading label, then two color editors for the popup
 * dialog's foreground and background colors, each bound to its own key in the plugin's preference
 * store.
 */
package name.sollaza.eclipse.quickbookmarks.preferences;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.i18n.Messages;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Main preference page of the plugin.
 *
 */
public class QuickBookmarksPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Constructor for QuickBookmarksPreferencePage
	 */
	public QuickBookmarksPreferencePage() {
		// In GRID mode the page lays editors out in columns; each ColorPickerFieldEditor needs
		// three: checkbox, text and button.
		super(GRID);
	}

	@Override
	protected void createFieldEditors() {
		// Created before the editors so the heading appears above them in the grid.
		BookmarkUtils.createPreferenceLabel(getFieldEditorParent(),
				Messages.QuickBookmarksPreferencePage_title_popup_dialog);

		// These preference keys must be the ones used by
		// QuickBookmarksPreferencesInitializer, or the default load finds nothing.
		ColorPickerFieldEditor feForegroundColor =
				new ColorPickerFieldEditor(Activator.PREFS_POPUP_FOREGROUND_COLOR,
						Messages.QuickBookmarksPreferencePage_label_foreground_color,
						Messages.QuickBookmarksPreferencePage_title_foreground_color,
						getFieldEditorParent());
		// Registering the editor lets the page load, store and restore defaults for it along with
		// the other fields.
		addField(feForegroundColor);

		ColorPickerFieldEditor feBackgroundColor =
				new ColorPickerFieldEditor(Activator.PREFS_POPUP_BACKGROUND_COLOR,
						Messages.QuickBookmarksPreferencePage_label_background_color,
						Messages.QuickBookmarksPreferencePage_title_background_color,
						getFieldEditorParent());
		addField(feBackgroundColor);
	}

	@Override
	public void init(IWorkbench workbench) {
		// Runs before the page creates its controls, so the editors load from and save to this
		// store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

}
