/*
 * Draws a scrollable list on a MIDP Canvas, with a title bar it paints itself in full-screen mode,
 * a scroll bar, and a dotted frame around the selected row. Subclasses give the item count and
 * fill a shared CellState for each index. paint calls drawFrame, which draws the title, then the
 * rows, then the scroll bar, each placed below the title height. Key and pointer input change
 * selectedIndex and topIndex by saving the old pair, clamping, then calling fireIfChanged, which
 * repaints and tells the listener only when either index moved. Full-screen mode, the back image,
 * the paint buffer and pointer state are static, so all lists share them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ListCanvas extends Canvas {
   private static Image backImage;
   private Font plainFont;
   private Font boldFont;
   private Font italicFont;
   /**
    * Width in pixels of the scroll bar at the right edge; pointerPressed treats the rightmost
    * three widths as the scroll bar.
    */
   public final static int scrollBarWidth;
   private static Font titleFont;
   public ListListener listener;
   public String title;
   public boolean suspended = false;
   public ItemModel itemModel = null;
   public int selectedIndex = 0;
   /**
    * Shared by every list: drawCell fills it through fillCellState just before drawing each cell,
    * and drawItems resets it once per pass, so its contents hold only for the cell being drawn.
    */
   public final static CellState cellState  = new CellState();
   /**
    * Pair saved by saveState and compared by fireIfChanged to decide whether a move needs a
    * repaint and a listener call.
    */
   private int savedSelectedIndex = 0;
   private int savedTopIndex = 0;
   /**
    * Set by showNotify so that setFullScreen can switch the list now on screen at once.
    */
   private static ListCanvas activeScreen = null;
   static {
       titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
       int size = titleFont.getHeight() / 4;
       // A quarter of the title font height, at least 4: a 22-pixel font gives 5, a 12-pixel font
       // gives 3, which is raised to 4.
       scrollBarWidth = size > 4 ? size : 4;
   }

   private static boolean fullScreen = false;

   /**
    * Does nothing when the mode is unchanged. On leaving full screen the system title is set
    * again, because titleHeight then returns 0 and drawTitle paints nothing.
    */
   public static void setFullScreen(boolean value) {
       if(fullScreen == value)
           return;
       fullScreen = value;
       if(activeScreen != null) {
           activeScreen.setFullScreenMode(fullScreen);
           if(!fullScreen)
               activeScreen.setTitle(activeScreen.title);
       }
   }


   private Image icon;
   /**
    * Индекс элемента, который будет первым отображаться на экране
    */
   private int topIndex = 0;
   /**
    * Размер шрифта.
    * По умолчанию 0 ({@link Font#SIZE_MEDIUM})
    */
   public int fontSize = Font.SIZE_MEDIUM;
   private int backColor = 0xFFFFFF;
   private int selectionColor = 0x808080;
   public int spacing = 0;
   private int titleBgColor = 0xC0C0C0;
   private int titleTextColor = 0x000000;
   private final static long DOUBLE_TAP_INTERVAL = 500;
    /**
     * Режим навигации (3 - без выделения элемента)
     */
    public int navMode = 2;

    /**
     * Pointer state is static, so it carries over between lists. scrollBarThumbTop and
     * scrollBarThumbBottom come from the last drawScrollBar with a visible bar, and
     * scrollBarDragStartTop of -1 means no thumb drag is in progress.
     */
    private static long lastClickTime = 0;
    private static int lastPointerY = -1;
    private static int lastPointerX = -1;
    private static int scrollBarDragStartTop = -1;
    private static int scrollBarThumbTop = -1;
    private static int scrollBarThumbBottom = -1;

    /**
     * -1 means use the Canvas size; setCustomSize overrides these, and showNotify resets them.
     */
    private int customWidth = -1;
    private int customHeight = -1;

   public ListCanvas(String title) {
    setHeaderText(title);
    fontSize = Font.SIZE_MEDIUM;
    loadFonts();
    navMode = 2;
   }

   public abstract int getItemCount();
   public abstract void fillCellState(int index, CellState state);

    /**
     * The three basic styles return the fonts cached by loadFonts; any other style value, such as
     * bold combined with italic, builds a new font on each call.
     */
    public final Font getFont(int style) {
        switch (style) {
            case Font.STYLE_PLAIN:
                return plainFont;
            case Font.STYLE_BOLD:
                return boldFont;
            case Font.STYLE_ITALIC:
                return italicFont;
            default:
                return Font.getFont(Font.FACE_SYSTEM, style, fontSize);
        }
    }

    /**
     * The rows start below the title, so this is the height they can use; outside full screen
     * titleHeight is 0 and this equals the area height.
     */
    public final int getContentHeight(){
        return getAreaHeight() - titleHeight();
    }

    /**
     * Row heights follow the plain font, so after the fonts are reloaded clampTop runs again to
     * keep the selection in view.
     */
    public final void setFontSize(int value) {
        if (fontSize == value)
            return;
        fontSize = value;
        loadFonts();
        clampTop();
        requestRedraw();
    }

    public final void setIcon(Image value) {
        if (icon == value)
            return;
        icon = value;
        requestRedraw();
    }

    /**
     * Установка цветов заголовка, фона списка и рамки выделения
     * @param foreColor цвет текста заголовка
     * @param bgColor цвет фона заголовка
     * @param backColor цвет фона списка
     * @param selectionColor цвет рамки выделения
     * @param spacing отступ
     */
    public void setColors(int foreColor, int bgColor, int backColor, int selectionColor, int spacing) {
        titleBgColor = bgColor;
        titleTextColor = foreColor;
        this.backColor = backColor;
        this.selectionColor = selectionColor;
        this.spacing = spacing;
        repaint();
    }
    private void loadFonts() {
        // cache some font
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize);
        italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, fontSize);
    }

    /**
     * Получение количества видимых элементов
     * @return количество видимых элементов, или 0, если в списке нет элементов
     */
    public final int getVisibleCount() {
        final int count = getItemCount();
        //количество видимых
        int showRow = 0;
        int y = 0;
        final int contentHeight = getContentHeight();
        int top = topIndex;
        if (count == 0)
            return 0;
        if (top < 0)
            top = 0;
        if (top >= count)
            top = count - 1;
        {
            for (int k = top; k < count - 1; k++) {
                y += itemHeight(k);
                if (y > contentHeight) {
                    return showRow;
                }
               showRow++;
            }
        }
        // Все элементы от верхнего помещаются - считаем, сколько помещается с конца списка
        int lastRows = 0;
        {
            // Fills from the bottom: with 2 items of 20 and height 50, y2 goes to 30 and then 10,
            // so both rows fit and the result is 2.
            for (int y2 = contentHeight, k = count - 1; k >= 0; k--) {
                y2 -= itemHeight(k);
                if (y2 < 0)
                    break;
                lastRows++;
            }
        }
        return lastRows;

    }

    public final void setNavMode(int value) {
        if (navMode == value)
            return;
        navMode = value;
        requestRedraw();
    }

    /**
     * Registers this list as the active one, applies the shared full-screen mode and drops any
     * custom size.
     */
    public void showNotify() {
        activeScreen = this;
        setFullScreenMode(fullScreen);
        if(!fullScreen)
            setTitle(title);
        customWidth = -1;
        customHeight = -1;
    }

    /**
     * The same height for every index: the plain font height, or the image height plus 1 when an
     * item model is set and its image is taller.
     */
    public int itemHeight(int i) {
        final int h = getDefaultItemHeight();
        final int iconRowHeight = itemModel != null ? itemModel.imageHeight + 1 : 0;
        return h > iconRowHeight ? h : iconRowHeight;
    }
    public final int getAreaHeight() {
        if (customHeight == -1) {
            return getHeight();
        }
        return customHeight;
    }
    /**
     * While suspended nothing is repainted; resume repaints.
     */
    public final void requestRedraw() {
        if (suspended)
            return;
        repaint();
    }

    public final int getAreaWidth() {
        if (customWidth == -1) {
            return getWidth();
        }
        return customWidth;
    }

    /**
     * Установка модели для рисования
     * @param value модель с иконками элементов
     */
    public final void setItemModel(final ItemModel value) {
        itemModel = value;
        requestRedraw();
    }
    /**
     * Keeps the selection in 0..count-1; with no items it ends at -1, because it is first set to 0
     * and then to count-1.
     */
    public final void clampSelected() {
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex >= getItemCount() - 1)
            selectedIndex = getItemCount() - 1;
    }
    /**
     * Example: 10 items, 3 visible, selection 5, top 0: the first rule sets top to 3, so rows 3 to
     * 5 show with the selection last. With selection 9 the top becomes 7, and the last rule keeps
     * it at count minus visible so the last page is full.
     */
    public final void clampTop() {
        final int count = getItemCount();
        final int visibleRows = getVisibleCount();
        if (count == 0) {
            topIndex = 0;
            return;
        }
        // The order of the following statement is important :
        if (selectedIndex >= topIndex + visibleRows - 1) {
            topIndex = selectedIndex - visibleRows + 1;
        }
        // This runs after the downward rule so the selection is not left above the window; with 0
        // visible rows the first rule sets top to the selection plus 1, and this rule pulls it
        // back.
        if (selectedIndex < topIndex) {
            topIndex = selectedIndex;
        }
        if (count - topIndex <= visibleRows) {
            if ((topIndex = (count > visibleRows) ? count - visibleRows : 0) < 0) {
                topIndex = 0;
            }
        }
        if (topIndex < 0) {
            topIndex = 0;
        }
    }
    /**
     * Находится ли элемент в видимой части списка
     */
    public final boolean isItemVisible(int index) {
        return index >= topIndex && index < topIndex + getVisibleCount();
    }
    public final void saveState() {
        savedSelectedIndex = selectedIndex;
        savedTopIndex = topIndex;
    }
    /**
     * Used after saveState; a call with nothing changed does nothing.
     */
    public final void fireIfChanged() {
        if (savedSelectedIndex != selectedIndex || savedTopIndex != topIndex) {
            requestRedraw();
            if (listener != null) {
                listener.onCursorMoved(this);
            }
        }
    }

    /**
     * In nav mode 3, which has no highlight, a scrolling move shifts topIndex too, so the view
     * moves with the selection.
     */
    public void moveSelection(int delta, boolean scrollView) {
        saveState();
        if (scrollView && navMode == 3) {
            topIndex += delta;
        }
        selectedIndex += delta;
        clampSelected();
        clampTop();
        fireIfChanged();
    }

    public void onSelect() {
    }

    /**
     * getGameAction can throw for codes with no game action; the exception is caught and the
     * method returns without reaching the number-key checks.
     */
    private void handleKey(int keyCode) {
        try {
            switch (getGameAction(keyCode)) {
                case DOWN:
                    moveSelection(1, false);
                    break;
                case UP:
                    moveSelection(-1, false);
                    break;
                case FIRE:
                    onSelect();
                    if (listener != null) {
                        listener.onItemActivated(this);
                    }
                    break;

            }
        } catch (Exception ignore) {
            return;
        }
        //Перейти вверх/вниз на VisibleRows
        switch (keyCode) {
            case KEY_NUM3: //Вверх - на страницу
                moveSelection(-getVisibleCount(), false);
                break;
            case KEY_NUM9: //Вниз - на страницу
                moveSelection(getVisibleCount(), false);
                break;
            case KEY_NUM1: //В самое начало
                // Sets both indexes to 0 directly, with no clamping, since the first row is valid
                // whenever the list has items.
                saveState();
                topIndex = selectedIndex = 0;
                fireIfChanged();
                break;
            case KEY_NUM7: //В самый конец
                saveState();
                selectedIndex = getItemCount() - 1;
                clampTop();
                fireIfChanged();
                break;
        }
    }

    /**
     * @param action 1 - нажатие, 2 - повтор, 3 - отпускание
     */
    public final void dispatchKey(final int keyCode, final int action) {
        switch (action) {
            case 1:
                handleKey(keyCode);
                break;
            case 2:
                handleKey(keyCode);
                break;
        }
        if (listener != null) {
            listener.onKey(this, keyCode, action);
        }
    }

    public void keyPressed(int keyCode) {
        dispatchKey(keyCode, 1);
    }

    public void keyRepeated(int keyCode) {
        dispatchKey(keyCode, 2);
    }

    public void keyReleased(int keyCode) {
        dispatchKey(keyCode, 3);
    }

    /**
     * Only drags that began on the thumb move the list. lastPointerY keeps the press point, so the
     * offset is measured from the press: 100 items, area 200 tall, a 30-pixel drag moves the top
     * by 100*30/200 = 15 rows, clamped to 0..count-visible.
     */
    public void pointerDragged(int x, int y) {
        if (scrollBarDragStartTop == -1) return;
        int tHeight = getAreaHeight() - titleHeight();
        int iCount = getItemCount();
        int vCount = getVisibleCount();

        if (iCount == vCount) return;
        saveState();

        topIndex = scrollBarDragStartTop + iCount * (y - lastPointerY) / tHeight;
        if (topIndex < 0) {
            topIndex = 0;
        }
        if (topIndex > iCount - vCount) {
            topIndex = iCount - vCount;
        }
        fireIfChanged();
    }

    /**
     * Subclasses return true for x positions that handle clicks themselves; double-tap activation
     * is then skipped.
     */
    public boolean acceptsClick(int x) {
        return false;
    }

    public static int abs(int v) {
        if (v < 0) return -v;
        return v;
    }

    /**
     * Presses in the right strip start a thumb drag only when they land between the bounds
     * recorded by the last scroll bar paint. Other presses walk rows down from topIndex, starting
     * below the title, to find the row under y and select it.
     */
    public void pointerPressed(int x, int y) {
        int top = titleHeight();
        if (x >= (getAreaWidth() - scrollBarWidth * 3)) {
            //Нажатие на полосу прокрутки
            if (scrollBarThumbTop <= y && y < scrollBarThumbBottom) {
                lastPointerY = y;
                scrollBarDragStartTop = topIndex;
            } else {
                scrollBarDragStartTop = -1;
            }
            return;
        }
        scrollBarDragStartTop = -1;
        int itemCount = getItemCount();
        for (int i = topIndex; i < itemCount; i++) {
            int bottom = top + itemHeight(i);
            if (top <= y && y < bottom) {
                //Выделим элемент списка
                setSelectedIndex(i);
                if (!acceptsClick(x)) {
                    //Если это повторное нажатие в пределах 0.5 секунды и в пределах 10 пикселей
                    long time;
                    // A second tap within DOUBLE_TAP_INTERVAL milliseconds and 10 pixels of the
                    // previous tap activates the item, as FIRE does.
                    if ((time = System.currentTimeMillis()) - lastClickTime < DOUBLE_TAP_INTERVAL &&
                            abs(x - lastPointerX) < 10 &&
                            abs(y - lastPointerY) < 10) {
                        onSelect();
                        if (listener != null) {
                            listener.onItemActivated(this);
                        }
                    }
                    // Updated only when a row was hit and acceptsClick declined it, so presses
                    // between rows do not start a double tap.
                    lastClickTime = time;
                }
                break;
            }
            top = bottom;
        }
        lastPointerX = x;
        lastPointerY = y;
    }

    /**
     * In full screen the title is painted by drawTitle, so only a repaint is needed; otherwise the
     * Canvas title is set.
     */
    public final void setHeaderText(String value) {
        if (title != null && title.equals(value))
            return;
        title = value;
        if(fullScreen)
            requestRedraw();
        else
            setTitle(value);
    }

    /**
     * Moves the selection to the same index, then clampTop adjusts the window, so near the end the
     * top can end up lower than asked.
     */
    public final void setTopIndex(int value) {
        saveState();
        topIndex = value;
        selectedIndex = value;
        clampTop();
        fireIfChanged();
    }

    public final void setSelectedIndex(int value) {
        saveState();
        selectedIndex = value;
        clampTop();
        fireIfChanged();
    }

    /**
     * 0 outside full screen. Otherwise the taller of the title font and the icon, plus 2, plus 1
     * for the separator line: a 14-pixel font with a 16-pixel icon gives 19.
     */
    private int titleHeight() {
        if(!fullScreen)
            return 0;
        int th = 0;
        if (title != null) //Рисовать заголовок
            th = titleFont.getHeight() + 2;
        if (icon != null && th < (icon.getHeight() + 2)) {
            th = 2 + icon.getHeight();
        }
        return th + 1;
    }
    /**
     * Draws a gradient from the title background to 32 darker, a separator 128 darker, then the
     * icon and text centred vertically; the returned height is where the rows begin.
     */
    public final int drawTitle(Graphics g) {
        if (title == null)
            return 0;
        if(!fullScreen)
            return 0;
        final int width = getAreaWidth();
        g.setFont(titleFont);
        int x = 2;
        int titleHeight = titleHeight();
        fillGradient(g, titleBgColor, adjustBrightness(titleBgColor, -32),
                0,0,width, titleHeight - 2);
        g.setColor(adjustBrightness(titleBgColor, -128));
        g.drawLine(0, titleHeight - 1, width, titleHeight - 1);
        if (icon != null) {
            g.drawImage(icon, 2, (titleHeight - icon.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            x += (icon.getWidth() + 1);
        }
        g.setColor(titleTextColor);
        g.drawString(title, x, (titleHeight - titleFont.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        return titleHeight;
    }

    /**
     * In nav mode 3 no row counts as selected, so drawItems draws no frame.
     */
    public boolean isSelected(final int i) {
        return selectedIndex == i && navMode != 3;
    }

    /**
     * The right bound passed to drawCell is the width less a third of the row height.
     */
    private int drawItem(int i, Graphics g, int y, final int width, final int height, final int fontHeight) {
        drawCell(g, selectedIndex == i, i, 2, y,width - height / 3, y + height, fontHeight);
        return y + height;
    }

    /**
     * Thumb height is proportional and at least 7. Example: area 200, title 20, 50 items, 10
     * visible: thumb 180*10/50 = 36; at top 40 it starts at 40*144/40+20 = 164. The bounds are
     * saved for pointerPressed.
     */
    private void drawScrollBar(Graphics g, int y, int visibleRows) {
        int dx = getAreaWidth() - scrollBarWidth;
        int height = getAreaHeight();
        final int count = getItemCount();
        boolean scrollBarVisible = (count > visibleRows) && (count > 0);

        // Lightening then darkening only changes channels that clip: a channel at 255 stays 255
        // and then drops to 223. A result of 0 is replaced by a fixed colour.
        int scrollBarColor = adjustBrightness(adjustBrightness(backColor, 32), -32);

        if (scrollBarColor == 0)
            scrollBarColor = 0x808080;
        g.setStrokeStyle(Graphics.SOLID);
        //Фон полосы
        g.setColor(scrollBarColor);
        //Рисуем фон полосы прокрутки
        g.fillRect(dx + 1, y, scrollBarWidth - 1, height - y);
        g.setColor(adjustBrightness(scrollBarColor, -64));
        g.drawLine(dx, y, dx, height);
        if (!scrollBarVisible)
            return;
        //Каретка полосы прокрутки
        int thumbHeight = (height - y) * visibleRows / count;
        //Не слишком маленькая даже
        if (thumbHeight < 7)
            thumbHeight = 7;

        scrollBarThumbTop = topIndex * (height - thumbHeight - y) / (count - visibleRows) + y;
        scrollBarThumbBottom = scrollBarThumbTop + thumbHeight;
        //Рисуем каретку полосы прокрутки
        g.setColor(scrollBarColor);
        g.fillRect(dx + 2, scrollBarThumbTop + 2, scrollBarWidth - 3, scrollBarThumbBottom - scrollBarThumbTop - 3);
        g.setColor(adjustBrightness(scrollBarColor, -192));
        g.drawRect(dx, scrollBarThumbTop, scrollBarWidth - 1, scrollBarThumbBottom - scrollBarThumbTop - 1);
        g.setColor(adjustBrightness(scrollBarColor, +96));
        g.drawLine(dx + 1, scrollBarThumbTop + 1, dx + 1, scrollBarThumbBottom - 2);
        g.drawLine(dx + 1, scrollBarThumbTop + 1, dx + scrollBarWidth - 2, scrollBarThumbTop + 1);
    }
    /**
     * Получение объекта фонового изображения
     *
     * @return объект изображения
     */
    public static Image getBackImage() {
        if (backImage == null) {
            try {
                backImage = Image.createImage("/back.png");
            } catch (Exception e) {
                // Nothing particular to do if no image
                backImage = null;
            }
        }
        return backImage;
    }

    /**
     * Eight strips whose colour steps by i/7 of the difference, so the first strip uses from and
     * the last uses to: a channel from 192 to 160 gives 192 + 7*(-32)/7 = 160 on strip 7.
     */
    private static void fillGradient(Graphics gr, int from, int to, int x, int y, int width, int height) {
        final int r_f = (from & 0xff0000) >> 16;
        final int g_f = (from & 0xff00) >> 8;
        final int b_f = (from & 0xff);

        final int r_t = (to & 0xff0000) >> 16;
        final int g_t = (to & 0xff00) >> 8;
        final int b_t = (to & 0xff);

        int r, g, b, stripTop, stripBottom;

        //Градиент из 8 полос
        for (int i = 0; i < 8; i++) {
            stripTop = i * (height - y) / 8 + y;
            stripBottom = (i + 1) * (height - y) / 8 + y;
            r = r_f + i * (r_t - r_f) / 7;
            g = g_f + i * (g_t - g_f) / 7;
            b = b_f + i * (b_t - b_f) / 7;
            gr.setColor(r, g, b);
            // fillRect takes a height, so each strip is drawn stripBottom tall and overlaps the
            // next; later strips paint over the earlier ones.
            gr.fillRect(x, stripTop, width, stripBottom);
        }
    }

    public final int getDefaultItemHeight() {
        return getFont(Font.STYLE_PLAIN).getHeight();
    }

    /**
     * First pass finds the pixel span of the selected rows for the frame; second pass draws the
     * cells. Both stop at the first row reaching the area bottom, and the bottom of the last row
     * drawn is returned.
     */
    private int drawItems(Graphics g, final int top, final int fontHeight) {
        int lastRow = top;
        int rowHeight;
        int focusedTop = -1;
        int focusedBot = -1;
        final int height = getAreaHeight();
        final int itemCount = getItemCount();
        //Ширина с учетом полосы
        final int width = getAreaWidth() - scrollBarWidth;
        g.setColor(backColor);
        g.fillRect(0, top, width, height - top);
        Image backImage = getBackImage();
        if (backImage != null) {
            g.drawImage(backImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        for (int i = topIndex; i < itemCount; ++i) {
            rowHeight = itemHeight(i);
            if (isSelected(i)) {
                if (focusedTop == -1) {
                    focusedTop = lastRow;
                }
                focusedBot = lastRow + (rowHeight - 1);
            }
            lastRow += rowHeight;
            //Если вышли за пределы видимой зоны - покидаем
            if (lastRow >= height) {
                break;
            }
        }

        if (focusedTop != -1) {
            //Рисуем рамку выделения
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(selectionColor);

            // The frame's top edge is left out when the row just above topIndex also counts as
            // selected.
            boolean previousSelected = topIndex >= 1 ? isSelected(topIndex - 1) : false;
            if (!previousSelected) {
                //Горизонтальные линии, проверим, есть ли предыдущий основной
                g.drawLine(1, focusedTop, width - 2, focusedTop);
            }

            //Вертикальные линии
            g.drawLine(0, focusedTop + 1, 0, focusedBot - 1);
            g.drawLine(width - 1, focusedTop + 1, width - 1, focusedBot - 1);

            g.drawLine(1, focusedBot, width - 2, focusedBot);
        }
        cellState.reset();
        lastRow = top;
        for (int i = topIndex; i < itemCount; ++i) {
            g.setStrokeStyle(Graphics.SOLID);
            lastRow = drawItem(i, g, lastRow, width, itemHeight(i), fontHeight);
            if (lastRow >= height){
                break;
            }
        }
        return lastRow;
    }

    /**
     * Adds step to each channel and clamps it to 0..255; 0x804020 with -64 gives 0x400000. Bits
     * above the red channel are dropped.
     */
    private static int adjustBrightness(final int rgb, final int step) {
        int blue = rgb & 0x0000ff;
        int green = (rgb & 0x000ff00) >> 8;
        int red = (rgb & 0x00ff0000) >> 16;
        blue += step;
        if (blue < 0) blue = 0;
        if (blue > 255) blue = 255;
        green += step;
        if (green < 0) green = 0;
        if (green > 255) green = 255;
        red += step;
        if (red < 0) red = 0;
        if (red > 255) red = 255;
        return blue | (green << 8) | (red << 16);
    }
    /**
     * The visible count is taken before drawing, and the scroll bar is drawn last so it lies over
     * the right edge of the rows.
     */
    public final void drawFrame(Graphics g) {
        int visibleRows = getVisibleCount();
        int drawTop = drawTitle(g);
        int fontHeight = getDefaultItemHeight();

        //Рисуем сами элементы
        drawItems(g, drawTop, fontHeight);

        //Рисуем индикатор скрола
        drawScrollBar(g, drawTop, visibleRows);
    }

    /**
     * Off-screen buffer shared by all lists, used only when the device is not double buffered.
     */
    public static Image bufferImage = null;

    /**
     * If the buffer cannot be created or drawn, the frame is drawn straight to the screen.
     */
    public void paint(Graphics g) {
        if (suspended)
            return;
        if (isDoubleBuffered()) {
            drawFrame(g);
        } else {
            try {
                // The buffer is shared by all lists and created again when the area size changes.
                if (bufferImage == null || bufferImage.getWidth() != getAreaWidth() ||
                        bufferImage.getHeight() != getAreaHeight())
                    bufferImage = Image.createImage(getAreaWidth(), getAreaHeight());
                drawFrame(bufferImage.getGraphics());
                g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
                drawFrame(g);
            }
        }
    }

    /**
     * Отображение элемента
     *
     * @param g
     * @param selected
     * @param index
     * @param x
     * @param top
     * @param width
     * @param bottom
     * @param fontHeight
     */
    public void drawCell(Graphics g, boolean selected, int index, int x, int top, int width, int bottom, int fontHeight) {
        final int imageOffset;
        // Fills the shared state for this index, then takes font and colour from it. An image is
        // drawn only for an index inside the model, centred in the row, and the text is moved
        // right by the image width plus 3.
        fillCellState(index, cellState);
        g.setFont(getFont(cellState.fontStyle));
        g.setColor(cellState.color);
        ItemModel iModel = itemModel;

        if (iModel != null && cellState.imageIndex >= 0 && cellState.imageIndex < iModel.getCount()) {
            //Рисуем иконку элемента
            imageOffset = iModel.imageWidth + 3;
            g.drawImage(iModel.getImage(cellState.imageIndex), x + 1, (top + bottom - iModel.imageHeight) / 2, Graphics.TOP | Graphics.LEFT);
        } else
            imageOffset = 0;
        if (cellState.text != null) {
            //Выводим текст
            g.drawString(cellState.text, x + imageOffset, (top + bottom - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Until resume, paint and requestRedraw draw nothing.
     */
    public final void suspend() {
        this.suspended = true;
    }

    /**
     * Вызывается при возобновлении отрисовки
     */
    public void onResume() {
    }

    /**
     * Clears the flag before calling onResume, so redraws the hook asks for take effect, then
     * repaints.
     */
    public final void resume() {
        this.suspended = false;
        onResume();
        requestRedraw();
    }

    /**
     * Pass -1 to go back to the Canvas size; showNotify also resets both values.
     */
    public final void setCustomSize(int w, int h) {
        this.customWidth = w;
        this.customHeight = h;
    }
}
