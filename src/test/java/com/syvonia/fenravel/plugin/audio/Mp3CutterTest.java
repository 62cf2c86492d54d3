package com.syvonia.fenravel.plugin.audio;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Trimming a VBR MP3: the clipped range starts after the tag, at the first audio frame.
 */
public class Mp3CutterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void vbrTrimFromStartBeginsAtFirstFrame() throws Exception {
        byte[] source = vbrMp3(100);
        File in = folder.newFile("in.mp3");
        Files.write(in.toPath(), source);
        File out = new File(folder.getRoot(), "out.mp3");

        new Mp3Cutter(in).trim(out.getPath(), 0, 1000);

        byte[] cut = Files.readAllBytes(out.toPath());
        int tagLength = 20;
        // 先是文件头 (标签), 随后是从第一帧 (Xing 帧) 开始的音频
        assertArrayEquals(Arrays.copyOfRange(source, 0, tagLength), Arrays.copyOfRange(cut, 0, tagLength));
        assertArrayEquals(Arrays.copyOfRange(source, tagLength, tagLength + 40),
                Arrays.copyOfRange(cut, tagLength, tagLength + 40));
    }

    /**
     * ID3v2 标签 (20 字节) + Xing 帧 + frames 个 128kbps/44.1kHz 帧, 每帧 417 字节.
     */
    private static byte[] vbrMp3(int frames) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10}, 0, 10);
        bytes.write(new byte[10], 0, 10);
        byte[] xing = frame(0);
        xing[36] = 'X';
        xing[37] = 'i';
        xing[38] = 'n';
        xing[39] = 'g';
        xing[43] = 3; // 帧数和字节数两项
        putInt(xing, 44, frames);
        putInt(xing, 48, frames * 417);
        bytes.write(xing, 0, xing.length);
        for (int i = 1; i <= frames; i++) {
            byte[] frame = frame(i);
            bytes.write(frame, 0, frame.length);
        }
        return bytes.toByteArray();
    }

    private static byte[] frame(int index) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x00;
        for (int i = 40; i < frame.length; i++) {
            frame[i] = (byte) index;
        }
        return frame;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
