// Stand-in for the Firebase internal class P5.f (obfuscated, a cross-process file lock); only the members this app calls.
package P5;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class f_2 {
    private final FileChannel channel;
    private final FileLock lock;

    private f_2(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /** Takes the process-level lock, or returns null when it cannot be taken. */
    public static f_2 a(Context context) {
        if (context == null) {
            return null;
        }
        FileChannel channel = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            return new f_2(channel, channel.lock());
        } catch (IOException | RuntimeException e) {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /** Releases the lock. */
    public void c() {
        try {
            lock.release();
            channel.close();
        } catch (IOException ignored) {
        }
    }
}
