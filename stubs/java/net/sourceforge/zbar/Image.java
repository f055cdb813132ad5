// Stand-in for the ZBar Android SDK's frame (net.sourceforge.zbar.Image), written from the app's calls
// (ui/QrPreviewCallback): a width x height frame in "Y800" (8-bit grey, one byte a pixel, row by row);
// of a camera's NV21 preview frame that is its first width*height bytes, the Y plane.
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
