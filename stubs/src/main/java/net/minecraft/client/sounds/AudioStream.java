// Stand-in for Minecraft's AudioStream (the game is not served): PCM handed to the sound card on demand.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    ByteBuffer read(int bajty) throws IOException;
}
