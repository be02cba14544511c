// Stand-in for the jtTTS speech engine com.velvalia.ejtts.TTSEngine (a native library with voice
// resource packs, not in the tree). It reads the text through the input callback and hands the
// output callback 16 kHz 16-bit mono PCM: a short tone per character, its pitch taken from the character.
package com.velvalia.ejtts;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TTSEngine {
    private static final int ERR_HANDLE = 3;
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK = 4096;

    private static class Engine {
        final Map<Integer, Long> params = new HashMap<Integer, Long>();
        ITTSOutputVoiceProc output;
        ITTSInputTextProc input;
        ITTSProgressProc progress;
        volatile boolean stop;
    }

    private static final Map<Long, Engine> engines = new HashMap<Long, Engine>();
    private static long nextHandle = 1;

    public static synchronized int jtTTSInit(String config, String frontData, String backData, LongInt handle) {
        handle.nValue = nextHandle++;
        engines.put(handle.nValue, new Engine());
        return 0;
    }

    public static synchronized int jtTTSEnd(long handle) {
        return engines.remove(handle) == null ? ERR_HANDLE : 0;
    }

    public static synchronized int jtTTSSetParam(long handle, int type, long value) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        engine.params.put(type, value);
        return 0;
    }

    public static synchronized int jtTTSGetParam(long handle, int type, LongInt value) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        Long stored = engine.params.get(type);
        value.nValue = stored != null ? stored : 0;
        return 0;
    }

    public static synchronized int jtTTSSetOutputVoiceCB(long handle, ITTSOutputVoiceProc proc) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        engine.output = proc;
        return 0;
    }

    public static synchronized int jtTTSSetInputTextCB(long handle, ITTSInputTextProc proc) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        engine.input = proc;
        return 0;
    }

    public static synchronized int jtTTSSetProgessCB(long handle, ITTSProgressProc proc) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        engine.progress = proc;
        return 0;
    }

    public static synchronized int jtTTSSetBackAudio(long handle, String music) {
        return engines.containsKey(handle) ? 0 : ERR_HANDLE;
    }

    public static synchronized int jtTTSSynthStop(long handle) {
        Engine engine = engines.get(handle);
        if (engine == null) return ERR_HANDLE;
        engine.stop = true;
        return 0;
    }

    public static int jtTTSSynthesize(long handle) {
        Engine engine;
        synchronized (TTSEngine.class) {
            engine = engines.get(handle);
        }
        if (engine == null || engine.input == null || engine.output == null) return ERR_HANDLE;
        engine.stop = false;
        String text = readText(engine.input);
        byte[] pcm = tones(text);
        ByteBuffer chunk = new ByteBuffer();
        chunk.arrBytes = new byte[CHUNK];
        for (int pos = 0; pos < pcm.length && !engine.stop; pos += CHUNK) {
            int size = Math.min(CHUNK, pcm.length - pos);
            System.arraycopy(pcm, pos, chunk.arrBytes, 0, size);
            engine.output.callBackProc(0, chunk, size);
            if (engine.progress != null) {
                engine.progress.callBackProc(0, (pos + size) * 100L / pcm.length);
            }
        }
        return 0;
    }

    private static String readText(ITTSInputTextProc input) {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        ByteBuffer buffer = new ByteBuffer();
        buffer.arrBytes = new byte[1024];
        LongInt length = new LongInt();
        do {
            length.nValue = 0;
            input.callBackProc(buffer, length);
            text.write(buffer.arrBytes, 0, (int) length.nValue);
        } while (length.nValue > 0);
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    // 120 ms of tone per character, the last 20 ms of each silent
    private static byte[] tones(String text) {
        int per = SAMPLE_RATE * 120 / 1000;
        byte[] pcm = new byte[text.length() * per * 2];
        for (int c = 0; c < text.length(); c++) {
            double freq = 300 + text.charAt(c) % 40 * 15;
            for (int i = 0; i < per - SAMPLE_RATE / 50; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
                int at = (c * per + i) * 2;
                pcm[at] = (byte) s;
                pcm[at + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }
}
