/*
 * Checks that the Java type, method and package live tags resolve from the caret of a text editor
 * opened on a compilation unit, and that they give null elsewhere. setUp builds a project with the
 * Java nature. Its src folder is the only source root and holds the folders of package p.q.
 * tearDown closes every editor without saving and deletes the project, so each test starts from an
 * empty workspace. Each test opens a file with open, moves the caret with caret, then calls
 * resolveTag with NONE for the plain form or with PARAM_FULL for the qualified name.
 */
package name.sollaza.eclipse.clippets.java.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

import name.sollaza.eclipse.clippets.java.tags.JavaMethodLiveTag;
import name.sollaza.eclipse.clippets.java.tags.JavaPackageLiveTag;
import name.sollaza.eclipse.clippets.java.tags.JavaTypeLiveTag;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Java live tags resolved, as the host does, in a Java editor on a compilation unit.
 */
public class JavaLiveTagsTest {

	/**
	 * Each marker word passed to caret (inRun, inOuter, inInner, \npublic) occurs once, so indexOf
	 * lands in a method body, directly in Outer, inside the nested class, or on the blank line.
	 */
	private static final String SOURCE = "package p.q;\n\n"
			+ "public class Outer {\n"
			+ "\tvoid run() {\n\t\tint inRun = 1;\n\t}\n"
			+ "\tint inOuter;\n"
			+ "\tclass Inner {\n\t\tint inInner;\n\t}\n"
			+ "}\n";

	private static final List<String> NONE = Collections.emptyList();

	private IProject project;
	private IWorkbenchPage page;

	@Before
	public void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("tags");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		src.getFolder("p").create(true, true, null);
		src.getFolder("p/q").create(true, true, null);
		// Makes src the only source root, so src/p/q/Outer.java lies in package p.q.
		JavaCore.create(project).setRawClasspath(
				new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) }, null);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@After
	public void tearDown() throws Exception {
		page.closeAllEditors(false);
		project.delete(true, null);
	}

	private ITextEditor open(String path, String text) throws Exception {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(text.getBytes()), IResource.FORCE, null);
		return (ITextEditor) IDE.openEditor(page, file);
	}

	private static void caret(ITextEditor editor, String before) {
		// The offset comes from SOURCE, not from the editor, so it only fits files whose text is
		// SOURCE; the zero-length selection puts the caret at the start of the word.
		editor.selectAndReveal(SOURCE.indexOf(before), 0);
	}

	@Test
	public void tagsResolveAtTheCaret() throws Exception {
		ITextEditor editor = open("src/p/q/Outer.java", SOURCE);

		caret(editor, "inRun");
		assertEquals("Outer", new JavaTypeLiveTag().resolveTag(editor, NONE));
		assertEquals("p.q.Outer", new JavaTypeLiveTag().resolveTag(editor, List.of(JavaTypeLiveTag.PARAM_FULL)));
		assertEquals("run", new JavaMethodLiveTag().resolveTag(editor, NONE));
		assertEquals("p.q", new JavaPackageLiveTag().resolveTag(editor, NONE));

		caret(editor, "inInner");
		assertEquals("Inner", new JavaTypeLiveTag().resolveTag(editor, NONE));
		// The full name of a nested type joins its outer type with $, as a binary name does.
		assertEquals("p.q.Outer$Inner", new JavaTypeLiveTag().resolveTag(editor, List.of(JavaTypeLiveTag.PARAM_FULL)));
		assertNull(new JavaMethodLiveTag().resolveTag(editor, NONE));

		caret(editor, "inOuter");
		assertEquals("Outer", new JavaTypeLiveTag().resolveTag(editor, NONE));
		assertNull(new JavaMethodLiveTag().resolveTag(editor, NONE));

		// the blank line after the package declaration lies outside every element
		caret(editor, "\npublic");
		// The text \npublic is found at offset 13, the second newline, which lies on the empty
		// line between the package declaration and the class; the package tag still resolves
		// there.
		assertNull(new JavaTypeLiveTag().resolveTag(editor, NONE));
		assertEquals("p.q", new JavaPackageLiveTag().resolveTag(editor, NONE));
	}

	@Test
	public void tagsAreNullOutsideACompilationUnit() throws Exception {
		// notes.txt lies at the project root, outside src, and is no Java file, so the editor has
		// no compilation unit; its text is SOURCE, so the offsets from caret still fit.
		ITextEditor editor = open("notes.txt", SOURCE);
		caret(editor, "inRun");
		assertNull(new JavaTypeLiveTag().resolveTag(editor, NONE));
		assertNull(new JavaMethodLiveTag().resolveTag(editor, NONE));
		assertNull(new JavaPackageLiveTag().resolveTag(editor, NONE));
		assertNull(new JavaTypeLiveTag().resolveTag(null, NONE));
	}

}
