package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get next bookmark in workspace (and beyond current project as well) after current text file.
 * 
 */
public class NextBookmarkInWorkspace extends MarkerSearchCommand {

    public NextBookmarkInWorkspace() {
        // Forward search through the project, then the whole workspace.
        super(1, true, true);
    }

}
