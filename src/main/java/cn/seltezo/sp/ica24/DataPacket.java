/*
 * Encodes and decodes a length-prefixed packet made of a status code and a list of name-value
 * pairs held in an NVRepository. The repository's version selects the wire format: versions 1 and
 * 2 write a plain 4-byte big-endian length, while version 3 sets the top bit of that length and
 * follows it with a version byte 3. serialize writes the header, status and pair count, then has
 * each NameValuePair write itself at the packet version. getInstance reads the same layout back,
 * with the caller choosing between versions 1 and 2 because their headers look alike.
 */
package cn.seltezo.sp.ica24;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataPacket {
    private int m_status = 0;

    private NVRepository m_anvp;

    public int getVersion() {
        return m_anvp.getVersion();
    }

    public void setVersion(int version) {
        m_anvp.setVersion(version);
    }

    /**
     * Big-endian: for s = 25, b becomes {0, 0, 0, 0x19}; b must hold at least four bytes.
     */
    static void int2bytes(int s, byte[] b) {
        b[3] = (byte) (s & 0x000000ff);
        b[2] = (byte) ((s & 0x0000ff00) >> 8);
        b[1] = (byte) ((s & 0x00ff0000) >> 16);
        b[0] = (byte) ((s & 0xff000000) >> 24);
    }

    static int bytes2int(byte[] b) {
        int ret = b[0] & 0xff;
        ret = ret << 8 | b[1] & 0xff;
        ret = ret << 8 | b[2] & 0xff;
        ret = ret << 8 | b[3] & 0xff;
        return ret;
    }

    public DataPacket(int version) {
        m_anvp = new NVRepository(version);
    }

    public void setStatus(int status) {
        m_status = status;
    }

    public int getStatus() {
        return m_status;
    }

    public NVRepository getNVRepository() {
        return m_anvp;
    }

    public void setNVRepository(NVRepository p) {
        m_anvp = p;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Status: " + Integer.toHexString(m_status).toUpperCase() + "\n");
        int c = m_anvp.size();
        if (c > 0) {
            for (int i = 0; i < c; i++) {
                sb.append(m_anvp.elementAt(i).toString() + "\n");
            }
        }
        return sb.toString();
    }

    public int serialize(OutputStream out) throws IOException {
        // The counted length covers the pairs plus 2 bytes of status and 2 of pair count, not the
        // 4-byte length field itself.
        int Length = m_anvp.getSize() + 4;
        if (Length > Integer.MAX_VALUE) {
            throw new IllegalStateException();
        }

        byte[] buffer = new byte[4];

        int version = getVersion();
        if (version == 1 || version == 2) {
            int2bytes(Length, buffer);
        } else if (getVersion() == 3) {
            // The version byte is counted too; with pairs totalling 20 bytes the length is 25 and
            // the header is 0x80 0x00 0x00 0x19.
            Length++;
            int2bytes(Length, buffer);
            buffer[0] = (byte) (buffer[0] | 0x80);
        } else {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }
        out.write(buffer);

        //如果是3.0版，在外层长度之后写入版本标志字节
        if (getVersion() == 3) {
            out.write(3);
        }

        // Only the low 16 bits of status and of the pair count are written.
        NameValuePair.short2bytes(m_status, buffer);
        out.write(buffer, 0, 2);
        NameValuePair.short2bytes(m_anvp.size(), buffer);
        out.write(buffer, 0, 2);

        int c = m_anvp.size();
        for (int i = 0; i < c; i++) {
            NameValuePair p = m_anvp.elementAt(i);
            // Each pair is set to the packet version, because a pair's own version starts at 0 and
            // its serialize rejects that.
            p.setVersion(getVersion());
            p.serialize(out);
        }
        // Returns the counted length, which is four less than the bytes written; getLength gives
        // the full total.
        return Length;
    }

    /**
     * 从输入流读取数据包。长度首字节最高位为1时，再读取一个版本字节（只支持版本3）；
     * 否则isV2为true时取版本2，为false时取版本1。
     *
     * @param is   输入流
     * @param isV2 无版本标志时是否按版本2解析
     * @return DataPacket 对象
     * @throws IOException
     */
    public static DataPacket getInstance(InputStream is, boolean isV2) throws IOException {
        // Version 0 is a placeholder that is replaced below before any pair is read.
        DataPacket p = new DataPacket(0);
        byte[] buffer = new byte[8192];

        NameValuePair.read(is, buffer, 0, 4);

        int Length = 0;
        if ((buffer[0] & 0x0080) == 0) {
            if (isV2) {
                p.setVersion(2);
            } else {
                p.setVersion(1);
            }
            Length = bytes2int(buffer);
        } else {
            byte[] ver = new byte[1];
            NameValuePair.read(is, ver, 0, 1);
            int verNum = byte2int(ver[0]);
            if (verNum == 3) {
                p.setVersion(3);
                // The top bit is the version flag and not part of the length, so it is cleared
                // before decoding.
                buffer[0] = (byte) (buffer[0] & 0x007F);
                Length = bytes2int(buffer);
            } else {
                throw new IOException("不支持的协议版本，Version=[" + verNum + "]。");
            }
        }

        if (Length > Integer.MAX_VALUE) {
            throw new IOException("接受数据包长度超过2G限制，Length=[" + Length + "]。");
        }

        //如果buffer比数据包长度大，则按数据包长度重新分配
        if (buffer.length > Length) {
            buffer = new byte[Length];
        }

        NameValuePair.read(is, buffer, 0, 2);
        // bytes2short is signed, so a status above 0x7FFF arrives as a negative int.
        p.m_status = NameValuePair.bytes2short(buffer);

        NameValuePair.read(is, buffer, 0, 2);
        short count = NameValuePair.bytes2short(buffer);
        for (int i = 0; i < count; i++) {
            NameValuePair nvp = NameValuePair.getInstance(is, p.getVersion());
            p.getNVRepository().add(nvp);
        }

        return p;
    }

    /**
     * Total bytes serialize writes: with pairs totalling 20 bytes it is 24 + 4 = 28 for versions 1
     * and 2, and 29 for version 3.
     */
    public int getLength() throws IOException {
        int Length = m_anvp.getSize() + 4;
        if (Length > Integer.MAX_VALUE) {
            throw new IllegalStateException();
        }

        int version = getVersion();
        if (version == 1 || version == 2) {
            //ignore
        } else if (getVersion() == 3) {
            Length++;
        } else {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        Length += 4;
        return Length;
    }

    /**
     * Convenience Method: Get value string of name
     */
    public static String getValue(String name, DataPacket pkg) {
        // Only the first case-insensitive match is used, decoded with the platform default
        // charset; no match and an empty value both yield null.
        NVRepository nv;
        nv = pkg.getNVRepository().find(name);

        if (nv.size() == 0) {
            return null;
        }

        String v;
        v = new String(nv.elementAt(0).getValue());
        if (v.length() <= 0) {
            return null;
        }

        return v;
    }

    /**
     * Reads a byte as unsigned: -1 becomes 255.
     */
    static int byte2int(byte b) {
        if (b >= 0)
            return b;

        return b + 256;
    }
}
