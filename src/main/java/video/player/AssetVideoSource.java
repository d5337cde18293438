/*
 * Video source for a file packed in the app's assets. prepare opens it by asset name and gives the
 * video view its descriptor, offset and length, then seeks to the start position stored at
 * construction.
 */
package video.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public final class AssetVideoSource extends VideoSource {
    private AssetFileDescriptor descriptor;
    private int startPosition;

    public AssetVideoSource(Context context, String assetName, int startPosition) {
        super(context, assetName);
        this.startPosition = startPosition;
    }

    @Override
    protected final void prepare() throws IOException {
        this.descriptor = this.context.getAssets().openFd(this.path);
        // Offset and length are needed because the descriptor can cover the whole package file,
        // with the asset as one region inside it.
        this.videoView.setVideoDescriptor(descriptor.getParcelFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        // Zero or a negative start position leaves playback at the start.
        if(startPosition > 0) {
            this.videoView.seekTo(startPosition);
        }
    }
}
