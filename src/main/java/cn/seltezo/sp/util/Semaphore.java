/*
 * A reader-writer lock on this object's monitor. lock() waits until there is no holder and no
 * readers, while readers wait only while the lock is held. Each unlock or release wakes all
 * waiters.
 */
package cn.seltezo.sp.util;

public class Semaphore {
	boolean m_lock = false;
	int m_readCount = 0;

	public Semaphore() {
	}

	public Semaphore(boolean state) {
		m_lock = state;
	}

	public synchronized void lock() throws InterruptedException {
		while (m_lock || m_readCount > 0) {
			wait();
		}
		m_lock = true;
	}

	public synchronized void unlock() {
		m_lock = false;
		notifyAll();
	}

	public synchronized void waitReadSemaphore() throws InterruptedException {
		while (m_lock)
			wait();
		m_readCount++;
	}

	public synchronized void waitReadSemaphore(long timeout)
			throws InterruptedException {
		while (m_lock)
			wait(timeout);
		m_readCount++;
	}

	public synchronized void releaseReadSemaphore() {
		// Each waitReadSemaphore must be paired with one call here, or lock() keeps waiting.
		m_readCount--;
		notifyAll();
	}
}
