/**
 * Forwards a filled triangle to the shared GameCanvas offscreen graphics.
 */
class Triangles {
    public static void fillTriangle(int x1, int y1,
        int x2, int y2,
        int x3, int y3)
    {
        GameCanvas.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
