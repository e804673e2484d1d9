/*
 * Integer constants for OCSP response status values, from successful as 0 through unauthorized as
 * 6.
 */
package cn.seltezo.sp.cvm;

public interface OCSPResponseStatus {

    int successful                = 0;
    int malformedRequest          = 1;
    int internalError             = 2;
    int tryLater                  = 3;
    int otherError                = 4;
    int sigRequired               = 5;
    int unauthorized              = 6;
    
}
