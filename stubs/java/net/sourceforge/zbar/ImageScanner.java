// Stand-in for the ZBar Android SDK's scanner (net.sourceforge.zbar.ImageScanner), written from the
// app's calls (ui/CameraActivity, ui/QrPreviewCallback). ZBar is a native library; this scanner hands
// the decoding to ZXing (com.google.zxing:core, pure Java): the Y800 frame becomes a
// PlanarYUVLuminanceSource, is binarised with HybridBinarizer and searched for every code ZXing
// reads (QR and the other 2D / 1D formats, also rotated). No native library is needed.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	// (symbology, setting) -> value, as set by setConfig; ZXing looks at whole frames, so the
	// densities (ZBar's scan-line spacing) do not change what is found
	private final Map<String, Integer> config = new HashMap<String, Integer>();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	/** Sets a scanner setting (Config.*) for a symbology (0 = all). */
	public void setConfig(int symbology, int setting, int value) {
		config.put(symbology + ":" + setting, value);
	}

	/** Decodes the frame; returns how many codes were found (0 = none) and keeps them for getResults(). */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, 0, 0, image.width, image.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(bitmap, hints);
			for (Result result : decoded) {
				found.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		}
		results = new SymbolSet(found);
		return found.size();
	}

	/** The codes found by the last scanImage. */
	public SymbolSet getResults() {
		return results;
	}
}
