package com.solvodor.common.core.service;

/**
 * The update download as the login and about screens start it (extra "app_apk_id"); its progress
 * goes out under DownloadUpdateService, which those screens listen for.
 */
public class DownloadUpdateService2 extends DownloadUpdateService {
}
