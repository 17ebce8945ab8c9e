package Strings;

/**
 * Stand-in for the program's hidden string table, whose holder is missing. The real strings stay
 * hidden: each lookup answers only the number it was asked for, as text, so every parameter,
 * resource and address named through the table is not a real one.
 */
public final class StringTable {

    private StringTable() {
    }

    /**
     * Answers the index as decimal text, so index 7 gives "7"; any int is accepted, negative ones
     * too.
     */
    public static final String get(int index) {
        return String.valueOf(index);
    }
}
