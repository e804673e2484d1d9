package cn.seltezo.sp.cvm;

/**
 * Checked exception for CVM errors. The four constructors mirror those of Exception.
 */
public class CVMException extends Exception {

	private static final long serialVersionUID = 753205202233074011L;

	/**
	 * Constructs a CVMException.
	 */
	public CVMException() {
	}

	/**
	 * Constructs a CVMException with an exception message.
	 * 
	 * @param msg
	 *            detail message for this exception.
	 */
	public CVMException(String msg) {
		super(msg);
	}

	/**
	 * Constructs a CVMException with an exception cause.
	 * 
	 * @param cause
	 *            the exception cause.
	 */
	public CVMException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a CVMException with an exception message and cause.
	 * 
	 * @param msg
	 *            detail message.
	 * @param cause
	 *            the exception cause.
	 */
	public CVMException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
