// Stand-in for the live-audio decoder SDK com.example.kaoladecode (a native segment decoder):
// decodes a segment file written as a PCM WAV (RIFF) into its 16-bit PCM samples.
package com.example.kaoladecode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class kaoladecoder {

    /** Returns the samples of the file's "data" chunk, or null when the file is missing or no PCM WAV. */
    public DecodeInfo decode(String path) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        if (bytes.length < 12 || !"RIFF".equals(new String(bytes, 0, 4)) || !"WAVE".equals(new String(bytes, 8, 4))) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            String id = new String(bytes, pos, 4);
            int size = in.getInt(pos + 4);
            pos += 8;
            if (size < 0 || pos + size > bytes.length) {
                size = bytes.length - pos;
            }
            if ("fmt ".equals(id) && in.getShort(pos) != 1) {
                return null;
            }
            if ("data".equals(id)) {
                DecodeInfo info = new DecodeInfo();
                info.buffer = new byte[size];
                System.arraycopy(bytes, pos, info.buffer, 0, size);
                return info;
            }
            pos += size + (size & 1);
        }
        return null;
    }
}
