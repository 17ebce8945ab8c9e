/*
 * On a click, asks the applet context to open a page in a window named by a table string. The page
 * URL joins table strings with several applet parameters, a boolean parameter that defaults to
 * false, and the escaped document base address. StringBuffer appends a missing parameter as the
 * text null.
 */
package core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ShowDocumentListener extends MouseAdapter {
    private RevolverEngine engine;

    ShowDocumentListener(RevolverEngine engine) {
        this.engine = engine;
    }

    public final void mouseClicked(MouseEvent mouseevent) {
        engine.getAppletContext().showDocument(PixelBuffer.toUrl((new StringBuffer(Strings.StringTable.get(581))).append(engine.getParameter(Strings.StringTable.get(628))).append(Strings.StringTable.get(630)).append(engine.getBooleanParameter(Strings.StringTable.get(640), false)).append(Strings.StringTable.get(648)).append(engine.getParameter(Strings.StringTable.get(303))).append(Strings.StringTable.get(656)).append(engine.getParameter(Strings.StringTable.get(271))).append(Strings.StringTable.get(660)).append(PixelBuffer.escape(engine.getDocumentBase().toExternalForm())).toString()), Strings.StringTable.get(666));
    }
}
