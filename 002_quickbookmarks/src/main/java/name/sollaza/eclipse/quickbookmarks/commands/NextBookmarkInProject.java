package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get next bookmark in project after current text file.
 * 
 */
public class NextBookmarkInProject extends MarkerSearchCommand {

    public NextBookmarkInProject() {
        // Forward search that continues into the project's other files.
        super(1, true, false);
    }

}
