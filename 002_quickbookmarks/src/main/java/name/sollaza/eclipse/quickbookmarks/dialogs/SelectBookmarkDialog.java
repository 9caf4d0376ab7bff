/*
 * Shows a borderless, resizable popup listing one marker set at a time and returns the marker the
 * user picks. Callers pass sets to setMarkerSets and choose the first with selectMarkerSet before
 * open; createContents then builds the widgets and sorts and shows that set's list in place.
 * Arrows cycle sets, Enter, double-click, the menu or a digit pick a marker, and Del deletes one.
 * Picking stores the marker, sets OK and closes; Esc or losing focus close with CANCEL, and
 * getMarker, isJumpToFile and isChangedMarkerSet then give the outcome.
 */
package name.sollaza.eclipse.quickbookmarks.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import name.sollaza.eclipse.quickbookmarks.Activator;
import name.sollaza.eclipse.quickbookmarks.i18n.Messages;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLastUsedComparator;
import name.sollaza.eclipse.quickbookmarks.sort.MarkerLocationComparator;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;
import name.sollaza.eclipse.quickbookmarks.utils.ColumnResizeListener;
import name.sollaza.eclipse.quickbookmarks.utils.ResizeableShellPanel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class SelectBookmarkDialog extends Dialog {

	/**
	 * Section of the plugin's dialog settings where JFace keeps this dialog's size and position,
	 * through getDialogBoundsSettings.
	 */
	public static final String DIALOG_SETTINGS_SECTION = "selectClippetDialog";

	private Label labelTitle;
	private Table table;
	private TableViewer viewer;
	private TableViewerColumn colKey;
	private TableViewerColumn colBookmark;
	private KeyAdapter keyListener;
	/**
	 * The shown set's own list, not a copy, so sorting here reorders that MarkerSet's list too.
	 */
	private List<IMarker> markers;
	private Label labelHint;
	private IMarker marker;
	private String hint;
	private Font boldFont;
	private Image image;
	private Label labelImage;
	private Color foregroundColor;
	private Color backgroundColor;
	/**
	 * Preference colors created by initColors and disposed with the contents; system colors stay
	 * out of this set.
	 */
	private Set<Color> disposeColors = new HashSet<>();
	private List<MarkerSet> markerSets;
	/**
	 * Replaced by the stored preference when the contents are created.
	 */
	private boolean sortByLastUsed = true;
	/**
	 * Position of the shown set in markerSets, kept in range by clipMarkerSetIndex.
	 */
	private int markerSetIndex;
	private MarkerSet markerSet;
	/**
	 * Set by any arrow-key switch, even one that wraps back to the same set.
	 */
	private boolean changedMarkerSet;
	/**
	 * True after Shift+Enter, Shift+double-click or the jump-to-file menu item; plain Enter,
	 * double-click or jump-to-bookmark reset it, and digit keys leave it as it is.
	 */
	private boolean jumpToFile = false;

	public SelectBookmarkDialog(Shell parentShell) {
		super(parentShell);
		// open() waits until the popup closes, so the result getters are read right after it
		// returns.
		setBlockOnOpen(true);
	}

	@Override
	protected int getShellStyle() {
		return SWT.NO_TRIM | SWT.RESIZE | SWT.BORDER;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Closing on deactivation makes a click elsewhere dismiss the popup with the CANCEL code.
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellDeactivated(ShellEvent e) {
				close();
			}
		});
	}

	/**
	 * Colors built from preferences are tracked in disposeColors. System colors are not, because
	 * the display owns them. An empty preference (an unchecked color) gives the system color.
	 */
	protected void initColors(Display display) {
		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
		if (!prefs.getString(Activator.PREFS_POPUP_FOREGROUND_COLOR).isEmpty()) {
			RGB rgb = BookmarkUtils.stringToRgb(prefs.getString(Activator.PREFS_POPUP_FOREGROUND_COLOR));
			this.foregroundColor = new Color(display, rgb);
			this.disposeColors.add(this.foregroundColor);
		} else {
			this.foregroundColor = display.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		}

		if (!prefs.getString(Activator.PREFS_POPUP_BACKGROUND_COLOR).isEmpty()) {
			RGB rgb = BookmarkUtils.stringToRgb(prefs.getString(Activator.PREFS_POPUP_BACKGROUND_COLOR));
			this.backgroundColor = new Color(display, rgb);
			this.disposeColors.add(this.backgroundColor);
		} else {
			this.backgroundColor = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		initColors(parent.getDisplay());

		// Bold variant of the parent font for the title; it is created here, so the dispose
		// listener below frees it along with the preference colors.
		FontData[] fontData = parent.getFont().getFontData();
		for (int i = 0; i < fontData.length; i++) {
			fontData[i].setStyle(fontData[i].getStyle() | SWT.BOLD);
		}
		boldFont = new Font(getShell().getDisplay(), fontData);

		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (boldFont != null) {
					boldFont.dispose();
					boldFont = null;
				}
				for (Color color : disposeColors) {
					color.dispose();
				}
				disposeColors.clear();
			}
		});

		// CANCEL stays the result unless selectMarker replaces it with OK.
		setReturnCode(CANCEL);

		// One listener is added to the shell, both panels and the table, so keys work wherever
		// focus sits; doit = false stops a handled key from going further.
		keyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					close();
				} else if (e.keyCode == SWT.DEL) {
					// deleteSelectedMarker returns true whenever a row was selected, even when
					// deleting failed.
					if (deleteSelectedMarker())
						e.doit = false;
				} else if (e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) {
					// Left is -1 and right +1; selectMarkerSet wraps, so right on the last set
					// shows the first.
					selectMarkerSet(markerSetIndex + (e.keyCode == SWT.ARROW_LEFT ? -1 : 1));
					changedMarkerSet = true;
					e.doit = false;
				} else if (e.keyCode == SWT.CR) {
					jumpToFile = (e.stateMask & SWT.SHIFT) != 0;
					if (selectCurrentMarker())
						e.doit = false;
				} else if (e.keyCode >= '0' && e.keyCode <= '9') {
					// Digit key codes equal their characters, so '3' gives 3, the third row.
					if (onNumberKey(e.keyCode - '0'))
						e.doit = false;
				}
			}
		};
		getShell().addKeyListener(keyListener);

		Composite resizeComposite = new ResizeableShellPanel(parent);
		resizeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		resizeComposite.setLayout(new FillLayout());
		resizeComposite.addKeyListener(keyListener);

		Composite composite = new ResizeableShellPanel(resizeComposite);
		composite.setLayout(new GridLayout(2, false));
		composite.addKeyListener(keyListener);
		composite.setBackground(backgroundColor);
		composite.setForeground(foregroundColor);

		if (this.image != null) {
			this.labelImage = new Label(composite, SWT.TRANSPARENT);
			this.labelImage.setImage(this.image);
			this.labelImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			this.labelImage.setBackground(composite.getBackground());
		}

		labelTitle = new Label(composite, SWT.NONE);
		labelTitle.setAlignment(SWT.CENTER);
		labelTitle.setFont(boldFont);
		labelTitle.setBackground(composite.getBackground());
		labelTitle.setForeground(composite.getForeground());
		// Without an image the title takes both grid columns, otherwise the one beside the image.
		labelTitle.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, this.image == null ? 2 : 1, 1));

		table = new Table(composite, SWT.FULL_SELECTION);
		table.setLinesVisible(false);
		table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		table.addKeyListener(keyListener);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				jumpToFile = (e.stateMask & SWT.SHIFT) != 0;
				selectCurrentMarker();
			}
		});

		viewer = new TableViewer(table);
		viewer.setContentProvider(new MarkersContentProvider());
		// Tooltips come from each column's label provider; both give the resource's full path.
		ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

		colKey = new TableViewerColumn(viewer, SWT.LEFT);
		colKey.setLabelProvider(new MarkersCellKeysLabelProvider(viewer));
		colKey.getColumn().setText(Messages.SelectBookmarkDialog_title_key);
		// Starting width only; setMarkers packs this column to its labels.
		colKey.getColumn().setWidth(50);

		colBookmark = new TableViewerColumn(viewer, SWT.LEFT);
		colBookmark.setLabelProvider(new MarkersCellLabelProvider());
		colBookmark.getColumn().setText(Messages.SelectBookmarkDialog_title_bookmark);
		colBookmark.getColumn().setWidth(100);

		table.addListener(SWT.Resize, new ColumnResizeListener(colBookmark.getColumn()));

		labelHint = new Label(composite, SWT.WRAP);
		labelHint.setText(this.hint == null ? "" : this.hint);
		labelHint.setBackground(composite.getBackground());
		labelHint.setForeground(composite.getForeground());
		labelHint.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1));

		Menu menu = new Menu(table);
		MenuItem miJumpToBookmark = new MenuItem(menu, SWT.PUSH);
		miJumpToBookmark.setText(Messages.SelectBookmarkDialog_jump_to_bookmark);
		miJumpToBookmark.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				jumpToFile = false;
				selectCurrentMarker();
			}
		});
		MenuItem miJumpToFile = new MenuItem(menu, SWT.PUSH);
		miJumpToFile.setText(Messages.SelectBookmarkDialog_jump_to_file);
		miJumpToFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				jumpToFile = true;
				selectCurrentMarker();
			}
		});
		MenuItem miSortByLastUsed = new MenuItem(menu, SWT.CHECK);
		miSortByLastUsed.setText(Messages.SelectBookmarkDialog_sort_by_last_used);
		miSortByLastUsed.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSortByLastUsed(miSortByLastUsed.getSelection());
			}
		});
		table.setMenu(menu);
		// Syncs the check mark each time the menu opens, since the flag is also set from
		// preferences.
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				miSortByLastUsed.setSelection(sortByLastUsed);
			}
		});
		// Read from the plugin so the chosen order carries over to the next popup;
		// setSortByLastUsed writes it back.
		sortByLastUsed = Activator.getDefault().isMarkerSetSortByLastUsed();
		sortMarkers(markers);
		setMarkers(markers);
		table.setFocus();

		updateLabels();

		return resizeComposite;
	}

	/**
	 * Re-sorts the shown list in place and refreshes, so digit keys follow the new order.
	 */
	protected void setSortByLastUsed(boolean sortByLastUsed) {
		this.sortByLastUsed = sortByLastUsed;
		Activator.getDefault().setMarkerSetSortByLastUsed(sortByLastUsed);
		sortMarkers(markers);
		viewer.refresh();
	}

	/**
	 * Wraps any index into 0..size-1: with 3 sets, -1 becomes 2 and 4 becomes 1.
	 */
	private int clipMarkerSetIndex(int index) {
		while (index < 0)
			index += markerSets.size();
		index = index % markerSets.size();
		return index;
	}

	private void selectMarkerSet(int index) {
		index = clipMarkerSetIndex(index);
		markerSetIndex = index;
		markerSet = markerSets.get(markerSetIndex);
		// The set's own list becomes the shown one and is then sorted in place.
		markers = markerSet.getMarkers();
		sortMarkers(markers);
		setMarkers(markers);

		updateLabels();
	}

	/**
	 * Does nothing before createContents has built the labels; createContents calls it again once
	 * they exist.
	 */
	private void updateLabels() {
		if (markerSet == null || labelTitle == null)
			return;

		labelTitle.setText(markerSet.getName());

		int prevIndex = clipMarkerSetIndex(markerSetIndex - 1);
		int nextIndex = clipMarkerSetIndex(markerSetIndex + 1);
		// One set gives no hint; two sets give one line, since previous and next are the same;
		// three or more give two lines. With 2 sets at index 0, previous and next are both 1.
		if (prevIndex == markerSetIndex) {
			labelHint.setText("");
		} else if (prevIndex == nextIndex) {
			labelHint.setText("←→ " + markerSets.get(prevIndex).getName());
		} else {
			labelHint.setText("← " + markerSets.get(prevIndex).getName() + "\n→ " + markerSets.get(nextIndex).getName());
		}
	}

	protected void sortMarkers(List<IMarker> markers) {
		// Both orders sort the list in place; the location comparator is built anew on each call.
		Collections.sort(markers, sortByLastUsed ? MarkerLastUsedComparator.INSTANCE : new MarkerLocationComparator(1, true));
	}

	/**
	 * A null list becomes an empty one; before the viewer exists only the field is stored.
	 */
	public void setMarkers(List<IMarker> markers) {
		if (markers == null) {
			markers = new ArrayList<IMarker>();
		}
		this.markers = markers;
		if (this.viewer == null)
			return;
		viewer.setInput(markers);
		this.colKey.getColumn().pack();
		// Selects the first row when nothing is selected, so Enter works right away.
		if (table.getSelectionIndex() < 0) {
			table.setSelection(0);
		}
		Composite contents = (Composite) getContents();
		if (contents != null) {
			contents.layout(true);
		}
	}

	/**
	 * Deletes the marker through BookmarkUtils, drops it from every set, which may each hold it,
	 * then keeps the selection at the same row.
	 */
	protected boolean deleteSelectedMarker() {
		IMarker marker = getSelection();
		if (marker == null)
			return false;
		try {
			BookmarkUtils.deleteBookmark(marker);
			for (MarkerSet markerSet : markerSets) {
				markerSet.getMarkers().remove(marker);
			}
			int selectionIndex = table.getSelectionIndex();
			// A refresh, not remove(marker), so that every row's key follows its new position.
			viewer.refresh();
			// Clamped to the last row: deleting row 2 of 3 leaves 2 rows and selects min(2, 1) =
			// 1.
			table.setSelection(Math.min(selectionIndex, table.getItemCount() - 1));
		} catch (CoreException ex) {
			Activator.getDefault().log(IStatus.ERROR, "Could not delete marker.", ex);
		}
		// True even after a logged failure, so the Del key is still consumed.
		return true;
	}

	/**
	 * False with no selection, so the key listener leaves Enter unconsumed.
	 */
	protected boolean selectCurrentMarker() {
		IMarker marker = getSelection();
		if (marker != null) {
			selectMarker(marker);
			return true;
		}
		return false;
	}

	private IMarker getSelection() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			return (IMarker) selection.getFirstElement();
		}
		return null;
	}

	protected boolean onNumberKey(int index) {
		// Maps keys to rows as the key column labels them: 1 to 0, 9 to 8, 0 to 9; false when the
		// list has fewer rows.
		index = index == 0 ? 9 : index - 1;
		if (markers.size() > index) {
			selectMarker(markers.get(index));
			return true;
		}
		return false;
	}

	/**
	 * The only way the result becomes OK; callers read the marker through getMarker.
	 */
	private void selectMarker(IMarker marker) {
		this.marker = marker;
		setReturnCode(OK);
		close();
	}

	public IMarker getMarker() {
		return marker;
	}

	public List<IMarker> getMarkers() {
		return markers;
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		// Reuses the section or creates it on first use, so the bounds always have a place to be
		// stored.
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
		}
		return settings;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setMarkerSets(List<MarkerSet> markerSets) {
		this.markerSets = markerSets;
	}

	public List<MarkerSet> getMarkerSets() {
		return markerSets;
	}

	public MarkerSet getMarkerSet() {
		return markerSet;
	}

	/**
	 * Selects the first set of that type; with no match the current set stays.
	 */
	public void selectMarkerSet(MarkerSetType type) {
		for (int i = 0; i < markerSets.size(); i++) {
			if (markerSets.get(i).getType() == type) {
				selectMarkerSet(i);
				break;
			}
		}
	}

	/**
	 * True once the user has switched sets with the arrow keys.
	 */
	public boolean isChangedMarkerSet() {
		return changedMarkerSet;
	}

	public boolean isJumpToFile() {
		return jumpToFile;
	}

}
