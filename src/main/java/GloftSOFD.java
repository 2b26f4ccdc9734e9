import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the splash canvas, whose thread then calls initGame() and startGame(). */
public class GloftSOFD extends MIDlet {

    static GloftSOFD instance;
    static Object midlet;
    private GameScreen gameScreen;

    public GloftSOFD() {
        instance = this;
        midlet = this;
    }

    protected void startApp() {
        if (gameScreen != null) {
            gameScreen.resume();
            return;
        }
        final Actor splash = new Actor(this, 240, 320, 0);
        // setCurrent takes effect later, on the display's own thread; the splash thread is started
        // behind it, so that it finds its canvas shown
        Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
                splash.startThread();
            }
        });
    }

    protected void pauseApp() {
        if (gameScreen != null) {
            gameScreen.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void initGame() {
        gameScreen = new GameScreen();
    }

    public void startGame() {
        Display.getDisplay(this).setCurrent(gameScreen);
        new Thread(gameScreen).start();
    }
}
