/*
 * PictureFile hands this to MediaScannerConnection.scanFile, so a finished scan triggers no
 * further work.
 */
package storage;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan callback that does nothing.
 */
public final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
	@Override
	public final void onScanCompleted(String path, Uri uri) {
	}
}
