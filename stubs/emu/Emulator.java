/*
 * Stand-in for the native emulation core (CPU, picture, sound), which is not rebuilt here. It keeps
 * the loaded ROM image, runs frames on its own thread, counts them and keeps the joypad input and
 * zapper shots, and saves and loads that state. It draws no picture and plays no sound.
 */
package emu;

import java.io.*;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Emulator {
    public static final int BUTTON_A = 0x01, BUTTON_B = 0x02, BUTTON_SELECT = 0x04, BUTTON_START = 0x08,
            BUTTON_UP = 0x10, BUTTON_DOWN = 0x20, BUTTON_LEFT = 0x40, BUTTON_RIGHT = 0x80;
    private static Emulator instance;
    public volatile boolean busy, paused, zapperEnabled, touchActive;
    public volatile String saveFileBase = "";
    public volatile int joypadMask, joypadShift;
    /** The loaded game's CRC32 (0: none), the frames run since the last reset, the last input and shot. */
    public long romCrc, frame;
    public int input, shotX = -1, shotY = -1;
    public final String[] ports = new String[3];
    private Thread thread;

    public Emulator() {
        instance = this;
    }

    public static Emulator getInstance() {
        return instance;
    }

    public synchronized boolean loadGame(String romPath, String dataPrefix, String saveSuffix) {
        romCrc = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(romPath))) {
            in.mark(4);
            byte[] magic = new byte[4];
            int n = in.read(magic);
            in.reset();
            byte[] rom = null;
            if (n == 4 && magic[0] == 'P' && magic[1] == 'K') {
                ZipInputStream zip = new ZipInputStream(in);
                for (ZipEntry e; rom == null && (e = zip.getNextEntry()) != null; )
                    rom = ines(zip.readAllBytes());
            } else
                rom = ines(in.readAllBytes());
            if (rom == null)
                return false;
            CRC32 crc = new CRC32();
            crc.update(rom);
            romCrc = crc.getValue();
            frame = 0;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] ines(byte[] data) {
        return data.length >= 16 && data[0] == 'N' && data[1] == 'E' && data[2] == 'S' && data[3] == 0x1A ? data : null;
    }

    public synchronized void start(int a, int b, int c) {
        if (thread != null)
            return;
        thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                if (romCrc != 0 && !busy && !paused)
                    emulate(joypadMask << joypadShift, -1, 0);
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null)
            thread.interrupt();
        thread = null;
    }

    public synchronized boolean isRunning() {
        return thread != null;
    }

    public synchronized void emulate(int input, int x, int y) {
        frame++;
        this.input = input;
        if (x >= 0) {
            shotX = x;
            shotY = y;
        }
    }

    public synchronized void reset() {
        frame = 0;
    }

    public synchronized boolean saveState(String path, int slot) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeLong(romCrc);
            out.writeLong(frame);
            out.writeInt(input);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean loadState(String path, int slot) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readLong() != romCrc)
                return false;
            frame = in.readLong();
            input = in.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void plugZapper(int port) {
        ports[port] = "zapper";
    }

    public void plugJoypad(int port) {
        ports[port] = "joypad";
    }
}
