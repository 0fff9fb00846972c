// Stand-in for ExoPlayer v1's player engine (not served by any registry; a renderer is not
// rebuilt). It decodes and draws nothing: it fetches the media, reads its length (an HLS playlist's
// #EXTINF durations, an MP4's mvhd box, or an MP3's size over its first frame's bitrate; a playlist
// without #EXT-X-ENDLIST is live and has no end), and then moves through the v1 states while the
// clock runs, reporting each to its listeners on the main thread.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Duration of a live stream or of media not read yet. */
    public static final long UNKNOWN_TIME = -1;

    /** Layer III bitrates in kbit/s by a frame header's bitrate index, for MPEG-1 and MPEG-2/2.5. */
    private static final int[] MP3_KBPS_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MP3_KBPS_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration = UNKNOWN_TIME;
    private long position;
    private long playingSince = -1;
    private int generation;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_READY && duration != UNKNOWN_TIME && getCurrentPosition() >= duration) {
                pauseClock();
                position = duration;
                setState(STATE_ENDED);
            }
        }
    };

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Fetches the media on a worker thread and becomes ready, or reports the error. */
    public void prepare(final String url, final String userAgent) {
        final int prepared = ++generation;
        setState(STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long length = readDuration(url, userAgent);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepared == generation) {
                                duration = length;
                                // The state goes straight from PREPARING to READY, and
                                // STATE_BUFFERING is never reported, here or after a seek;
                                // ExoPlayer passes through BUFFERING whenever it waits for media.
                                setState(STATE_READY);
                                updateClock();
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepared == generation) {
                                setState(STATE_IDLE);
                                for (Listener listener : new ArrayList<>(listeners)) {
                                    listener.onPlayerError(e);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            updateClock();
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Only the clock moves and no state change is reported, so a seek from STATE_ENDED leaves the
     * player ended; ExoPlayer instead buffers again at the new position and can play on.
     */
    public void seekTo(long positionMs) {
        boolean running = playingSince >= 0;
        pauseClock();
        position = duration != UNKNOWN_TIME ? Math.min(positionMs, duration) : positionMs;
        if (running) {
            updateClock();
        }
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? position : position + SystemClock.uptimeMillis() - playingSince;
    }

    public long getDuration() {
        return duration;
    }

    public void stop() {
        generation++;
        pauseClock();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void updateClock() {
        if (playWhenReady && state == STATE_READY) {
            if (playingSince < 0) {
                playingSince = SystemClock.uptimeMillis();
            }
            if (duration != UNKNOWN_TIME) {
                handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
            }
        } else {
            pauseClock();
        }
    }

    private void pauseClock() {
        position = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(endCheck);
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private static long readDuration(String url, String userAgent) throws IOException {
        byte[] media = fetch(url, userAgent);
        String text = new String(media, 0, Math.min(media.length, 7), StandardCharsets.ISO_8859_1);
        if (text.equals("#EXTM3U")) {
            String playlist = new String(media, StandardCharsets.UTF_8);
            double seconds = 0;
            for (String line : playlist.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (!line.isEmpty() && !line.startsWith("#") && line.endsWith(".m3u8")) {
                    // a master playlist: its first variant holds the media
                    return readDuration(new URL(new URL(url), line).toString(), userAgent);
                }
            }
            return playlist.contains("#EXT-X-ENDLIST") ? (long) (seconds * 1000) : UNKNOWN_TIME;
        }
        // an MP4: walk the boxes to moov/mvhd
        ByteBuffer buffer = ByteBuffer.wrap(media);
        while (buffer.remaining() >= 8) {
            int size = buffer.getInt();
            String type = new String(new byte[] {buffer.get(), buffer.get(), buffer.get(), buffer.get()}, StandardCharsets.ISO_8859_1);
            if (type.equals("moov")) {
                continue;
            }
            if (type.equals("mvhd") && size >= 28) {
                int version = buffer.get();
                buffer.position(buffer.position() + 3 + (version == 1 ? 16 : 8));
                long timescale = buffer.getInt() & 0xffffffffL;
                long length = version == 1 ? buffer.getLong() : buffer.getInt() & 0xffffffffL;
                return length * 1000 / timescale;
            }
            if (size < 8 || size - 8 > buffer.remaining()) {
                break;
            }
            buffer.position(buffer.position() + size - 8);
        }
        // an MP3: the first Layer III frame header (past any tag) gives the bitrate
        for (int i = 0; i + 2 < media.length; i++) {
            if ((media[i] & 0xff) == 0xff && (media[i + 1] & 0xe6) == 0xe2 && (media[i + 2] & 0x0c) != 0x0c) {
                int kbps = ((media[i + 1] & 0x18) == 0x18 ? MP3_KBPS_MPEG1 : MP3_KBPS_MPEG2)[(media[i + 2] & 0xf0) >> 4];
                if (kbps > 0) {
                    // Every byte, tags included, is timed at the first frame's bitrate, e.g.
                    // 4,800,000 bytes at 128 kbit/s give 4,800,000 × 8 / 128 = 300,000 ms, so a
                    // variable-bitrate file is measured as if constant; ExoPlayer's MP3 extractor
                    // uses a Xing or VBRI header when one is present.
                    return media.length * 8L / kbps;
                }
            }
        }
        throw new IOException("unsupported media: " + url);
    }

    private static byte[] fetch(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = new DataInputStream(connection.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
