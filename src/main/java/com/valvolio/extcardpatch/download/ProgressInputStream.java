/*
 * Wraps an InputStream and counts every byte read through it. Each time the count crosses into a
 * higher whole percent of totalLength, it reports that percent to the listener with the fixed
 * notifyId.
 */
package com.valvolio.extcardpatch.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类说明：带进度的输入流
 */
public class ProgressInputStream extends InputStream{
	
	private InputStream sourceStream;
	private long accessed;
	private long totalLength;
	/**
	 * This holds the last percent reported, so the listener is called at most once for each
	 * percent step.
	 */
	private long currentPercent;
	
	private ProgressInterface onProgreeListener;
	private int notifyId;
	public ProgressInputStream(InputStream sourceStream,ProgressInterface onProgreeListener,long totalLength,int notifyId){
		this.sourceStream=sourceStream;
		this.totalLength=totalLength;
		this.onProgreeListener=onProgreeListener;
		this.notifyId=notifyId;
	}
	@Override
	public int read() throws IOException{
		int result=sourceStream.read();
		// A result of -1 means end of stream and is not counted.
		if(result!=-1){
			accessed++;
			onProgress();
		}
		return result;
	}
	
    public int read(byte[] buf,int off,int len)throws IOException{
    	int i=sourceStream.read(buf,off,len);
    	// A read of zero bytes adds nothing and cannot raise the percent.
    	if(i!=-1){
    		accessed+=i;
    		onProgress();
    	}
    	 return i;
    }
    
    public int read(byte[] b)throws IOException{
    	int i=sourceStream.read(b);
    	if(i!=-1){
    		accessed+=i;
    		onProgress();
    	}
    	return i;
    }
    
    private void onProgress(){
    	// Whole percent reached so far, e.g. 1275 of 5000 bytes gives 25.
    	long percent=accessed*100/totalLength;
    	// Only rises are reported. For example, a read that takes the percent from 25 to 27
    	// reports 27 once and skips 26.
    	if(percent>currentPercent){
    		currentPercent=percent;
    		onProgreeListener.onProgree(notifyId,(int)currentPercent);
    	}
    }
	
}
