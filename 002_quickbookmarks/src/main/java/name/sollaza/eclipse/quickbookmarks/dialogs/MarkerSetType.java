package name.sollaza.eclipse.quickbookmarks.dialogs;

public enum MarkerSetType {

	/** A type of MarkerSet that stores the markers of a project*/
	PROJECT(1),
	/** A type of MarkerSet that stores the markers of the workspace*/
	WORKSPACE(2),
	/** A type of MarkerSet that stores the markers of the current session*/
	SESSION(3);

	private int value;

	private MarkerSetType(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Maps a stored int back to its type. Returns null rather than throwing for an unknown value
	 * such as 0.
	 */
	public static MarkerSetType valueOf(int value) {
		for (MarkerSetType v : values()) {
			if (value == v.intValue())
				return v;
		}
		return null;
	}

}
