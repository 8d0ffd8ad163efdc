/*
 * Declares the callback for a ringtone item that is ready, with its list position, raw bytes and
 * URI.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones;

import android.net.Uri;

import mirilor.com.grubl.live.wallpapers3d.data.RingToneListItem;

public interface RingToneReadyListener {

    void onRingToneReady(RingToneListItem ringToneListItem, int pos, byte[] bytes, Uri uri);

}
