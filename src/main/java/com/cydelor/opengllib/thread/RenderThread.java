/*
 * Runs posted Runnables one at a time on a single background thread that owns an EGL context.
 * start launches the thread and queues EGL init as the first task, post appends tasks, and each
 * task runs with the context made current. stop queues the EGL release, and join then lets the
 * loop exit once the queue empties and waits for it.
 */
package com.cydelor.opengllib.thread;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.opengllib.egl.EglCore;

import java.util.ArrayList;

public final class RenderThread implements Runnable {

	private Thread thread;
	private EglCore eglCore;

	private final Object queueLock = new Object();
	private final Object waitLock = new Object();
	private final ArrayList<Runnable> taskQueue = new ArrayList<>();
	private volatile boolean running;

	/**
	 * Polls every 10 ms while idle instead of waiting on a signal. Tasks run while queueLock is
	 * held, so a post from another thread blocks until the current task returns.
	 */
	private void runLoop() {
		while (true) {
			if (taskQueue.isEmpty()) {
				try {
					Thread.sleep(10);
				} catch (Throwable e) {
					LogUtils.log("SGLThread-Encode", e.toString());
				}
			}

			synchronized (queueLock) {
				if (taskQueue.isEmpty()) {
					// the flag is set by join(); leave once the queue has been drained
					if (running) {
						break;
					} else {
						continue;
					}
				}
				if (eglCore != null) {
					boolean res = eglCore.makeCurrent();
					if (!res) {
						LogUtils.log("SGLThread-Encode", "eglMakeCurrent ERROR");
					}
				}
				Runnable event = taskQueue.remove(0);
				LogUtils.trace("SGLThread-Encode", "event left count: " + taskQueue.size());
				if (event != null) {
					LogUtils.log("SGLThread-Encode", "event run");
					event.run();
				}
			}
		}
	}

	private void initEgl(int version) {
		// eglCore is created on the caller's thread, but init is queued so that it runs on the
		// render thread.
		eglCore = EglCore.create(version);
		post(new Runnable() {
			@Override
			public void run() {
				eglCore.init();
			}
		});
	}

	private void releaseEgl() {
		notifyThread();
		if (eglCore != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (eglCore != null) {
						eglCore.release();
						eglCore = null;
					}
				}
			});
		}
	}

	/**
	 * release must come first so the EGL release task is queued before join lets the loop leave on
	 * an empty queue.
	 */
	public void stop() {
		release();
		join();
	}

	public void release() {
		releaseEgl();
	}

	public void makeCurrent() {
		if (eglCore != null) {
			eglCore.makeCurrent();
		}
	}

	public void await() {
		waitThread();
	}

	public void notifyThread() {
		LogUtils.debug("SGLThread-Encode", "glRender thread is notify");
		synchronized (waitLock) {
			waitLock.notify();
		}
	}

	public void waitThread() {
		synchronized (waitLock) {
			try {
				LogUtils.debug("SGLThread-Encode", "glRender thread is locked");
				waitLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		start(2);
	}

	public void start(int version) {
		thread = new Thread(this);
		thread.start();
		initEgl(version);
	}


	public void join() {
		synchronized (waitLock) {
			waitLock.notify();
		}
		// Here running means stop after draining; it is set back to false once the thread ends.
		running = true;
		try {
			if (thread != null && thread.isAlive()) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		running = false;
		thread = null;
		LogUtils.debug("SGLThread-Encode", "BlockedQueue finish join");
	}

	public void post(Runnable event) {
		if (event == null) {
			LogUtils.log("SGLThread-Encode", "runnable event is null");
			return;
		}

		synchronized (queueLock) {
			taskQueue.add(event);
			LogUtils.log("SGLThread-Encode", "add a runnable event");
		}
	}

	@Override
	public void run() {
		try {
			runLoop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
