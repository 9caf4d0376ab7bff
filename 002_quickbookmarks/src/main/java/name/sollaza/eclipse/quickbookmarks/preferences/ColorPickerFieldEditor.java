package name.sollaza.eclipse.quickbookmarks.preferences;

import name.sollaza.eclipse.quickbookmarks.gui.ColorPickerLine;
import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for color.
 * <p>
 * This editor also allows to enable or disable the color.
 * </p>
 * <p>
 * It uses {@link ColorPickerLine}.
 * </p>
 */
public class ColorPickerFieldEditor extends FieldEditor {
	private ColorPickerLine colorPickerLine;
	private String labelText;
	private String dialogTitle;
	private RGB oldValue;

	/**
	 * Creates a new field editor of color type.
	 *
	 * @param preferenceName
	 *            The name of the preference this field editor presents.
	 * @param labelText
	 *            The label text of the field editor.
	 * @param dialogTitle
	 *            The title of the color picker dialog.
	 * @param parent
	 *            The parent of the field editor's control.
	 */
	public ColorPickerFieldEditor(String preferenceName, String labelText, String dialogTitle, Composite parent) {
		this.labelText = labelText;
		this.dialogTitle = dialogTitle;
		setPreferenceName(preferenceName);
		// createControl calls doFillIntoGrid, which reads labelText and dialogTitle, so both must
		// be assigned before this call.
		createControl(parent);
	}

	/*
	 * (non-Javadoc) Method declared on FieldEditor.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) colorPickerLine.getTextControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 2);
	}

	/*
	 * (non-Javadoc) Method declared on FieldEditor.
	 */
	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// The line adds three controls: checkbox, text and button. The text takes the remaining
		// columns, at least one; with 5 columns it spans 3.
		colorPickerLine = new ColorPickerLine(parent);
		colorPickerLine.setText(labelText);
		colorPickerLine.setDialogTitle(dialogTitle);
		((GridData) colorPickerLine.getTextControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 2);

		colorPickerLine.addListener(new ColorPickerLine.IColorChangeListener() {
			@Override
			public void colorChanged(ColorPickerLine source, RGB color) {
				// A user's change replaces a restored default, so store() saves it.
				setPresentsDefaultValue(false);
				valueChanged();
			}
		});
	}

	@Override
	protected void doLoad() {
		if (colorPickerLine != null) {
			String value = getPreferenceStore().getString(getPreferenceName());
			RGB rgb = BookmarkUtils.stringToRgb(value);
			colorPickerLine.setColor(rgb);
			// setColor(RGB) fires no event, so loading raises no property change. oldValue becomes
			// the baseline for later comparisons.
			oldValue = rgb;
		}
	}

	@Override
	protected void doLoadDefault() {
		if (colorPickerLine != null) {
			String value = getPreferenceStore().getDefaultString(getPreferenceName());
			RGB rgb = BookmarkUtils.stringToRgb(value);
			colorPickerLine.setColor(rgb);
		}
		// setColor does not notify listeners, so the change from the loaded value to the default
		// is reported explicitly.
		valueChanged();
	}

	private void valueChanged() {
		RGB newValue = colorPickerLine.getEffectiveColor();
		// The reference check also covers both values being null.
		if (newValue == oldValue) {
			return;
		}
		if ((newValue == null && oldValue != null) || (newValue != null && oldValue == null)
				|| !newValue.equals(oldValue)) {
			fireValueChanged(VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	@Override
	protected void doStore() {
		// The effective color is stored, so an unchecked line is saved as the string for a null
		// color.
		String s = BookmarkUtils.rgbToString(colorPickerLine.getEffectiveColor());
		getPreferenceStore().setValue(getPreferenceName(), s);
	}

	@Override
	public int getNumberOfControls() {
		// Must match the checkbox, text and button that ColorPickerLine creates.
		return 3;
	}

}
