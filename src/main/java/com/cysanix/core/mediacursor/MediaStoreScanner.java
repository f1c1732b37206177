/*
 * Walks the media store one MediaType at a time, in declaration order, and hands the listener one
 * media object per cursor row. Each cursor is closed once its rows are done.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;

public class MediaStoreScanner {
	public interface MediaScanEventListener {
		public void onScanMedia(BaseMedia media);
	}
	
	public MediaStoreScanner() {
	}
	
	public void scan(Context context, MediaScanEventListener eventListener) {
		for (MediaType type : MediaType.values()) {
			MediaCursor mediaCursor = type.newMediaCursor(context);
			
			// ETC has no cursor
			if (mediaCursor == null) {
				continue;
			}
			
			if (mediaCursor.moveToFirst()) {
				// A do-while is used because moveToFirst has already placed the cursor on the
				// first row.
				do {
					eventListener.onScanMedia(type.newMedia(mediaCursor));
				} while (mediaCursor.moveToNext());
			}
			mediaCursor.close();
		}
	}
}
