package com.gallavel.task;

/**
 *	任务
 */
public interface ITask {

	//启动任务
	public void startTask();
	
	//停止任务
	public void stopTask();
}
