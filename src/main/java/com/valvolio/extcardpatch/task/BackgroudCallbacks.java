/*
 * Hooks that BackgroudTask calls. It calls onStart on the caller's thread and doWork on a worker
 * thread. It then calls either onEnd or onCancel on the main thread.
 */
package com.valvolio.extcardpatch.task;

public interface BackgroudCallbacks {
	
	void onStart(BackgroudTask bt);
	
	void doWork(BackgroudTask bt);
	
	void onEnd(BackgroudTask bt);
	
	void onCancel(BackgroudTask bt);
	
}
