package name.sollaza.eclipse.clippets.java.utils;

import name.sollaza.eclipse.clippets.java.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Provides methods for common operations on Java elements.
 *
 */
public class JavaUtils {
	
	/**
	 * Returns the {@link IJavaElement} for the class where the cursor
	 * is currently in.
	 * 
	 * @param editor Current editor.
	 */
	public static IType getJavaType(ITextEditor editor) {
		// The cast holds because getAncestor(TYPE) returns only a type element or null.
		return (IType)getJavaElement(editor, IJavaElement.TYPE);
	}
	
	/**
	 * Returns the {@link IJavaElement} for the method where the cursor
	 * is currently in.
	 * 
	 * @param editor Current editor.
	 */
	public static IMethod getJavaMethod(ITextEditor editor) {
		return (IMethod)getJavaElement(editor, IJavaElement.METHOD);
	}
	
	/**
	 * Returns the {@link IPackageFragment} for the element where the cursor is
	 * currently on. If it could not be found, then attempt to find out the
	 * package by looking at the {@link ICompilationUnit} associated with the
	 * edited file.
	 * 
	 * @param editor Current editor.
	 */
	public static IPackageFragment getJavaPackage(ITextEditor editor) {
		IPackageFragment packageFragment = (IPackageFragment)getJavaElement(editor, IJavaElement.PACKAGE_FRAGMENT);
		
		if (packageFragment == null) {
			ICompilationUnit compilationUnit = getJavaCompilationUnit(editor);
			if (compilationUnit != null) {
				// Reached when the cursor is outside any source element. The package is then taken
				// from the whole compilation unit.
				packageFragment = (IPackageFragment)compilationUnit.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
			}
		}
		
		return packageFragment;
	}
	
	/**
	 * Returns the {@link ICompilationUnit} associated with the editor element
	 * of a given {@link ITextEditor}. Can be <code>null</code> if the received
	 * editor does not work with Java files.
	 * 
	 * @param editor Current editor.
	 */
	public static ICompilationUnit getJavaCompilationUnit(ITextEditor editor) {
		// The editor must be non-null.
		IEditorInput input = editor.getEditorInput();
		IJavaElement javaElement = JavaUI.getEditorInputJavaElement(input);
		// instanceof also rejects a null result, so non-Java inputs and inputs that aren't
		// compilation units yield null.
		if (javaElement instanceof ICompilationUnit) {
			return (ICompilationUnit) javaElement;
		}
		return null;
	}
	
	/**
	 * Utility method to help resolve Java elements from the
	 * currently selected text editor.
	 * 
	 * @param editor Current editor.
	 * @param type Java element type to find.
	 */
	public static IJavaElement getJavaElement(ITextEditor editor, int type) {
		ICompilationUnit compilationUnit = getJavaCompilationUnit(editor);
		if (compilationUnit == null)
			return null;
		
		// Assumes the selection provider yields a text selection. The offset is the caret or the
		// start of the selection.
		ITextSelection selection = (ITextSelection)editor.getSelectionProvider().getSelection();
		IJavaElement javaElement;
		try {
			// Smallest element containing the offset, or null outside every source element.
			javaElement = compilationUnit.getElementAt(selection.getOffset());
		} catch (JavaModelException e) {
			// Logged and treated as not found, so tags resolve to null instead of throwing. This
			// needs the plug-in to be started.
			Activator.getDefault().log(IStatus.ERROR, e);
			return null;
		}
		
		if (javaElement == null)
			return null;
		
		// getAncestor includes the element itself, so a cursor on a method declaration returns
		// that method.
		return javaElement.getAncestor(type);
	}
	
}
