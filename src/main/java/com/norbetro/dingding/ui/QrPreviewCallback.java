/*
 * Scans each camera preview frame with zbar. On the first frame that holds a code, it stops the
 * preview and acts on the decoded text according to activity.jumpFrom.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.hardware.Camera;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.DeviceCode;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class QrPreviewCallback implements Camera.PreviewCallback {
	
	final CameraActivity activity;

    QrPreviewCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    	Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // scanImage returns the number of symbols found, so 0 leaves the preview running for the
        // next frame.
        int result = activity.scanner.scanImage(barcode);
        
        // Preview and callback stop before results are handled, so no further frame is scanned
        // while a dialog or the next screen comes up.
        if (result != 0) {
        	activity.previewActive = false;
        	activity.camera.setPreviewCallback(null);
            activity.camera.stopPreview();

            SymbolSet syms = activity.scanner.getResults();
            
            for (Symbol sym : syms) {
            	
            	activity.beepAndVibrate();
            	
                String deviceId = sym.getData();
                
                DeviceCode deviceCode = new DeviceCode();
                // jumpFrom 1 parses with parseKindTwo and 2 with parseKindThree; any other value
                // keeps the new DeviceCode, which passes the null check and then matches no case
                // below.
                switch(activity.jumpFrom) {
	                case 1:
	        			deviceCode = DeviceCode.parseKindTwo(deviceId);
	        			break;
	                case 2:
	        			deviceCode = DeviceCode.parseKindThree(deviceId);
	        			break;
	                default:
	                	break;
                }
                // A rejected code shows the invalid-SN dialog and returns, skipping any remaining
                // symbols; the preview stays stopped.
                if (deviceCode == null) {//这里因为无效SN号原因导致返回，扫码不再进行
                	activity.showInvalidSnDialog(deviceId);
                	return;
                }
                switch(activity.jumpFrom) {
	                case 1:
	        			Intent intent = new Intent(activity.getApplicationContext(), ChooseCenterActivity.class);
		        		// The raw scanned text, not the parsed DeviceCode, goes to
		        		// ChooseCenterActivity as device_id.
		        		intent.putExtra("device_id", deviceId);
		        		activity.startActivity(intent);
		        		activity.finish();
		        		activity.startWithSlideIn();
	        			break;
	                case 2:
	                	DebugLog.debug("CameraActivity", "FROM_ADD_CENTER");
	                	activity.bindDevice(deviceId);
	        			break;
	                default:
	                	break;
                }
            }
        }
    }
}
