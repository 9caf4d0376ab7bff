package name.sollaza.eclipse.quickbookmarks.commands;

/**
 * The command handler to get previous bookmark in current file.
 * 
 */
public class PreviousBookmarkInFile extends MarkerSearchCommand {

    public PreviousBookmarkInFile() {
        // Backward search within the current file only, with no fallback.
        super(-1, false, false);
    }

}
