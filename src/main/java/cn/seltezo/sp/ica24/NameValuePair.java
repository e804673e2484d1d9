/*
 * Represents one named byte value and its wire encoding: a 2-byte name length and the name bytes,
 * then the value length, which is 2 bytes for version 1 and 4 bytes for versions 2 and 3, then the
 * value. The version field starts at 0 and must be set to 1, 2 or 3 before getSize or serialize;
 * DataPacket and NVRepository do this. getInstance decodes a pair at a given version, using read
 * to fill each field completely. Names are converted with the platform default charset in both
 * directions.
 */
package cn.seltezo.sp.ica24;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NameValuePair {

    private int version = 0;

    private String m_strName;

    private byte[] m_value;

    /**
     * The array is stored as given, not copied, and getValue returns that same array.
     */
    public NameValuePair(String name, byte[] value) {
        m_strName = name;
        m_value = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps only the low 16 bits: 300 becomes {0x01, 0x2C}.
     */
    static void short2bytes(int s, byte[] b) {
        b[1] = (byte) (s & 0x0000ff);
        b[0] = (byte) ((s & 0x00ff00) >> 8);
    }

    static void int2bytes(int s, byte[] b) {
        b[3] = (byte) (s & 0x000000ff);
        b[2] = (byte) ((s & 0x0000ff00) >> 8);
        b[1] = (byte) ((s & 0x00ff0000) >> 16);
        b[0] = (byte) ((s & 0xff000000) >> 24);
    }

    /**
     * The result is signed: bytes {0xFF, 0xFE} give -2, so callers needing an unsigned length mask
     * it with 0xffff.
     */
    static short bytes2short(byte[] b) {
        short ret = (short) (b[0] & 0xff);
        ret = (short) (ret << 8);
        ret = (short) (ret | (b[1] & 0xff));
        return ret;
    }

    static int bytes2int(byte[] b) {
        int ret = b[0] & 0xff;
        ret = ret << 8 | b[1] & 0xff;
        ret = ret << 8 | b[2] & 0xff;
        ret = ret << 8 | b[3] & 0xff;
        return ret;
    }

    public NameValuePair(String name, String value) {
        this(name, value.getBytes());
    }

    /**
     * Shares p's name and value array rather than copying the bytes; the new pair's version starts
     * at 0.
     */
    public NameValuePair(NameValuePair p) {
        this(p.m_strName, p.m_value);
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }
        m_strName = name;
    }

    public byte[] getValue() {
        return m_value;
    }

    public void setValue(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        m_value = value;
    }

    public void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        setValue(value.getBytes());
    }

    public String toString() {
        // Values above 5 MiB (5,242,880 bytes) print only a marker instead of the decoded text.
        if (m_value.length > 5 * 1024 * 1024) { //如果大数据域，则不直接显示数据
            return m_strName + "\t大字段";
        } else {
            return m_strName + "\t" + new String(m_value);
        }
    }

    /**
     * For name "AB" and a 3-byte value, version 1 gives 2 + 2 + 2 + 3 = 9 and versions 2 and 3
     * give 11.
     */
    int getSize() throws IOException {
        int Length;
        if (version == 1) {
            Length = m_strName.getBytes().length + 2 + 2 + m_value.length;
        } else if (version == 2 || version == 3) {
            Length = m_strName.getBytes().length + 2 + 4 + m_value.length;
        } else {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        if (Length > Integer.MAX_VALUE) {
            throw new IllegalStateException();
        }

        return Length;
    }

    /**
     * Returns the bytes written, which equals getSize for the same version; in version 1 the value
     * length prefix keeps only its low 16 bits.
     */
    int serialize(OutputStream out) throws IOException {
        byte[] b2 = new byte[2];
        byte[] b4 = new byte[4];

        byte[] name = m_strName.getBytes();
        short2bytes(name.length, b2);
        out.write(b2);
        out.write(name);

        if (version == 1) {
            short2bytes(m_value.length, b2);
            out.write(b2);
            out.write(m_value);
            return (name.length + 2 + 2 + m_value.length);
        }
        if (version == 2 || version == 3) { //对于版本2或3，采用4个字节的值长度Length。允许大数据包
            int2bytes(m_value.length, b4);
            out.write(b4);
            out.write(m_value);
            return (name.length + 2 + 4 + m_value.length);
        }
        throw new IOException("不支持的协议版本，Version=[" + version + "]。");
    }


    /**
     * 按照Length字节读取数据，直到读满；流提前结束时抛出EOFException。
     *
     * @param is     InputStream
     * @param buffer 缓存数组
     * @param pos    缓存中启始读取位置
     * @param Length 需要读取的字节数。必须小于等于buffer - pos的剩余字节数。
     * @throws java.io.EOFException
     * @throws java.io.IOException
     */
    static void read(InputStream is, byte[] buffer, int pos, int Length) throws IOException {
        // A zero or negative length reads nothing.
        if (Length <= 0) {
            return;
        }
        int count;
        do {
            // InputStream.read may return fewer bytes than asked, so the loop advances pos until
            // all are read.
            count = is.read(buffer, pos, Length);
            if (count == -1) {
                throw new EOFException();
            }
            pos += count;
            Length -= count;
        } while (Length > 0);
    }

    static NameValuePair getInstance(InputStream is, int version) throws IOException {
        int value_size = 0;
        byte[] b2 = new byte[2];
        byte[] b4 = new byte[4];

        read(is, b2, 0, b2.length);
        // The name length is decoded signed, unlike the version 1 value length below.
        int name_size = bytes2short(b2);
        byte[] buffer = new byte[name_size];

        read(is, buffer, 0, buffer.length);

        if (version == 1) {
            read(is, b2, 0, b2.length);
            // Masked to the range 0 to 65535, so a version 1 value of up to 65535 bytes is read
            // whole.
            value_size = bytes2short(b2) & 0xffff;
        } else if (version == 2 || version == 3) { //对于版本2，以及版本3，采用4个字节的值长度Length。允许大数据包。
            read(is, b4, 0, b4.length);
            value_size = bytes2int(b4);
        } else {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        byte[] value_buffer = new byte[value_size];
        read(is, value_buffer, 0, value_buffer.length);

        NameValuePair p = new NameValuePair(new String(buffer), value_buffer);
        p.setVersion(version);
        return p;
    }

}
