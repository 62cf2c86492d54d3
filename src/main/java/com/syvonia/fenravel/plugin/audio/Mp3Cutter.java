/*
 * Cuts a millisecond range out of an MP3 file into a new file. trim reads the header with
 * jaudiotagger and picks a variable- or constant-bitrate byte calculation. Both give writeRange a
 * start and end byte, and it writes the bytes before the first audio frame followed by that range.
 * copyBytes splits each copy into 1 MB chunks and copyChunk appends each chunk, so the output is
 * built in call order from an empty file.
 */
package com.syvonia.fenravel.plugin.audio;

import com.syvonia.fenravel.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;

public class Mp3Cutter {
    private static final int CHUNK_SIZE = 1048576; // 块大小 1MB
    private File file;
    
    public Mp3Cutter(File file) {
        this.file = file;
    }
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }
    
    public void trim(String destFile, long startMs, long endMs) throws Exception {
        MP3File mp3File = new MP3File(file);
        MP3AudioHeader audioHeader = (MP3AudioHeader) mp3File.getAudioHeader();
        
        if (audioHeader.isVariableBitRate()) {
            trimVbr(audioHeader, destFile, startMs, endMs);
        } else {
            trimCbr(audioHeader, destFile, startMs, endMs);
        }
    }
    
    private void trimVbr(MP3AudioHeader audioHeader, String destFile, long startMs, long endMs) throws IOException {
        long numberOfFrames = audioHeader.getNumberOfFrames();
        int sampleRateAsNumber = audioHeader.getSampleRateAsNumber();
        // Approximate bytes per frame from the header's bitrate and sample rate, plus one byte
        // when the frame is padded. For example, 128 kbps at 44100 Hz gives 1152 * 128 / 8 / 44100
        // * 1000 ≈ 417.96, or 418.96 with padding.
        float frameLength = (audioHeader.isPadding() ? 1 : 0)
                + 1152 * audioHeader.getBitRateAsNumber() / 8.0F / sampleRateAsNumber * 1000.0F;
        // Each offset is the time fraction of the whole track times the total frame bytes, after
        // the first audio frame. getPreciseTrackLength is in fractional seconds.
        float percentage = startMs / (float) (audioHeader.getPreciseTrackLength() * 1000d);
        long start = (long) (percentage * numberOfFrames * frameLength) + audioHeader.getMp3StartByte();
        percentage = endMs / (float) (audioHeader.getPreciseTrackLength() * 1000d);
        long end = (long) (percentage * numberOfFrames * frameLength) + audioHeader.getMp3StartByte();
        writeRange(destFile, start, end, audioHeader.getMp3StartByte());
    }
    
    private void trimCbr(MP3AudioHeader audioHeader, String destFile, long startMs, long endMs) throws IOException {
        int duration = audioHeader.getTrackLength() * 1000;
        // Bytes per millisecond, truncated at each integer step: 128 becomes 131072, then 16384,
        // then 16.
        long byteCount = toByteCount(audioHeader.getBitRateAsNumber());
        long startByte = startMs * byteCount + audioHeader.getMp3StartByte();
        // The end is measured from startByte by the clip length. At 128 kbps, 2000 to 5000 ms
        // gives start = 32000 + header bytes and end = start + 48000.
        long endByte = (endMs - startMs) * byteCount + startByte;
        
        // duration is whole seconds times 1000, so an end past it copies up to the file's last
        // byte instead.
        if (endMs > duration) {
            endByte = file.length() - 1;
        }
        writeRange(destFile, startByte, endByte, audioHeader.getMp3StartByte());
    }
    
    private void writeRange(String destFile, long startByte, long endByte, long headerLength) throws IOException {
        RandomAccessFile out = null, in = null;
        // The output is deleted first because copyChunk appends at the file's current end, and a
        // leftover file would keep its old bytes in front.
        FileUtils.deleteFile(destFile);
        try {
            // Bytes 0 to headerLength are written first, then endByte - startByte bytes from
            // startByte, narrowed to int.
            out = new RandomAccessFile(destFile, "rw");
            in = new RandomAccessFile(file, "r");
            // 写入文件头
            copyBytes(out, in, headerLength, 0);
            // 写入剪辑数据
            copyBytes(out, in, (int) (endByte - startByte), startByte);
        } catch (Exception e) {
            // Copy failures are logged and passed on to the caller as an IOException.
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
    
    private long toByteCount(long bitRate) {
        return bitRate * 1024 / 8 / 1000;
    }
    
    private static void copyBytes(RandomAccessFile dest, RandomAccessFile src, long num, long startPos) throws Exception {
        // For example, 3670016 bytes gives count 3 and mod 524288, so three 1 MB copies run and
        // then one 512 KB copy. With count 0 or 1 the whole amount, up to just under 2 MB, goes
        // through one buffer of that size.
        long count = num / CHUNK_SIZE;
        if (count <= 1) {
            byte[] buffer = new byte[(int) num];
            copyChunk(dest, src, buffer, startPos);
        } else {
            long mod = num % CHUNK_SIZE;
            byte[] buffer = new byte[CHUNK_SIZE];
            for (int i = 0; i < count; i++) {
                copyChunk(dest, src, buffer, startPos);
                startPos += CHUNK_SIZE;
            }
            if (mod > 0) {
                buffer = new byte[(int) mod];
                copyChunk(dest, src, buffer, startPos);
            }
        }
    }
    
    private static void copyChunk(RandomAccessFile dest, RandomAccessFile src, byte[] buffer, long startPos) throws Exception {
        // Reads from an absolute source position but always writes at the output's current end.
        src.seek(startPos);
        src.read(buffer);
        dest.seek(dest.length());
        dest.write(buffer);
    }
    
    private static int parseFrameLength(String str) {
        Pattern pt = Pattern.compile("frame length:(\\d+)");
        Matcher mc = pt.matcher(str);
        if (mc.find()) {
            return Integer.parseInt(mc.group(1));
        }
        return 0;
    }
}
