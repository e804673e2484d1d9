// Stand-in for iFlytek MSC's com.iflytek.cloud.VerifierResult (voice print SDK, not served): result of one recording.
package com.iflytek.cloud;

public class VerifierResult {
    /** 0: the recording was accepted */
    public int ret;
    /** why a recording was not accepted (0 when it was) */
    public int err;
    /** training: recordings accepted so far */
    public int suc;
    /** training: recordings needed */
    public int rgn;

    public VerifierResult(int ret, int err, int suc, int rgn) {
        this.ret = ret;
        this.err = err;
        this.suc = suc;
        this.rgn = rgn;
    }
}
