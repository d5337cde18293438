package uk.co.cyvemex.googlelib;

import downloader.DownloadService;

/**
 * The app's download service, which DownloadServiceStarter starts; the library's service does the
 * work.
 */
public class DownloaderService extends DownloadService {
}
