/*
 * Exposes translated strings as static fields. When the class loads, NLS.initializeMessages fills
 * each public static String field from the bundle entry whose key equals the field's name.
 */
package name.sollaza.eclipse.quickbookmarks.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to retrieve translated string out of a resource bundle.
 *
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved as messages.properties in the i18n package
	 * together with its locale variants.
	 */
	private static final String BUNDLE_NAME = "name.sollaza.eclipse.quickbookmarks.i18n.messages"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys, so renaming a field means renaming its key in every
	 * properties file.
	 */
	public static String JumpToBookmark_name_session_history;
	public static String JumpToBookmark_name_workspace;
	public static String MarkersCellLabelProvider_bookmark_cell_label;
	public static String QuickBookmarksPreferencePage_label_background_color;
	public static String QuickBookmarksPreferencePage_label_foreground_color;
	public static String QuickBookmarksPreferencePage_title_background_color;
	public static String QuickBookmarksPreferencePage_title_foreground_color;
	public static String QuickBookmarksPreferencePage_title_popup_dialog;
	public static String SelectBookmarkDialog_jump_to_bookmark;
	public static String SelectBookmarkDialog_jump_to_file;
	public static String SelectBookmarkDialog_sort_by_last_used;
	public static String SelectBookmarkDialog_title_bookmark;
	public static String SelectBookmarkDialog_title_key;
	public static String ToggleBookmark_label_quick_bookmark_resource;
	public static String ToggleBookmark_label_quickmark_resource;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class is never instantiated; it only carries static
	 * fields.
	 */
	private Messages() {
	}

}
