/*
 * Holds an ordered list of NameValuePairs and the protocol version used when their sizes are
 * summed; names are matched ignoring case.
 */
package cn.seltezo.sp.ica24;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class NVRepository {
    private int version = 0;
    private Vector m_anvp = new Vector();

    public NVRepository(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void add(NameValuePair p) {
        m_anvp.addElement(p);
    }

    //
    // 将p加入到当前的Vector中（同时删除原有对应条目）
    //
    public void replace(NameValuePair p) {
        String name = p.getName();
        int c = size();
        for (int i = 0; i < c; i++) {
            NameValuePair sub = elementAt(i);
            if (name.compareToIgnoreCase(sub.getName()) == 0) {
                remove(i);
                break;
            }
        }
        add(p);
    }

    public void remove(NameValuePair p) {
        m_anvp.removeElement(p);
    }

    public void remove(int i) {
        m_anvp.removeElementAt(i);
    }

    public NameValuePair elementAt(int i) {
        return (NameValuePair) m_anvp.elementAt(i);
    }

    public int size() {
        return m_anvp.size();
    }

    public Enumeration elements() {
        return m_anvp.elements();
    }

    /**
     * The result shares the same pair objects and version; an empty repository means no match.
     */
    public NVRepository find(String name) {
        NVRepository ret = new NVRepository(version);
        int c = size();
        for (int i = 0; i < c; i++) {
            NameValuePair sub = elementAt(i);
            if (name.compareToIgnoreCase(sub.getName()) == 0)
                ret.add(sub);
        }
        return ret;
    }

    /**
     * Stamps every pair with this repository's version before sizing it, so the sum matches what
     * DataPacket.serialize writes after setting the same version.
     */
    int getSize() throws IOException {
        int c = size();

        int Length = 0;
        for (int i = 0; i < c; i++) {
            NameValuePair p = elementAt(i);
            p.setVersion(version);
            Length += p.getSize();
        }

        if (Length > Integer.MAX_VALUE)
            throw new IllegalStateException();

        return Length;
    }
}
