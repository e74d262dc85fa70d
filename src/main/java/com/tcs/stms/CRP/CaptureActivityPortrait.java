package com.tcs.stms.CRP;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The zxing scan screen QRCodeScanActivity starts; the manifest holds it in portrait.
 */
public class CaptureActivityPortrait extends CaptureActivity {
}
