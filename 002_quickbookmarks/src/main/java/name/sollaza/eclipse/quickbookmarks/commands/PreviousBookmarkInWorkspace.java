package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get previous bookmark in workspace (and beyond current project as well) before current text file.
 * 
 */
public class PreviousBookmarkInWorkspace extends MarkerSearchCommand {

    public PreviousBookmarkInWorkspace() {
        // Backward search through the project, then the whole workspace.
        super(-1, true, true);
    }

}
