package unnamed;

import javax.microedition.lcdui.Font;

/**
 * What fillCellState fills for one row before the row is drawn.
 */
public class CellState {
    public String text;
    /**
     * One of Font.STYLE_*
     */
    public int fontStyle;
    /**
     * Text colour, 0xRRGGBB
     */
    public int color;
    /**
     * Index of the icon in the ItemModel, -1 for none
     */
    public int imageIndex;

    public CellState() {
        // Starts from the same defaults as reset, so a new state and a reused one draw alike.
        reset();
    }

    /**
     * Back to no text, plain font, black, no icon.
     */
    public void reset() {
        text = null;
        fontStyle = Font.STYLE_PLAIN;
        color = 0x000000;
        imageIndex = -1;
    }
}
