/*
 * Video source for a region of an already-open file, given as a raw descriptor number, offset and
 * length. On API 13 and up prepare adopts that descriptor; below it, it reopens the file by path
 * and keeps it in file. Both paths then seek to a positive start position, and onStop closes the
 * file opened on the older path.
 */
package video.player;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DescriptorVideoSource extends VideoSource {
    private long length;
    private int startPosition;
    private long startOffset;
    /**
     * Raw descriptor number from the caller, used only on API 13 and up.
     */
    private int fd;
    // The file opened below API 13, kept open until the dialog stops.
    private RandomAccessFile file;

    public DescriptorVideoSource(Context context, String path, int fileDescriptor, long offset,
                                 long length, int startPosition) {
        super(context, path);
        startOffset = offset;
        this.length = length;
        fd = fileDescriptor;
        this.startPosition = startPosition;
    }

    @Override
    protected final void prepare() throws IOException {
        // Below API 13 the file is opened by its path instead of adopting the descriptor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // adoptFd takes ownership of the raw descriptor, so nothing else may close fd after
            // this.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.adoptFd(fd);
            this.videoView.setVideoDescriptor(descriptor, startOffset, length);
        } else {
            // Opened read-only; offset and length still pick the region of this file to play.
            this.file = new RandomAccessFile(this.path, "r");
            FileDescriptor fileDescriptor = this.file.getFD();
            this.videoView.setVideoDescriptor(fileDescriptor, startOffset, length);
        }

        // Only a positive start position seeks.
        if(startPosition > 0) {
            videoView.seekTo(startPosition);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        try {
            // A failed close is ignored, so onStop still completes after super.onStop.
            if(this.file != null) {
                this.file.close();
            }
        } catch(IOException e) {
        }
    }
}
