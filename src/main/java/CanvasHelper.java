import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CanvasHelper {
    /**
     * repaint only queues the region; painting runs later on the UI thread, and several queued
     * regions can merge into one paint.
     */
    public static void repaintRegion(int x, int y, int width, int height) {
        GameCanvas.instance.repaint(x, y, width, height);
    }

    public static void setClipRegion(int x, int y, int width, int height) {
        GameCanvas.graphics.setClip(x, y, width, height);
    }

    public static void drawImageClipped(int x, int y, Image img, int offsetX,
            int offsetY, int width, int height) {
        GameCanvas.graphics.setClip(x, y, width, height);
        int drawX = x - offsetX;
        int drawY = y - offsetY;

        // Shifting by the offsets shows the part of img starting at offsetX, offsetY in a width
        // by height window at x, y.
        GameCanvas.graphics.drawImage(img, drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }
}
