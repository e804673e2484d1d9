// Stand-in for the ETAS IFAA SDK's com.esandinfo.etas.implememt.Common (fingerprint SDK, not served; "implememt" is
// the SDK's spelling): the IFAA gateway's answer codes ("ifaa.code" of a server response).
package com.esandinfo.etas.implememt;

public class Common {
    public enum IFAA_RESPONSE_CODES {
        IFAA_ERR_SUCCESS(0), IFAA_ERR_TOKEN_NOT_FOUND(1), IFAA_ERR_WRONG_AUTHDATAINDEX(2);

        private final int value;

        IFAA_RESPONSE_CODES(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static boolean isSuccess(int code) {
        return code == IFAA_RESPONSE_CODES.IFAA_ERR_SUCCESS.getValue();
    }
}
