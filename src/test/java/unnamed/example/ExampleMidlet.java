/*
 * Starts a full-screen list of 25 planet and moon names with three drawn icons, and prints each
 * listener event to standard output. The anonymous ListCanvas reads its rows from the NAMES array,
 * so the item count and every index handed back by the list refer to that array.
 */
package unnamed.example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CellState;
import unnamed.ItemModel;
import unnamed.ListCanvas;
import unnamed.ListListener;

/**
 * Example: a list of planets and moons in full screen, with icons drawn at start.
 */
public class ExampleMidlet extends MIDlet implements ListListener {
    private static final String[] NAMES = {
        "Mercury", "Venus", "Earth", "Moon", "Mars", "Phobos", "Deimos", "Jupiter", "Io", "Europa",
        "Ganymede", "Callisto", "Saturn", "Titan", "Rhea", "Enceladus", "Uranus", "Miranda",
        "Titania", "Oberon", "Neptune", "Triton", "Pluto", "Charon", "Eris"
    };

    private ListCanvas list;

    protected void startApp() {
        // startApp can run again after a pause; the list is built only once.
        if (list != null)
            return;
        list = new ListCanvas("Solar system") {
            public int getItemCount() {
                return NAMES.length;
            }

            public void fillCellState(int index, CellState state) {
                state.text = NAMES[index];
                // Every third row is bold, and rows alternate between two colours by parity.
                state.fontStyle = index % 3 == 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
                state.color = index % 2 == 0 ? 0x000080 : 0x006000;
                // index % 3 picks one of the three icons in the model, so the index never falls
                // outside it.
                state.imageIndex = index % 3;
            }
        };
        list.setItemModel(new ItemModel(new Image[] {
            drawIcon(0xE0A000, true), drawIcon(0x2060E0, false), drawIcon(0xC03030, true)
        }));
        // In full screen this icon sits left of the title bar text.
        list.setIcon(drawIcon(0xFFD000, true));
        list.setColors(0xFFFFFF, 0x3060A0, 0xF0F0F0, 0x000000, 0);
        list.listener = this;
        // Full screen is switched on before the list is made current.
        ListCanvas.setFullScreen(true);
        Display.getDisplay(this).setCurrent(list);
    }

    private static Image drawIcon(int color, boolean round) {
        // Each icon is 12 by 12, either a full circle or a square inset by one pixel.
        Image image = Image.createImage(12, 12);
        Graphics g = image.getGraphics();
        g.setColor(color);
        if (round)
            g.fillArc(0, 0, 12, 12, 0, 360);
        else
            g.fillRect(1, 1, 10, 10);
        return image;
    }

    public void onCursorMoved(ListCanvas source) {
        // selectedIndex indexes NAMES directly, since the list has exactly NAMES.length rows.
        System.out.println("moved to " + NAMES[source.selectedIndex]);
    }

    public void onItemActivated(ListCanvas source) {
        System.out.println("activated " + NAMES[source.selectedIndex]);
    }

    public void onKey(ListCanvas source, int keyCode, int action) {
        System.out.println("key " + keyCode + " action " + action);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
