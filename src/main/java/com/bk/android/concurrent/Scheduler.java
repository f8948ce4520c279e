package com.bk.android.concurrent;

import java.util.ArrayList;

/**
 * 任务取消调度：任务在工作线程上执行时登记的取消动作，会在该任务被停止时执行
 */
public class Scheduler {
	private static Scheduler instance = new Scheduler();
	private final ThreadLocal<Token> current = new ThreadLocal<Token>();

	/**
	 * 可取消的动作（如断开连接）
	 */
	public static interface Cancelable {
		void cancel();
	}

	/**
	 * 一次任务执行的标识
	 */
	public static class Token {
		private final Thread thread;
		private boolean cancelled;
		private ArrayList<Cancelable> cancelables = new ArrayList<Cancelable>();

		private Token(Thread thread) {
			this.thread = thread;
		}
	}

	public static Scheduler getInstance() {
		return instance;
	}

	/**
	 * 为当前线程上开始执行的任务创建标识
	 */
	public Token bind() {
		Token token = new Token(Thread.currentThread());
		current.set(token);
		return token;
	}

	/**
	 * 为当前线程的任务登记取消动作
	 *
	 * @return 2：任务已停止（不应继续执行），1：已登记，0：当前线程没有任务
	 */
	public int registerCanceller(Cancelable cancelable) {
		Token token = current.get();
		if (token == null) {
			return 0;
		}
		synchronized (token) {
			if (token.cancelled) {
				return 2;
			}
			token.cancelables.add(cancelable);
		}
		return 1;
	}

	/**
	 * 同{@link #registerCanceller(Cancelable)}
	 */
	public int schedule(Cancelable cancelable) {
		return registerCanceller(cancelable);
	}

	/**
	 * 停止任务：执行其登记的全部取消动作
	 */
	public void cancel(Token token) {
		ArrayList<Cancelable> cancelables;
		synchronized (token) {
			token.cancelled = true;
			cancelables = token.cancelables;
			token.cancelables = new ArrayList<Cancelable>();
		}
		if (token.thread == Thread.currentThread() && current.get() == token) {
			current.remove();
		}
		for (Cancelable cancelable : cancelables) {
			try {
				cancelable.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
