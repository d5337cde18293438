package video.player;

import android.content.Context;

public final class PathVideoSource extends VideoSource {
    private int repeatCount;

    public PathVideoSource(Context context, String assetName, int repeatCount) {
        super(context, assetName);
        this.repeatCount = repeatCount;
    }

    @Override
    protected final void prepare() {
        // Opens by path. A positive repeatCount is then used as the seek position.
        this.videoView.setVideoPath(path);
        if(repeatCount > 0) {
            this.videoView.seekTo(repeatCount);
        }
    }
}
