// Stand-in for the ZBar Android SDK's scanner settings (net.sourceforge.zbar.Config), written from the
// app's calls (ui/CameraActivity: ImageScanner.setConfig(0, X_DENSITY | Y_DENSITY, 3)).
package net.sourceforge.zbar;

public class Config {
	/** Scan every n-th column. */
	public static final int X_DENSITY = 0x100;
	/** Scan every n-th row. */
	public static final int Y_DENSITY = 0x101;
}
