package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get previous bookmark in project before current text file.
 * 
 */
public class PreviousBookmarkInProject extends MarkerSearchCommand {

    public PreviousBookmarkInProject() {
        // Backward search that continues into the project's other files.
        super(-1, true, false);
    }

}
