// Stand-in for Minecraft's FriendlyByteBuf: ints and strings written to bytes, or read back from them.
package net.minecraft.network;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

public class FriendlyByteBuf {
    private final ByteArrayDataOutput out = ByteStreams.newDataOutput();
    private final ByteArrayDataInput in;

    /** A buffer to write to. */
    public FriendlyByteBuf() {
        in = null;
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] data) {
        in = ByteStreams.newDataInput(data);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public int readInt() {
        return in.readInt();
    }

    public void writeInt(int value) {
        out.writeInt(value);
    }

    public String m_130277_() {
        return in.readUTF();
    }

    public void m_130070_(String value) {
        out.writeUTF(value);
    }
}
