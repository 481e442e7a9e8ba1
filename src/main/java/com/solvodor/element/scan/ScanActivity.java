package com.solvodor.element.scan;

import com.solvodor.miniprog.framework.plugin.scan.MipcaActivityCapture;

/**
 * The camera plug-in's scan screen: the mini-program SDK's scan screen, which decodes the camera's
 * preview frames with zxing and ends with the code's text as the "bm" extra (RESULT_OK), as
 * NTCameraPlugin reads it under request code 347.
 */
public class ScanActivity extends MipcaActivityCapture {
}
