package cn.seltezo.sp.ica24;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class DataPacketTest {

    private static DataPacket roundTrip(int version) throws IOException {
        DataPacket p = new DataPacket(version);
        p.setStatus(0x1234);
        p.getNVRepository().add(new NameValuePair("user", "alice"));
        p.getNVRepository().add(new NameValuePair("blob", new byte[] { 0, 1, 2, (byte) 0xff }));
        p.getNVRepository().replace(new NameValuePair("USER", "bob"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = p.serialize(out);
        byte[] wire = out.toByteArray();
        assertEquals(wire.length, p.getLength());
        assertEquals(length, wire.length - (version == 3 ? 5 : 4) + (version == 3 ? 1 : 0));
        return DataPacket.getInstance(new ByteArrayInputStream(wire), version == 2);
    }

    @Test
    public void packetsOfEachVersionParseBackToTheSameValues() throws Exception {
        for (int version = 1; version <= 3; version++) {
            DataPacket back = roundTrip(version);
            assertEquals(version, back.getVersion());
            assertEquals(0x1234, back.getStatus());
            assertEquals(2, back.getNVRepository().size());
            assertEquals("bob", DataPacket.getValue("user", back));
            assertArrayEquals(new byte[] { 0, 1, 2, (byte) 0xff }, back.getNVRepository().find("BLOB").elementAt(0).getValue());
            assertNull(DataPacket.getValue("missing", back));
        }
    }

    @Test
    public void aVersionOneValueOfMoreThan32767BytesParsesBack() throws Exception {
        byte[] value = new byte[40000];
        value[39999] = 7;
        DataPacket p = new DataPacket(1);
        p.getNVRepository().add(new NameValuePair("file", value));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.serialize(out);
        DataPacket back = DataPacket.getInstance(new ByteArrayInputStream(out.toByteArray()), false);
        assertArrayEquals(value, back.getNVRepository().find("file").elementAt(0).getValue());
    }

    @Test
    public void unsupportedVersionsAndTruncatedPacketsAreRefused() throws Exception {
        try {
            new DataPacket(4).serialize(new ByteArrayOutputStream());
            fail("version 4 written");
        } catch (IOException expected) {
        }
        try {
            DataPacket.getInstance(new ByteArrayInputStream(new byte[] { (byte) 0x80, 0, 0, 8, 4 }), false);
            fail("version 4 read");
        } catch (IOException expected) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataPacket p = new DataPacket(2);
        p.getNVRepository().add(new NameValuePair("k", "value"));
        p.serialize(out);
        byte[] wire = out.toByteArray();
        try {
            DataPacket.getInstance(new ByteArrayInputStream(java.util.Arrays.copyOf(wire, wire.length - 2)), true);
            fail("truncated packet read");
        } catch (java.io.EOFException expected) {
        }
    }
}
