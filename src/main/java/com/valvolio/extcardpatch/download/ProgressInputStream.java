package com.valvolio.extcardpatch.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类说明：带进度的输入流
 */
public class ProgressInputStream extends InputStream{
	
	private InputStream sourceStream;
	private long accessed;
	private long itemLength;
	private long currentItemNum;
	
	private ProgressInterface onProgreeListener;
	private int notifyId;
	public ProgressInputStream(InputStream sourceStream,ProgressInterface onProgreeListener,long itemLength,int notifyId){
		this.sourceStream=sourceStream;
		// The total length in bytes.
		this.itemLength=itemLength;
		this.onProgreeListener=onProgreeListener;
		this.notifyId=notifyId;
	}
	@Override
	public int read() throws IOException{
		int result=sourceStream.read();
		// End of stream (-1) is not counted and fires no progress.
		if(result!=-1){
			accessed++;
			onProgress();
		}
		return result;
	}
	
    public int read(byte[] buf,int off,int len)throws IOException{
    	int i=sourceStream.read(buf,off,len);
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
    	long itemNum=accessed*100/itemLength;
    	// The listener fires only when the percent rises, so a read that adds under one percent
    	// reports nothing.
    	if(itemNum>currentItemNum){
    		currentItemNum=itemNum;
    		onProgreeListener.onProgree(notifyId,(int)currentItemNum);
    	}
    }
	
}
