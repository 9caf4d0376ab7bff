/*
 * Resolves a live tag to the name of the package of the element at the cursor, or else of the
 * edited compilation unit, via JavaUtils. It ignores params and returns null when no package is
 * found.
 */
package name.sollaza.eclipse.clippets.java.tags;

import java.util.List;

import name.sollaza.eclipse.clippets.java.utils.JavaUtils;
import name.sollaza.eclipse.clippets.livetags.ILiveTag;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Live-tag for retrieving the names of Java packages.
 * 
 */
public class JavaPackageLiveTag implements ILiveTag {

	@Override
	public String resolveTag(ITextEditor editor, List<String> params) {
		if (editor == null)
			return null;
		
		IPackageFragment methodPackage = JavaUtils.getJavaPackage(editor);
		if (methodPackage == null)
			return null;
		
		return methodPackage.getElementName();
	}
	
}
