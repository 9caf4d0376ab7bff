/*
 * Registers default values for the two popup color preferences. Each default RGB is converted to
 * the string form that ColorPickerFieldEditor reads back with BookmarkUtils.stringToRgb.
 */
package name.sollaza.eclipse.quickbookmarks.preferences;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializer for the plugin's preferences.
 *
 */
public class QuickBookmarksPreferencesInitializer
		extends AbstractPreferenceInitializer {

	/**
	 * Constructor for QuickBookmarksPreferencesInitializer.
	 */
	public QuickBookmarksPreferencesInitializer() {
	}

	@Override
	public void initializeDefaultPreferences() {
		// Must be the same store the preference page uses, or Restore Defaults finds no values.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Saved as a string because the field editor reads defaults through getDefaultString.
		store.setDefault(Activator.PREFS_POPUP_FOREGROUND_COLOR,
				BookmarkUtils.rgbToString(Activator.DEFAULT_POPUP_FOREGROUND_COLOR));
		store.setDefault(Activator.PREFS_POPUP_BACKGROUND_COLOR,
				BookmarkUtils.rgbToString(Activator.DEFAULT_POPUP_BACKGROUND_COLOR));
	}

}
