package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The icons drawn left of the row text.
 */
public class ItemModel {
    private final Image[] images;
    /**
     * The largest width among the icons
     */
    public int imageWidth = 0;
    /**
     * The largest height among the icons
     */
    public int imageHeight = 0;

    public ItemModel(Image[] images) {
        this.images = images;
        // An empty array leaves both sizes 0. Width and height are kept apart, so icons of 12x4
        // and 4x12 give 12x12.
        for (int i = 0; i < images.length; i++) {
            if (images[i].getWidth() > imageWidth)
                imageWidth = images[i].getWidth();
            if (images[i].getHeight() > imageHeight)
                imageHeight = images[i].getHeight();
        }
    }

    public int getCount() {
        return images.length;
    }

    public Image getImage(int index) {
        return images[index];
    }
}
