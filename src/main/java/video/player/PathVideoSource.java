/*
 * Video source for a file reached by path, restarting from a start position given at construction.
 */
package video.player;

import android.content.Context;

public final class PathVideoSource extends VideoSource {
    private int startPosition;

    public PathVideoSource(Context context, String path, int startPosition) {
        super(context, path);
        this.startPosition = startPosition;
    }

    @Override
    protected final void prepare() {
        // Opens by path, then seeks to a positive start position.
        this.videoView.setVideoPath(path);
        if(startPosition > 0) {
            this.videoView.seekTo(startPosition);
        }
    }
}
