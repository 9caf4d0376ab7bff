package name.sollaza.eclipse.clippets.java.tags;

import java.util.List;

import name.sollaza.eclipse.clippets.java.utils.JavaUtils;
import name.sollaza.eclipse.clippets.livetags.ILiveTag;

import org.eclipse.jdt.core.IType;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Live-tag for retrieving the names of Java types.
 * 
 */
public class JavaTypeLiveTag implements ILiveTag {
	
	/**
	 * {@link #resolveTag(ITextEditor, List)} parameter name for returning the
	 * fully qualified type name.
	 */
	public static final String PARAM_FULL = "full";

	/**
	 * params must be non-null. Only the entry "full" is read.
	 */
	@Override
	public String resolveTag(ITextEditor editor, List<String> params) {
		if (editor == null)
			return null;
		
		// Innermost type enclosing the cursor, so inside a nested class this yields the nested
		// class, not the top-level one.
		IType type = JavaUtils.getJavaType(editor);
		if (type == null)
			return null;
		
		// Read parameters
		boolean qualifyFullName = params.contains(PARAM_FULL);
		
		// Return resolved value
		return qualifyFullName ? type.getFullyQualifiedName() : type.getElementName();
	}

}
