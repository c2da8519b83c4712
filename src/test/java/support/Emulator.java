/*
 * Sets up MicroEmulator once per JVM so lcdui code runs without a window. An anonymous context
 * supplies a no-UI display component, a J2SE input method, a device display and a font manager. It
 * loads resources from the test class path and refuses platform requests. The device is then
 * registered with DeviceFactory and an empty MIDlet is constructed.
 */
package support;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's device without a window, so lcdui images, graphics and resources work in tests. */
public final class Emulator {
	/**
	 * Lets init return at once after the first success; init is synchronized, so callers that
	 * arrive together wait for the first one.
	 */
	private static boolean ready;

	public static synchronized void init() throws Exception {
		if (ready) {
			return;
		}
		EmulatorContext context = new EmulatorContext() {
			final DisplayComponent display = new NoUiDisplayComponent();
			final InputMethod input = new J2SEInputMethod();
			final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return display; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		// An empty MIDlet is constructed and not kept, and its lifecycle methods do nothing.
		new MIDlet() {
			protected void startApp() {}
			protected void pauseApp() {}
			protected void destroyApp(boolean unconditional) {}
		};
		// Set last, so an exception above leaves ready false and the next call tries the whole
		// setup again.
		ready = true;
	}
}
