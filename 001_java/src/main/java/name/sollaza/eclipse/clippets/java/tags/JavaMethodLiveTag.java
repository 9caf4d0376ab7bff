/*
 * Resolves a live tag to the simple name of the method enclosing the editor's cursor, found
 * through JavaUtils. It ignores params and yields null when there is no editor or no such method.
 */
package name.sollaza.eclipse.clippets.java.tags;

import java.util.List;

import name.sollaza.eclipse.clippets.java.utils.JavaUtils;
import name.sollaza.eclipse.clippets.livetags.ILiveTag;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Live-tag for retrieving the names of Java methods.
 * 
 */
public class JavaMethodLiveTag implements ILiveTag {

	@Override
	public String resolveTag(ITextEditor editor, List<String> params) {
		if (editor == null)
			return null;
		
		IMethod method = JavaUtils.getJavaMethod(editor);
		if (method == null)
			return null;
		
		return method.getElementName();
	}
	
}
