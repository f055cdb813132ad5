// Stand-in for the ZBar Android SDK's decoded code (net.sourceforge.zbar.Symbol), written from the app's
// calls (ui/QrPreviewCallback): getData() is the decoded text.
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
