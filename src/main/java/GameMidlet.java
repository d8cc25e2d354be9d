/*
 * Runs the MIDlet lifecycle for a game. The first startApp builds the GameCanvas, its offscreen
 * image and graphics, and the shared form, text box, alert and list, then starts the canvas on its
 * own thread once. Later startApp calls only repaint. pauseApp and startApp write the static
 * state, and destroyApp clears the statics. Commands from the canvas and the form are stored in
 * lastCommand for other code to read.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements CommandListener {
    /**
     * Guards against starting a second canvas thread when startApp runs again after a pause.
     */
    public boolean started = false;
    public GameCanvas canvas = null;

    // A pointer to this object.
    public static GameMidlet instance = null;

    // Shared display state
    public static int state;
    public Display display;
    public static Command lastCommand;
    public static Displayable currentDisplayable;
    public static Form form;
    public static TextBox textBox;
    public static Alert alert;
    public static List list;

    /**
     * Called when the midlet is started or resumed.
     */
    public void startApp() {
        state = 0;
        this.display = Display.getDisplay(this);
        instance = this;
        lastCommand = null;  // Reset last command
        // canvas is null only on the first start, since only destroyApp clears it.
        if (canvas == null) {
            canvas = new GameCanvas();
            GameCanvas.instance = canvas;
            GameCanvas.screenImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
            GameCanvas.graphics = GameCanvas.screenImage.getGraphics();
            GameCanvas.mode = 0;

            // The text box accepts at most 2 characters.
            textBox = new TextBox("", "", 2, TextField.ANY);
            alert = new Alert("", "", null, AlertType.INFO);
            list = new List("", List.IMPLICIT);
            display.setCurrent(canvas);
            currentDisplayable = canvas;
            try {
                canvas.setCommandListener(this);
            } catch (Exception e) {
            }

            form = new Form("");
            form.setCommandListener(this);
        }
        else {
            canvas.repaint();
            // serviceRepaints blocks until the pending repaint has been done.
            canvas.serviceRepaints();
        }
        if (!started) {
            new Thread(canvas).start();
            started = true;
        }
    }

    /**
     * When the app is suspended.
     */
    public void pauseApp() {
        state = -1;
    }

    /**
     * When the application is totally destroyed.
     */
    public void destroyApp(boolean unconditional) {
        canvas = null;
        GameCanvas.screenImage = null;
        GameCanvas.graphics = null;
        currentDisplayable = null;
        form = null;
        textBox = null;
        alert = null;
        list = null;
        instance = null;
        lastCommand = null;
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // Store the command
        synchronized (GameMidlet.class) {
            lastCommand = c;
        }
    }
}
