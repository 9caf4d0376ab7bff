/*
 * Stand-in for the live-tag host's API: the host is not in this repository and no registry serves
 * it. Only the member that the live tags of 001_java implement.
 */
package name.sollaza.eclipse.clippets.livetags;

import java.util.List;

import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A tag whose value the host resolves from the editor at the moment it is used.
 */
public interface ILiveTag {

	/**
	 * @param editor The editor to resolve the tag in.
	 * @param params The tag's parameters.
	 * @return The tag's value, or null if it cannot be resolved here.
	 */
	String resolveTag(ITextEditor editor, List<String> params);

}
