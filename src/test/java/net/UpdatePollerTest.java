package net;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public final class UpdatePollerTest {

    @Test
    public void splitTabsKeepsEmptyFields() {
        assertArrayEquals(new String[] {"a", "", "b"}, UpdatePoller.splitTabs("a\t\tb"));
        assertArrayEquals(new String[] {"x", ""}, UpdatePoller.splitTabs("x\t"));
        assertArrayEquals(new String[] {""}, UpdatePoller.splitTabs(""));
    }
}
