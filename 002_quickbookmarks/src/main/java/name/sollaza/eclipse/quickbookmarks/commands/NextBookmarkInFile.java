package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get next bookmark in current file.
 * 
 */
public class NextBookmarkInFile extends MarkerSearchCommand {

    public NextBookmarkInFile() {
        // Forward search within the current file only, with no project or workspace fallback.
        super(1, false, false);
    }

}
