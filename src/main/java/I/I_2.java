package I;

import Strings.StringTable;

/**
 * The string table under the name Scene, PixelBuffer and LinkClickHandler use; it hands on to the
 * one table.
 */
public final class I_2 {

    private I_2() {
    }

    /**
     * Hands the index to StringTable.get unchanged and adds nothing of its own.
     */
    public static final String I(int index) {
        return StringTable.get(index);
    }
}
