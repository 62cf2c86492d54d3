package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's media framework as the host gives it. The stand-in's media files are placeholders with no
 * tracks a demuxer or decoder could find, so any media file the app opens reads as a 15 s portrait clip:
 * one AAC audio track holding the file's bytes, and a plain grey frame at any time.
 */
public class PhoneMedia {

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {

        private static final Set<String> known = new HashSet<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            File file = new File(path);
            if (file.isFile() && known.add(path)) {
                try {
                    addTrack(DataSource.toDataSource(path),
                            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), Files.readAllBytes(file.toPath()));
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
            super.setDataSource(path);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {

        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String value = super.extractMetadata(key);
            if (value != null || !isFile()) return value;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return "720";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return "1280";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION: return "0";
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return "15000";
                default: return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            if (frame != null || !isFile()) return frame;
            frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            return frame;
        }

        private boolean isFile() {
            return path != null && new File(path).isFile();
        }
    }
}
