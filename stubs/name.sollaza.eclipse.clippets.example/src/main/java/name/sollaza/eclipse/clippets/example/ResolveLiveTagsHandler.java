/*
 * Stand-in for the live-tag host, which is not in this repository: it does the host's part for the
 * Java live tags and no more. It resolves them at the caret of the active editor and shows the values.
 */
package name.sollaza.eclipse.clippets.example;

import java.util.Collections;
import java.util.List;

import name.sollaza.eclipse.clippets.java.tags.JavaMethodLiveTag;
import name.sollaza.eclipse.clippets.java.tags.JavaPackageLiveTag;
import name.sollaza.eclipse.clippets.java.tags.JavaTypeLiveTag;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Shows the values of the Java type, method and package live tags at the caret.
 */
public class ResolveLiveTagsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : null;
		List<String> none = Collections.emptyList();
		String message = "Java type: " + new JavaTypeLiveTag().resolveTag(editor, none)
				+ "\nJava type (full): " + new JavaTypeLiveTag().resolveTag(editor, List.of(JavaTypeLiveTag.PARAM_FULL))
				+ "\nJava method: " + new JavaMethodLiveTag().resolveTag(editor, none)
				+ "\nJava package: " + new JavaPackageLiveTag().resolveTag(editor, none);
		MessageDialog.openInformation(HandlerUtil.getActiveShell(event), "Java live tags", message);
		return null;
	}

}
