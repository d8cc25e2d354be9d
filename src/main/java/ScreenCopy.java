public class ScreenCopy {
    /**
     * copies an area of the screen buffer
     * 
     * @param x_src
     *            x position in source screen
     * @param y_src
     *            y position in source screen
     * @param width
     *            width of screen to copy in source screen
     * @param height
     *            height of screen to copy in source screen
     * @param x_dest
     *            x position of dest screen
     * @param y_dest
     *            y postion of dest screen
     * @param anchor
     *            how to put copied screen
     */

    public static void copyRegion(int x_src, int y_src, int width, int height,
            int x_dest, int y_dest, int anchor) {

        // Graphics.copyArea works only on the Graphics of an off-screen image and throws
        // IllegalStateException on a display Graphics. Source and destination may overlap, as in
        // the one-pixel shifts of animateButton.
        GameCanvas.graphics.copyArea(x_src, y_src, width, height, x_dest,
                y_dest, anchor);
    }
}
