package name.sollaza.eclipse.quickbookmarks.gui;

import java.util.LinkedHashSet;

import name.sollaza.eclipse.quickbookmarks.utils.BookmarkUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * This widget allows the user to select a color and optionally enable it. It
 * contains a color button which also shows the color.
 * <p>
 * The layout is: [checkbox] [text field] [color button].
 * </p>
 * <p>
 * If the widget is set to be "color mandatory" (default), checking the
 * checkbox without a color picks a random color, and clearing the color
 * unchecks the checkbox.
 * </p>
 *
 */
public class ColorPickerLine {

	/** Listeners that will be notified of color change. */
	private LinkedHashSet<IColorChangeListener> listeners = new LinkedHashSet<>();

	/** Color selected by the user. May be null. */
	private RGB color;

	/** Whether the color is enabled. */
	private boolean checked;

	/** Indicates whether a color is mandatory. If so, the color cannot be
	 * enabled without a color value. */
	private boolean colorMandatory = true;

	/** Title of the color picker dialog */
	private String dialogTitle;

	// Swt controls.
	private Button checkBox;
	private Text text;
	private Button button;

	private ColorImageHandler colorImageHandler;

	public ColorPickerLine(Composite parent) {
		init(parent);
	}

	private void init(Composite parent) {
		checkBox = new Button(parent, SWT.CHECK);
		checkBox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checked = checkBox.getSelection();

				// Checking the box with no color while a color is mandatory picks a random one.
				// setColor keeps the box checked because the new color is non-null, and it also
				// writes the text and notifies listeners.
				if (checked && colorMandatory && color == null) {
					// If the color is mandatory, we can't check a null color.
					// So pick one automatically.
					setColor(BookmarkUtils.getRandomRgb(), true, true);
				} else {
					// The text is left alone. Listeners get the stored color even when the box was
					// just unchecked, so they must read isChecked or getEffectiveColor to know
					// whether it applies.
					refresh(false);
					fireColorChanged(color);
				}
			}
		});

		text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setTextLimit(6);

		text.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				try {
					// Only the inserted fragment (e.text) is parsed, not the resulting field
					// content. The edit is dropped when that parse throws NumberFormatException.
					BookmarkUtils.stringToRgb(e.text);
				} catch (NumberFormatException e1) {
					e.doit = false;
				}
			}
		});

		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// updateText is false so the field is not overwritten while the user is typing in
				// it.
				setColor(BookmarkUtils.stringToRgb(text.getText()), false, true);
			}
		});

		// A 24x16 swatch. It is built lazily by getImage and rebuilt after each color change.
		colorImageHandler = new ColorImageHandler(24, 16);

		button = new Button(parent, SWT.PUSH);
		button.setImage(colorImageHandler.getImage());
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pickColor();
			}
		});

		// The swatch image lives as long as the button. After disposal colorImageHandler is null,
		// so refresh must not run again.
		button.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				colorImageHandler.dispose();
				colorImageHandler = null;
			}
		});
	}

	/**
	 * Adds a listener to the color picker.
	 *
	 * @param listener
	 *            A non-null listener.
	 */
	public void addListener(IColorChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener to the color picker.
	 *
	 * @param listener
	 *            A non-null listener to remove.
	 */
	public void removeListener(IColorChangeListener listener) {
		listeners.remove(listener);
	}

	protected void pickColor() {
		ColorDialog colorDialog = new ColorDialog(button.getShell());
		colorDialog.setText(dialogTitle);
		colorDialog.setRGB(color);

		RGB newColor = colorDialog.open();

		// ColorDialog.open returns null when the dialog is cancelled, which leaves the color
		// unchanged.
		if (newColor != null) {
			setColor(newColor, true, true);
		}
	}

	/** Updates the GUI. */
	private void refresh(boolean updateText) {
		checkBox.setSelection(checked);

		if (updateText) {
			text.setText(BookmarkUtils.rgbToString(color));
		}

		// An unchecked line shows its text in gray. The color stays editable but is not in effect.
		Display display = button.getDisplay();
		text.setForeground(display.getSystemColor(
				checked ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_GRAY));

		// setColor discards the old image when the color differs, so getImage here builds a fresh
		// one. The button must be given that new image.
		colorImageHandler.setColor(color);
		Image img = colorImageHandler.getImage();
		button.setImage(img);
	}

	public void setText(String text) {
		checkBox.setText(text);
	}

	public String getText() {
		return checkBox.getText();
	}

	public void setColor(RGB color) {
		setColor(color, true, false);
	}

	private void setColor(RGB color, boolean updateText, boolean fireEvent) {
		// Supports null. An unchanged color still goes on, to check an unchecked line.
		if (BookmarkUtils.equals(color, this.color) && (checked || color == null)) {
			return;
		}

		this.color = color;

		// A checked line stays checked unless the color becomes null while mandatory. An unchecked
		// line becomes checked whenever a non-null color is set, so setColor(rgb) also enables it.
		if (checked) {
			checked = color != null || !colorMandatory;
		} else {
			checked = color != null;
		}

		refresh(updateText);

		if (fireEvent) {
			fireColorChanged(color);
		}
	}

	public RGB getColor() {
		return color;
	}

	public RGB getEffectiveColor() {
		// Null whenever the line is unchecked, whatever color is stored.
		return checked ? color : null;
	}

	private void fireColorChanged(RGB color) {
		// LinkedHashSet notifies in registration order and holds each listener once.
		for (IColorChangeListener listener : listeners) {
			listener.colorChanged(this, color);
		}
	}

	/**
	 * @return Whether the color is enabled.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked Whether the color is enabled.
	 */
	public void setChecked(boolean checked) {
		// Unlike the checkbox handler, this neither fires listeners nor picks a color when one is
		// mandatory.
		if (checked != this.checked) {
			this.checked = checked;
			refresh(false);
		}
	}

	/**
	 * @return Indicates whether a color is mandatory. If so, the color cannot
	 *         be enabled without a color value.
	 */
	public boolean isColorMandatory() {
		return colorMandatory;
	}

	/**
	 * @param colorMandatory
	 *            Indicates whether a color is mandatory. If so, the color
	 *            cannot be enabled without a color value.
	 */
	public void setColorMandatory(boolean colorMandatory) {
		// Applies only to later changes; the current checked state is not re-evaluated.
		this.colorMandatory = colorMandatory;
	}

	/**
	 * A manager class for "color images".
	 * <p>
	 * This allows do display a colour as an image, for instance on a
	 * <code>Button</code>. It also supports the null color.
	 * </p>
	 */
	class ColorImageHandler {
		private int width;
		private int height;
		private RGB color;
		private Image image;

		/**
		 * @param width
		 *            The width of the image.
		 * @param height
		 *            The height of the image.
		 */
		public ColorImageHandler(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * Creates the image from the current color.
		 */
		private void createImage() {
			RGB fillColor, black;
			boolean transparent;

			// A null color still gets an image: a gray fill whose palette index is marked
			// transparent, inside the black border.
			if (color == null) {
				transparent = true;
				fillColor = new RGB(127, 127, 127);
			} else {
				transparent = false;
				fillColor = color;
			}

			black = new RGB(0, 0, 0);
			PaletteData dataPalette = new PaletteData(new RGB[] { black, fillColor });

			// A depth of 2 bits is enough for the two palette entries: 0 is the border, 1 is the
			// fill.
			ImageData data = new ImageData(width, height, 2, dataPalette);
			data.transparentPixel = transparent ? 1 : -1;

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
						data.setPixel(x, y, 0);
					} else {
						data.setPixel(x, y, 1);
					}
				}
			}

			if (image != null) {
				image.dispose();
			}
			// A null device makes SWT use the current default display.
			image = new Image(null, data);
		}

		/**
		 * Dispose the image, even if it was previously returned.
		 */
		public void dispose() {
			if (image != null) {
				image.dispose();
				image = null;
			}
		}

		/**
		 * @return The image to use. Supports <code>null</code> colors.
		 */
		public Image getImage() {
			if (image == null) {
				createImage();
			}
			return image;
		}

		public RGB getColor() {
			return color;
		}

		public void setColor(RGB color) {
			if (!BookmarkUtils.equals(this.color, color)) {
				// Disposing here invalidates any image already handed out, so callers fetch
				// getImage again.
				dispose();
				this.color = color;
			}
		}
	}

	/**
	 * Listener called when the color changes.
	 */
	public interface IColorChangeListener {
		/**
		 * Indicates that the color changed.
		 *
		 * @param source
		 *            The event source.
		 * @param color
		 *            The new color; may be null.
		 */
		void colorChanged(ColorPickerLine source, RGB color);
	}

	/**
	 * @return The text control.
	 */
	public Text getTextControl() {
		return text;
	}

	/**
	 * @return The title of the color picker dialog.
	 */
	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
}
