/*
 * Background task that, for each map entry, extracts audio from the key path into the value path
 * and reports each outcome to a listener on the UI thread. checkAll's publishProgress calls arrive
 * in notifyItem as a (result, input, output) triple. onPostExecute then calls onAllChecked once.
 * The execute arguments are ignored, because the work list comes from the constructor.
 */
package com.syvonia.fenravel.service.download.diy;

import android.os.AsyncTask;
import android.os.Build;

import com.syvonia.fenravel.utils.AudioExtractor;

import java.util.Map;

/**
 * Extracts the audio for every video/audio path pair and reports each result.
 */

public class FileCheckTask extends AsyncTask<String, String, Boolean> {

    public static final String RESULT_SUCCEED = "succeed";
    public static final String RESULT_FAILURE = "failure";

    public interface CheckListener {
        void onItemChecked(String result, String in, String out);

        void onAllChecked();
    }

    private Map<String, String> entries;
    private CheckListener listener;

    @Override
    protected Boolean doInBackground(String... params) {
        return checkAll(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCheckFinished(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        notifyItem(values);
    }

    public FileCheckTask(Map<String, String> entries, CheckListener listener) {
        this.entries = entries;
        this.listener = listener;
    }

    protected Boolean checkAll(String... params) {
        // A null map still yields one failure item with empty paths and a true result, so the
        // listener sees both callbacks. An empty map yields only onAllChecked.
        if (entries == null) {
            publishProgress(RESULT_FAILURE, "", "");
            return true;
        }

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String input = entry.getKey();
            String output = entry.getValue();
            boolean succeed;

            // API 18 and up uses extractAudio and older versions use convertToAudio; both write to
            // the entry's value path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                succeed = AudioExtractor.extractAudio(input, entry.getValue());
            } else {
                succeed = AudioExtractor.convertToAudio(input, entry.getValue());
            }

            if (succeed) {
                publishProgress(RESULT_SUCCEED, input, output);
            } else {
                publishProgress(RESULT_FAILURE, input, output);
            }
        }

        // Always true, because per-item failures are reported only through progress.
        return true;
    }

    protected void notifyItem(String... params) {
        super.onProgressUpdate(params);
        if (listener != null) {
            // Relies on the three-value order that checkAll publishes.
            String result = params[0];
            String in = params[1];
            String out = params[2];
            listener.onItemChecked(result, in, out);
        }
    }

    protected void onCheckFinished(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onAllChecked();
        }
    }
}
