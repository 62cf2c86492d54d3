/*
 * Detects stalls from successive playback positions passed to update. It tells the listener
 * buffering has started when a position repeats, and that it has ended when the position moves.
 */
package com.syvonia.fenravel.player.feedplayer.state;

public class BufferChecker {

    public interface ProgressListener {

        void onBufferingChanged(boolean buffering);
    }

    private String tag = "BufferChecker";

    private int position = 0;
    private int sameCount = 0;
    private boolean buffering = false;

    private int threshold = 1;
    private boolean reported = false;

    private ProgressListener listener;


    public void reset() {
        this.position = 0;
        this.sameCount = 0;
        this.buffering = false;
        this.reported = false;
        this.threshold = 1;
    }

    /**
     * Returns true when the position equals the previous one. From reset: update(100) stores 100
     * and returns false; a second update(100) makes the count 1; a third makes it 2 and reports
     * buffering once; further repeats report nothing; update(150) clears the count and reports
     * false. Right after reset, a first position of 0 already counts as a repeat.
     */
    public boolean update(int newPosition) {
        boolean same = true;
        if (position == newPosition) {
            sameCount++;
            if (sameCount == 2) {
                buffering = true;
                if (listener != null) {
                    listener.onBufferingChanged(true);
                }
            }
            if (sameCount == 1) {
                reported = true;
            }
        } else {
            sameCount = 0;
            position = newPosition;
            if (buffering) {
                buffering = false;
                if (listener != null) {
                    listener.onBufferingChanged(false);
                }
            }
            if (reported) {
                reported = false;
            }
            same = false;
        }

        return same;
    }

    public int getPosition() {
        return position;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
