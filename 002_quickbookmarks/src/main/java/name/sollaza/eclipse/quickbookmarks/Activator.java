package name.sollaza.eclipse.quickbookmarks;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import name.sollaza.eclipse.quickbookmarks.dialogs.MarkerSetType;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    /**
     * Upper bound on the session history; addToHistory drops the oldest entries beyond it.
     */
    private static final int DEFAULT_MARKER_HISTORY_LENGTH = 50;

    public static final RGB DEFAULT_POPUP_FOREGROUND_COLOR = new RGB(0, 0, 0);

    public static final RGB DEFAULT_POPUP_BACKGROUND_COLOR = new RGB(153, 219, 148);

    /**
     * Length limit applied by addToHistory after every insertion.
     */
    private int markerHistoryLength = DEFAULT_MARKER_HISTORY_LENGTH;

    /**
     * Most recently used first, with no duplicates. It is not written to the preferences, so it
     * lasts only while the plug-in runs.
     */
    private LinkedList<IMarker> markerHistory = new LinkedList<IMarker>();

    public static final String PLUGIN_ID = "example.eclipse.quickbookmarks"; //$NON-NLS-1$

    /**
     * Derived from PLUGIN_ID, giving "example.eclipse.quickbookmarks.quickbookmark".
     */
    public static final String MARKER_TYPE = PLUGIN_ID + ".quickbookmark";

    public static final String MARKER_TYPE_QUICKMARK = PLUGIN_ID + ".quickmark";

    /**
     * Image registry key registered in initializeImageRegistry.
     */
    public static final String IMG_BOOKMARK = "bookmark";

    public static final String IMG_QUICKMARK = "quickmark";

    public static final String PREFS_POPUP_FOREGROUND_COLOR = "popups.foregroundColor";

    public static final String PREFS_POPUP_BACKGROUND_COLOR = "popups.backgroundColor";

    /**
     * Stored as the int from MarkerSetType.intValue() and read back through
     * MarkerSetType.valueOf(int).
     */
    public static final String PREFS_MARKER_SET_TYPE = "markerSetType";

    /**
     * Stored as an int (1 or -1), not as a boolean.
     */
    public static final String PREFS_MARKER_SET_SORT_BY_LAST_USED = "markerSetSortByLastUsed";

    // The shared instance
    private static Activator plugin;

    /**
     * Kept when no usable preference is stored.
     */
    private MarkerSetType markerSetType = MarkerSetType.PROJECT;

    /**
     * At most one quickmark at a time. It may point to a marker that no longer exists, so callers
     * check exists().
     */
    private IMarker quickmark;

    /**
     * Default for the first run, when the preference is absent.
     */
    private boolean markerSetSortByLastUsed = true;

    /**
     * The shared instance is set only after super.start, and the saved preferences are then loaded
     * into the fields.
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;

        // restore marker set type
        IPreferenceStore prefs = getPreferenceStore();
        // An absent key reads as 0. If valueOf returns null, the PROJECT default stays.
        MarkerSetType newMarkerSetType = MarkerSetType.valueOf(prefs.getInt(PREFS_MARKER_SET_TYPE));
        if (newMarkerSetType != null) {
            markerSetType = newMarkerSetType;
        }

        // restore sorting of marker set
        if (prefs.contains(PREFS_MARKER_SET_SORT_BY_LAST_USED)) {
            // The contains() check keeps the default true on the first run, because getInt would
            // give 0 and read as false. Only positive values mean true; stop writes -1 for false.
            markerSetSortByLastUsed = prefs.getInt(PREFS_MARKER_SET_SORT_BY_LAST_USED) > 0;
        }
    }

    /**
     * Settings are written before super.stop, while the plug-in is still active.
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        IPreferenceStore prefs = getPreferenceStore();

        // store marker set type
        if (markerSetType != null) {
            prefs.setValue(PREFS_MARKER_SET_TYPE, markerSetType.intValue());
        }

        // store boolean as int
        prefs.setValue(PREFS_MARKER_SET_SORT_BY_LAST_USED, markerSetSortByLastUsed ? 1 : -1);

        // getDefault() returns null from here on.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Logs an exception to the plug-in log with the given severity
     * 
     * @param severity
     * @param exception
     */
    public void log(int severity, Exception exception) {
        // The exception's message becomes the log message and may be null.
        this.log(severity, exception.getMessage(), exception);
    }

    /**
     * Logs a message to the plug-in log with the given severity
     * 
     * @param severity
     * @param message
     * @param exception
     */
    public void log(int severity, String message, Throwable exception) {
        IStatus status = new Status(severity, Activator.PLUGIN_ID, message, exception);
        getLog().log(status);
    }

    /**
     * A Marker is added to history first. Afterwards the history list is
     * truncated to the according length.
     * 
     * @param marker
     */
    public void addToHistory(IMarker marker) {
        // remove it if it is already there
        markerHistory.remove(marker);

        // add to top of history
        markerHistory.addFirst(marker);

        // truncate list if necessary
        while (markerHistory.size() > markerHistoryLength) {
            // Removes from the tail, the oldest end. With 50 entries, a new marker makes 51 and
            // the last one goes. Re-adding a marker already present keeps the size, so nothing is
            // dropped.
            markerHistory.removeLast();
        }
    }

    /**
     * If a marker is removed, remove also from history.
     * 
     * @param marker
     */
    public void removeFromHistory(IMarker marker) {
        // Does nothing if the marker is not in the history.
        markerHistory.remove(marker);
    }

    /**
     * @return An unmodifiable list of the standard quickbookmarks history.
     */
    public List<IMarker> getMarkerHistory() {
        // A read-only live view, so later additions and removals show through it.
        return Collections.unmodifiableList(markerHistory);
    }

    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        super.initializeImageRegistry(reg);
        final Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
        reg.put(IMG_BOOKMARK, createImageDescriptor(bundle, "bookmark.png"));
        reg.put(IMG_QUICKMARK, createImageDescriptor(bundle, "quickmark.png"));
    }

    private ImageDescriptor createImageDescriptor(final Bundle bundle, final String path) {
        // Icons are looked up under the bundle's icons/ folder.
        final URL url = FileLocator.find(bundle, new Path("icons/" + path), null);
        return ImageDescriptor.createFromURL(url);
    }

    /**
     * Sets the current marker set type. It is written to the preferences when
     * the plug-in stops.
     * 
     * @param markerSetType
     *            The type of marker set to show.
     */
    public void setMarkerSetType(MarkerSetType markerSetType) {
        // Null is accepted; stop() then leaves the stored preference as it was.
        this.markerSetType = markerSetType;
    }

    /**
     * @return The marker set type to show.
     */
    public MarkerSetType getMarkerSetType() {
        return markerSetType;
    }

    /**
     * Set the sorting option if set the marker set should be sorted by last
     * used.
     * 
     * @param markerSetSortByLastUsed
     *            True for sorting by last used, false if in original order.
     */
    public void setMarkerSetSortByLastUsed(boolean markerSetSortByLastUsed) {
        this.markerSetSortByLastUsed = markerSetSortByLastUsed;
    }

    /**
     * @return True if marker set should show sorted by last used.
     */
    public boolean isMarkerSetSortByLastUsed() {
        return markerSetSortByLastUsed;
    }

    public IMarker getQuickmark() {
        return quickmark;
    }

    public void setQuickmark(IMarker quickmark) {
        this.quickmark = quickmark;
    }

}
