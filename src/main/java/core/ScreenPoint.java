/*
 * Immutable screen position. The no-argument form sets both coordinates to Integer.MAX_VALUE, and
 * StarLabel.draw skips drawing when it sees that value.
 */
package core;

public final class ScreenPoint {

    public final int top;
    public final int left;

    public ScreenPoint() {
        top = Integer.MAX_VALUE;
        left = Integer.MAX_VALUE;
    }

    public ScreenPoint(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
