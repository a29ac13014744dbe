import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;

/**
 * Runs a MIDlet JAR in MicroEmulator's headless host inside this JVM (as `Headless --rms memory
 * <jar>` does) and drives it: keys go through the device's input method, as the host's key
 * listener sends them, so they reach the canvas on the MIDP event thread.
 */
public class MidletHarness {
    /** The packaged MIDlet JAR (failsafe passes its path). */
    public static final String JAR = System.getProperty("midlet.jar", "target/TriviaSoccer.jar");

    private String jar;
    private RecordStoreManager rms; // the phone's record stores, kept across restart()
    private Common emulator;
    private MIDlet midlet;

    /** Starts the JAR's first MIDlet (constructor and startApp run before this returns). */
    public void start(String jarPath) throws Exception {
        jar = jarPath;
        MIDletBridge.setThreadMIDletContext(null); // this thread may still point at a MIDlet stopped before
        Logger.setLocationEnabled(false);
        Headless headless = new Headless();
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        emulator = (Common) f.get(headless);
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", jar)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        if (rms == null) {
            rms = emulator.getRecordStoreManager();
        } else {
            emulator.setRecordStoreManager(rms);
        }
        emulator.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        settle(); // lets a Display.setCurrent made while starting take effect
    }

    /**
     * Closes the MIDlet as the host's "close MIDlet" does (destroyApp(true)), then ends its
     * context (its threads and players). The record stores stay.
     */
    public void stop() throws Exception {
        MIDletContext context = midlet == null ? null : MIDletBridge.getMIDletContext(midlet);
        if (context != null) {
            Method close = Common.class.getDeclaredMethod("startLauncher", MIDletContext.class);
            close.setAccessible(true);
            close.invoke(emulator, context);
            MIDletBridge.destroyMIDletContext(context);
        }
    }

    /** Closes the MIDlet and starts the same JAR again, with a new class loader and the same stores. */
    public void restart() throws Exception {
        stop();
        start(jar);
    }

    public MIDlet midlet() {
        return midlet;
    }

    /** True while the MIDlet runs (it has not called notifyDestroyed nor been stopped). */
    public boolean running() {
        return midlet != null && MIDletBridge.getCurrentMIDlet() == midlet;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The Displayable on the screen now. */
    public Displayable current() {
        return display().getCurrent();
    }

    /** Presses a key as the host does, and waits until the MIDlet's event thread has handled it. */
    public void keyPress(int code) throws Exception {
        input().buttonPressed(button(code), code >= 32 ? (char) code : 0);
        settle();
    }

    /** Releases a key; the host hands a release on after 50 ms (J2SEInputMethod), so this waits too. */
    public void keyRelease(int code) throws Exception {
        input().buttonReleased(button(code), code >= 32 ? (char) code : 0);
        Field f = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
        f.setAccessible(true);
        final CountDownLatch passed = new CountDownLatch(1);
        ((Timer) f.get(input())).schedule(new TimerTask() { // runs after the host's release task
            public void run() {
                passed.countDown();
            }
        }, 60);
        passed.await(5, TimeUnit.SECONDS);
        settle();
    }

    /** Presses and releases a key. */
    public void key(int code) throws Exception {
        keyPress(code);
        keyRelease(code);
    }

    /** Waits until the events queued so far (keys, repaints) have been handled. */
    public void settle() throws Exception {
        if (!running()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && running() && System.currentTimeMillis() < end) {
            // the MIDlet may end while its events are handled
        }
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int code) {
        for (Iterator<?> i = DeviceFactory.getDevice().getButtons().iterator(); i.hasNext();) {
            Object b = i.next();
            if (b instanceof J2SEButton && ((J2SEButton) b).getKeyCode() == code) {
                return (J2SEButton) b;
            }
        }
        throw new IllegalArgumentException("no key with code " + code);
    }

    /** A class of the MIDlet last started, loaded by its class loader. */
    public Class<?> midletClass(String name) throws ClassNotFoundException {
        return Class.forName(name, false, midlet.getClass().getClassLoader());
    }

    /** Reads a static field of a MIDlet class (any access), also after the MIDlet ended. */
    public Object getStatic(String className, String field) throws Exception {
        Field f = midletClass(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Waits until the condition holds; false if timeoutMs passed first. */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Writes what the phone's screen shows now as a PNG. */
    public void screenshot(File png) throws Exception {
        J2SEMutableImage img = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        ImageIO.write((BufferedImage) img.getImage(), "png", png);
    }
}
