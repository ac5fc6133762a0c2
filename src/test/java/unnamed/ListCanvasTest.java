/*
 * Drives a ListCanvas subclass inside a headless emulator and checks its behaviour by reading
 * pixels from offscreen images, watching the text logged by its callbacks, and reading its index
 * fields. TestList both is the list and listens to itself, so fills, mode changes and listener
 * events all land in one log. takeLog empties that log, so each assertion sees only what happened
 * since the last call. Full-screen mode and the buffer image are static and shared, so each test
 * resets full screen to off first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

import unnamed.example.ExampleMidlet;

public class ListCanvasTest {
    /**
     * Pure, distinct colours let a single pixel read tell background, frame and row text apart.
     */
    static final int BACK = 0x00FF00, FRAME = 0xFF0000, TEXT = 0x0000FF, WIDTH = 80;
    /**
     * Set once in device(); the tests use it as the height of one row in pixel coordinates.
     */
    static int rowHeight;

    /** A list of "item N" rows that records what the list asks of it and tells its listener. */
    static class TestList extends ListCanvas implements ListListener {
        /**
         * count is what getItemCount reports and can change mid-test; imageIndex is handed to
         * every row; selects and resumes count the onSelect and onResume calls.
         */
        int count, imageIndex = -1, selects, resumes;
        boolean doubleBuffered = true;
        final StringBuffer log = new StringBuffer();

        TestList(int count, int rows) {
            super("Test");
            this.count = count;
            listener = this;
            // The third and fourth colours become BACK and FRAME, which later pixel checks look
            // for.
            setColors(0, 0x808080, BACK, FRAME, 0);
            // The height fits exactly the given number of default-height rows, e.g. rows 5 gives 5
            // * getDefaultItemHeight().
            setCustomSize(WIDTH, rows * getDefaultItemHeight());
        }

        public int getItemCount() { return count; }
        public void fillCellState(int index, CellState state) {
            log.append("fill " + index + ";");
            state.text = "item " + index;
            state.color = TEXT;
            state.imageIndex = imageIndex;
        }
        public boolean isDoubleBuffered() { return doubleBuffered; }
        public void setFullScreenMode(boolean mode) {
            log.append("full " + mode + ";");
            super.setFullScreenMode(mode);
        }
        public void onSelect() { selects++; }
        public void onResume() { resumes++; }
        public void onCursorMoved(ListCanvas list) { log.append("moved;"); }
        /**
         * Records how many onSelect calls came before the activation, so the order of the two can
         * be checked.
         */
        public void onItemActivated(ListCanvas list) { log.append("activated " + selects + ";"); }
        public void onKey(ListCanvas list, int keyCode, int action) { log.append("key " + keyCode + " " + action + ";"); }

        /**
         * Returns the first visible index by scanning from 0, or count when no row is visible.
         */
        int top() {
            int i = 0;
            while (i < count && !isItemVisible(i)) i++;
            return i;
        }
        String takeLog() {
            String s = log.toString();
            log.setLength(0);
            return s;
        }
        /**
         * Paints into a fresh image sized to the list area, so pixels can be read back.
         */
        Image draw() {
            Image image = Image.createImage(getAreaWidth(), getAreaHeight());
            paint(image.getGraphics());
            return image;
        }
    }

    @BeforeClass
    public static void device() {
        // Starting the emulator with the example MIDlet makes Display, Font and Image usable for
        // all tests.
        Headless.main(new String[] {ExampleMidlet.class.getName()});
        rowHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
    }

    @Before
    public void plainScreen() {
        // Full screen is static, and one test leaves it on, so each test starts in normal mode.
        ListCanvas.setFullScreen(false);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // getRGB yields ARGB; the mask drops alpha so results compare against 0xRRGGBB constants.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Counts pixels of the given colour over columns x to x+w-1 and rows y to y+h-1.
     */
    static int countPixels(Image image, int x, int y, int w, int h, int color) {
        int n = 0;
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if (pixel(image, i, j) == color) n++;
        return n;
    }

    /**
     * An 8 by 8 square of one colour, so its pixels are easy to find.
     */
    static Image icon(int color) {
        Image icon = Image.createImage(8, 8);
        Graphics g = icon.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 8, 8);
        return icon;
    }

    @Test
    public void exampleStartsWithItsListInFullScreen() throws InterruptedException {
        // The phone shows the MIDlet's screen on its own thread.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // startApp runs on the emulator's own thread, so this waits up to 100 × 50 ms, that is 5
        // s, for a screen to appear.
        for (int i = 0; i < 100 && display.getCurrent() == null; i++)
            Thread.sleep(50);
        Displayable shown = display.getCurrent();
        assertEquals("Solar system", shown.getTitle());
        // Full-screen mode shows up as the screen using the device's full display height.
        assertEquals(shown.getHeight(), DeviceFactory.getDevice().getDeviceDisplay().getFullHeight());
    }

    @Test
    public void showsRowsFromTopWithFrameScrollBarTitleAndBackImage() {
        TestList list = new TestList(30, 5);
        // Showing from row 10 also moves the selection there, so rows 10 to 14 are filled in
        // order.
        list.setTopIndex(10);
        list.takeLog();
        Image image = list.draw();
        assertEquals("fill 10;fill 11;fill 12;fill 13;fill 14;", list.takeLog());
        assertEquals(BACK, pixel(image, WIDTH - 8, rowHeight / 2));
        assertTrue(countPixels(image, 2, 0, 30, rowHeight, TEXT) > 0);
        // The FRAME colour on the left edge of the first row but not the second marks only the
        // selected row.
        assertTrue(countPixels(image, 0, 1, 1, rowHeight - 2, FRAME) > 0);
        assertEquals(0, countPixels(image, 0, rowHeight + 1, 1, rowHeight - 2, FRAME));
        // Bar colour 0x00DF00; the thumb, 5 of 30 rows tall, is framed in 0x001F00 at 10 of 25 hidden rows.
        int height = 5 * rowHeight, thumb = height * 5 / 30, thumbTop = 10 * (height - thumb) / 25;
        int bar = WIDTH - ListCanvas.scrollBarWidth;
        assertEquals(0x00DF00, pixel(image, bar + 1, height - 1));
        assertEquals(thumb, countPixels(image, bar, 0, 1, height, 0x001F00));
        assertEquals(0x001F00, pixel(image, bar, thumbTop));
        assertEquals("Test", list.getTitle());
        assertNotNull(ListCanvas.getBackImage());
    }

    @Test
    public void withoutDoubleBufferingDrawsThroughSharedImage() {
        TestList list = new TestList(3, 5);
        list.doubleBuffered = false;
        // The buffer image is static; clearing it shows that drawing without double buffering
        // creates one.
        ListCanvas.bufferImage = null;
        Image image = list.draw();
        assertNotNull(ListCanvas.bufferImage);
        // The fifth row lies below the three items and is expected in plain background.
        assertEquals(BACK, pixel(image, WIDTH / 2, 4 * rowHeight));
        assertTrue(countPixels(image, 2, 0, 30, rowHeight, TEXT) > 0);
    }

    @Test
    public void keysMoveSelectionPageAndJumpWithTheViewFollowing() {
        TestList list = new TestList(30, 5);
        int down = list.getKeyCode(Canvas.DOWN), up = list.getKeyCode(Canvas.UP);
        // Press then repeat of DOWN move the selection to 1 and then to 2; the release reaches
        // only the listener.
        list.keyPressed(down);
        assertEquals("moved;key " + down + " 1;", list.takeLog());
        list.keyRepeated(down);
        list.keyReleased(down);
        assertEquals("moved;key " + down + " 2;key " + down + " 3;", list.takeLog());
        assertEquals(2, list.selectedIndex);
        // NUM9 pages down by the 5 visible rows to 7, and the view scrolls just enough to show it
        // at the bottom: top 7-5+1 = 3.
        list.keyPressed(Canvas.KEY_NUM9);
        assertEquals(7, list.selectedIndex);
        assertEquals(3, list.top());
        // NUM3 pages back up to 2, and the view moves up to put it at the top.
        list.keyPressed(Canvas.KEY_NUM3);
        assertEquals(2, list.selectedIndex);
        assertEquals(2, list.top());
        // NUM7 jumps to the last item, 29, and the view shows the last full page from 30-5 = 25.
        list.keyPressed(Canvas.KEY_NUM7);
        assertEquals(29, list.selectedIndex);
        assertEquals(25, list.top());
        list.keyPressed(up);
        assertEquals(28, list.selectedIndex);
        assertEquals(25, list.top());
        list.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, list.selectedIndex);
        assertEquals(0, list.top());
        list.takeLog();
        // At index 0, UP does not move, so only the key event and no "moved" is logged.
        list.keyPressed(up);
        assertEquals("key " + up + " 1;", list.takeLog());
    }

    @Test
    public void fireActivatesAfterOnSelect() {
        TestList list = new TestList(30, 5);
        list.keyPressed(list.getKeyCode(Canvas.FIRE));
        assertEquals(1, list.selects);
        assertTrue(list.takeLog().startsWith("activated 1;"));
    }

    @Test
    public void tapSelectsRowAndSecondTapActivatesOnlyWithinTimeAndDistance() throws InterruptedException {
        TestList list = new TestList(30, 5);
        list.setTopIndex(4);
        // Starting at row 4, a tap in the third row, y from 2*rowHeight, selects item 4+2 = 6.
        list.pointerPressed(11, 2 * rowHeight + 1);
        assertEquals(6, list.selectedIndex);
        // A second tap on the same row soon after, 9 px away, calls onSelect and activates.
        list.pointerPressed(20, 2 * rowHeight + 1);
        assertEquals(1, list.selects);
        // The next taps, 10 px from the one before, and one after a 520 ms pause, are expected to
        // activate nothing more.
        list.pointerPressed(30, 2 * rowHeight + 1);
        list.pointerPressed(30, 2 * rowHeight + 11);
        assertEquals(1, list.selects);
        Thread.sleep(520);
        list.pointerPressed(30, 2 * rowHeight + 11);
        assertEquals(1, list.selects);
    }

    @Test
    public void dragOnThumbScrollsInProportionAndClamps() {
        TestList list = new TestList(30, 5);
        int height = 5 * rowHeight, x = WIDTH - 1;
        // Drawing first lays out the scroll bar that the press at the right edge hits.
        list.draw();
        list.pointerPressed(x, 1);
        list.pointerDragged(x, 1 + height / 3);
        // Dragging a third of the height moves the top by a third of the 30 rows, e.g. 30*20/60 =
        // 10 for a height of 60, while the selection stays at 0.
        assertEquals(30 * (height / 3) / height, list.top());
        assertEquals(0, list.selectedIndex);
        // Dragging past either end clamps the top to 25, the last full page, or to 0.
        list.pointerDragged(x, 1 + height);
        assertEquals(25, list.top());
        list.pointerDragged(x, -height);
        assertEquals(0, list.top());
        // A press outside the bar ends the drag.
        list.pointerPressed(12, 1);
        list.pointerDragged(12, 1 + height);
        assertEquals(0, list.top());
    }

    @Test
    public void fullScreenChangesShownListAtOnceOthersWhenShownAndDrawsTitleBar() {
        TestList other = new TestList(30, 5), shown = new TestList(30, 5);
        // Both lists are shown in turn; only the later one counts as the shown list.
        other.showNotify();
        shown.showNotify();
        other.takeLog();
        shown.takeLog();
        shown.setIcon(icon(FRAME));
        shown.setHeaderText("Full");
        shown.setColors(TEXT, 0x808080, BACK, FRAME, 0);
        // Turning full screen on changes the shown list at once; the other list only gets
        // setFullScreenMode when shown again.
        ListCanvas.setFullScreen(true);
        assertEquals("full true;", shown.takeLog());
        assertEquals("", other.takeLog());
        shown.setCustomSize(WIDTH, 5 * rowHeight);
        Image image = shown.draw();
        // The title bar is whatever area height the content does not use.
        int titleHeight = shown.getAreaHeight() - shown.getContentHeight();
        assertTrue(titleHeight > 8);
        // The second colour fills the title bar, the icon sits at its left, and the first colour,
        // here TEXT, draws the header text right of the icon.
        assertEquals(0x808080, pixel(image, WIDTH - 1, 0));
        assertEquals(FRAME, pixel(image, 5, titleHeight / 2));
        assertTrue(countPixels(image, 11, 0, WIDTH - 11, titleHeight - 1, TEXT) > 0);
        other.showNotify();
        assertTrue(other.takeLog().startsWith("full true;"));
        // In full screen the header text is kept aside, and the canvas title shows it only once
        // full screen is off.
        other.setHeaderText("Other");
        assertEquals("Test", other.getTitle());
        ListCanvas.setFullScreen(false);
        assertEquals("Other", other.getTitle());
    }

    @Test
    public void fontSizeIconsAndNavModeChangeTheLook() {
        TestList list = new TestList(30, 5);
        list.setFontSize(Font.SIZE_LARGE);
        assertEquals(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight(),
                list.getDefaultItemHeight());
        list.setFontSize(Font.SIZE_MEDIUM);
        // The second icon is 2 * rowHeight tall, so the tallest icon sets the row height, with one
        // more pixel.
        list.setItemModel(new ItemModel(new Image[] {icon(FRAME), Image.createImage(8, 2 * rowHeight)}));
        assertEquals(2 * rowHeight + 1, list.itemHeight(0));
        list.imageIndex = 0;
        Image image = list.draw();
        assertEquals(FRAME, pixel(image, 4, 3));
        // An icon 8 px wide pushes the text right, so no text falls in x 2 to 12.
        assertEquals(0, countPixels(image, 2, 0, 11, rowHeight, TEXT));
        assertTrue(countPixels(image, 13, 0, 4, rowHeight, TEXT) > 0);
        // Nav mode 3 is expected to draw no selection frame on the left edge.
        list.setNavMode(3);
        assertEquals(0, countPixels(list.draw(), 0, 0, 1, list.getAreaHeight(), FRAME));
    }

    @Test
    public void selectedAndTopIndexFromCodeKeepSelectionInView() {
        TestList list = new TestList(30, 5);
        assertEquals(5, list.getVisibleCount());
        // Selecting 20 scrolls so it is the bottom row: top 20-5+1 = 16.
        list.setSelectedIndex(20);
        assertEquals(16, list.top());
        assertEquals("moved;", list.takeLog());
        // Moving the top to 10 pulls the selection into view at 10, so rows 10 to 14 are shown.
        list.setTopIndex(10);
        assertEquals(10, list.selectedIndex);
        assertTrue(list.isItemVisible(14));
        assertFalse(list.isItemVisible(15));
        assertFalse(list.isItemVisible(9));
    }

    @Test
    public void shortListFitsAndEndOfListKeepsLastPageFull() {
        TestList list = new TestList(3, 5);
        assertEquals(3, list.getVisibleCount());
        // Three rows fit on five, so the top stays at 0 while the selection goes to 2.
        list.setTopIndex(2);
        assertEquals(0, list.top());
        assertEquals(2, list.selectedIndex);
        list = new TestList(30, 5);
        // Asking for top 28 keeps the last page full, top 30-5 = 25, and selects 28.
        list.setTopIndex(28);
        assertEquals(25, list.top());
        assertEquals(28, list.selectedIndex);
        // A row shown only in part is not counted.
        list.setCustomSize(WIDTH, 5 * rowHeight + rowHeight / 2);
        list.setTopIndex(0);
        assertEquals(5, list.getVisibleCount());
    }

    @Test
    public void suspendStopsPaintingAndResumeCallsOnResume() {
        TestList list = new TestList(30, 5);
        // While suspended, painting asks for no rows, so nothing is logged.
        list.suspend();
        list.draw();
        assertEquals("", list.takeLog());
        list.resume();
        assertEquals(1, list.resumes);
        assertEquals(BACK, pixel(list.draw(), WIDTH - 8, rowHeight / 2));
    }

    @Test
    public void customSizeLaysOutAndDrawsUntilShown() {
        TestList list = new TestList(30, 3);
        assertEquals(3, list.getVisibleCount());
        Image image = Image.createImage(WIDTH, 3 * rowHeight);
        // Before the canvas is shown, the custom size sets the layout: three rows, and the bar
        // reaching the bottom-right pixel.
        list.drawFrame(image.getGraphics());
        assertEquals(0x00DF00, pixel(image, WIDTH - 1, 3 * rowHeight - 1));
        // Once shown, the real canvas size replaces the custom one and more rows fit.
        list.showNotify();
        assertEquals(list.getWidth(), list.getAreaWidth());
        assertTrue(list.getVisibleCount() > 3);
    }

    @Test
    public void emptyListIconOutsideModelAndKeyWithoutGameActionAreHarmless() {
        // With no items, keys, taps and drawing must not fail and draw only background.
        TestList list = new TestList(0, 5);
        assertEquals(0, list.getVisibleCount());
        list.keyPressed(Canvas.KEY_NUM7);
        list.keyPressed(list.getKeyCode(Canvas.DOWN));
        list.pointerPressed(14, 1);
        assertEquals(BACK, pixel(list.draw(), WIDTH - 8, 1));
        list.count = 3;
        list.setSelectedIndex(1);
        list.setItemModel(new ItemModel(new Image[] {icon(FRAME)}));
        // Index 1 is outside a one-icon model, so no icon is drawn and the text starts at the
        // left.
        list.imageIndex = 1;
        Image image = list.draw();
        assertEquals(0, countPixels(image, 1, 0, 10, rowHeight, FRAME));
        assertTrue(countPixels(image, 2, 0, 4, rowHeight, TEXT) > 0);
        list.takeLog();
        // Key code 0 maps to no game action: the selection stays at 1 and only the listener hears
        // it.
        list.keyPressed(0);
        assertEquals(1, list.selectedIndex);
        assertEquals("key 0 1;", list.takeLog());
    }
}
