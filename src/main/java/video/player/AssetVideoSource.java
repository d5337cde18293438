package video.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public final class AssetVideoSource extends VideoSource {
    private AssetFileDescriptor descriptor;
    private int repeatCount;

    public AssetVideoSource(Context context, String assetName, int repeatCount) {
        super(context, assetName);
        this.repeatCount = repeatCount;
    }

    @Override
    protected final void prepare() throws IOException {
        // openFd fails for compressed assets. The offset and length locate the asset's bytes
        // inside the package file.
        this.descriptor = this.context.getAssets().openFd(this.path);
        this.videoView.setVideoDescriptor(descriptor.getParcelFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        // repeatCount is used as the seek position. Zero or a negative value leaves playback at
        // the start.
        if(repeatCount > 0) {
            this.videoView.seekTo(repeatCount);
        }
    }
}
