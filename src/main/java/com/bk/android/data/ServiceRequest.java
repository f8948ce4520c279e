/*
 * Holds the run state of one data request. start picks an executor by request type and marks the
 * request running (state 1); the executor calls back into runTask, which runs the request, passes
 * the data to DataCallback.onDataChanged and posts a TaskCompletion. The Lifecycle in task acts as
 * a token: cancelTask nulls it, so a run or completion from a cancelled or replaced task is
 * ignored. After completion, state holds the status the request returned.
 */
package com.bk.android.data;

import android.os.Handler;

import com.bk.android.app.BaseApp;
import com.bk.android.concurrent.AbsThreadPool;
import com.bk.android.concurrent.ExecutorTask;
import com.bk.android.concurrent.Lifecycle;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class ServiceRequest {
    private BaseDataRequest request;
    Lifecycle task;
    DataCallback callback;
    String[] groupKeys;
    Exception error;
    // 0: 空闲，1: 运行中
    int state;
    private int clientId;
    public ServiceRequest() {
	}

    public ServiceRequest(BaseDataRequest request, DataCallback callback) {
	    this.state = 0;
	    this.request = request;
	    this.callback = callback;
    }
    
	final void runTask(final Lifecycle task,Handler progressHandler,int clientId) {
		// A task cancelled before it started does nothing and posts no completion.
		if(task != this.task) return;
		
		final BaseDataRequest.RequestResult result = request.runRequest(callback.getContext(),progressHandler,clientId);
		// Rechecked because cancelTask may run while the request executes; the completion is
		// posted anyway and checks the token again.
		if(task == this.task) {
			callback.onDataChanged(this, result.data, result.fromCache);
		}
		
		BaseApp.runOnMainThread(new TaskCompletion(this,task,result));
	}
	
	/**
	 * Has no effect on an idle request; state is reset to 0 only when a task was active.
	 */
	public void cancelTask() {
		if(task != null) {
			task.stop();
			task = null;
			state = 0;
		}
	}
	
	public void start(Handler progressHandler,int clientId) {
		this.clientId = clientId;
		this.state = 1;
		// Net requests that use the cache go to the shared TaskExecutor pool, other net requests
		// to PriorityExecutor, and all other requests to DataLoadTask.
		if(request instanceof BaseNetDataRequest) {
			if(((BaseNetDataRequest) request).shouldUseCache()) {
				task = new NetRequestTask(this,progressHandler,clientId );
			}else {
				task = new PlainRequestTask(this,progressHandler,clientId);
			}
		}else {
			task = new DataLoadTask(this,progressHandler,clientId);
		}
		task.start();
	}
	
    public String getKey() {
		return request.getRequestName();
	}
	public String getGroup() {
		return request.getKey();
	}
	public int getType() {
		return request.getRequestType();
	}
	public int getState() {
		return state;
	}
	public String[] getGroupKeys() {
		return groupKeys;
	}
	public boolean isReadCache() {
		return request.isLocalOnly();
	}
	public boolean isWriteCache() {
		return request.isCacheEnabled();
	}
	public int getClientId() {
		return clientId;
	}

	public static class TaskExecutor extends ExecutorTask {
        private ThreadPool executor;
        public TaskExecutor() {
            this(null);
        }
        
        public TaskExecutor(Runnable action) {
            super(action);
            executor = ThreadPool.getInstance();
        }
        
        @Override
        protected void execute(Runnable command) {
            executor.execute(command);
        }
        
        /**
         * Core and maximum size are both 128 threads, idle threads time out after 1 second, and
         * waiting work goes to an unbounded LinkedBlockingQueue.
         */
        private static class ThreadPool extends AbsThreadPool {
            private static ThreadPool instance = new ThreadPool();

            public synchronized static ThreadPool getInstance() {
                if (instance == null) {
                    instance = new ThreadPool();
                }
                return instance;
            }

            @Override
            protected int getCorePoolSize() {
                return getMaximumPoolSize();
            }

            @Override
            protected int getMaximumPoolSize() {
                return 128;
            }

            @Override
            protected long getKeepAliveTime() {
                return 1;
            }

            @Override
            protected TimeUnit getTimeUnit() {
                return TimeUnit.SECONDS;
            }

            @Override
            protected BlockingQueue<Runnable> createQueue() {
                return new LinkedBlockingQueue<Runnable>();
            }
        }
    }
}
