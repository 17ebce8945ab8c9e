package text;

/**
 * The string table under the name the net and image packages use; it hands on to the one table.
 */
public final class StringTable {

    private StringTable() {
    }

    /**
     * Gives the same text as Strings.StringTable.get for the same index.
     */
    public static final String lookup(int index) {
        return Strings.StringTable.get(index);
    }
}
