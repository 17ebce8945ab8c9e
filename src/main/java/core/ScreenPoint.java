package core;

public final class ScreenPoint {

    public final int top;
    public final int left;

    public ScreenPoint() {
        // Integer.MAX_VALUE in both fields marks a point that is not visible; callers test left
        // against it.
        top = 2147483647;
        left = 2147483647;
    }

    public ScreenPoint(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
