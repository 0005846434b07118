// Stand-in for Minecraft's RegistryFriendlyByteBuf (not served by any registry): a growing byte buffer
// written at its end and read from its reader index.
package net.minecraft;

import java.io.ByteArrayOutputStream;

public class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public class_9129() {
    }

    public class_9129(byte[] bytes) {
        written.writeBytes(bytes);
    }

    public int readableBytes() {
        return written.size() - readerIndex;
    }

    public class_9129 method_52979(byte[] into) {
        if (into.length > readableBytes()) {
            throw new IndexOutOfBoundsException("Need " + into.length + " bytes, " + readableBytes() + " readable");
        }
        System.arraycopy(written.toByteArray(), readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    public class_9129 method_52983(byte[] from) {
        written.writeBytes(from);
        return this;
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }
}
