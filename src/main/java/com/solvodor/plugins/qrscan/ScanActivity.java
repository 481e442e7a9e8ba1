package com.solvodor.plugins.qrscan;

/**
 * The app's camera plug-in's scan screen (NTCameraPlugin, request code 347): the element scan
 * screen. The "zxingConfig" extra it is given is not read: that screen has no album to hide and
 * decodes each whole preview frame.
 */
public class ScanActivity extends com.solvodor.element.scan.ScanActivity {
}
