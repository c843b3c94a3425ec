/*
 * Wraps one URL request. initWithURL stores the URL, and startAsynchronous or startSynchronous
 * then hands that URL and this object to an AsyncThread. The first calls start(), and the second
 * calls makeRequest() directly on the calling thread. Results come back through requestFinished or
 * requestFailed, which record the response or the IOException and pass this object to the
 * delegate.
 */
package com.cydanix.kelimeavi;

import java.io.IOException;

public class ASIHTTPRequest {
	public RequestManager delegate;
	public IOException error;
	public int error_code = 0;
	
	
	private String myUrl;
	
	public String responseString;
	
public ASIHTTPRequest() {}
	
	public String responseString(){
		return this.responseString; 
	}
	
	public static ASIHTTPRequest alloc(){
		return new ASIHTTPRequest();
	}
	
	public ASIHTTPRequest initWithURL (String url){
		this.myUrl = url;
		return this;
	}
	
	public void startAsynchronous(){
		AsyncThread myThread = new AsyncThread();
		myThread.requestUrl = this.myUrl;
		myThread.responseObject = this;
		myThread.start();
	}
	
	public void startSynchronous(){
		AsyncThread myThread = new AsyncThread();
		myThread.requestUrl = this.myUrl;
		myThread.responseObject = this;
		myThread.makeRequest();
	}
	
	public void requestFinished(String response)
	{
		this.responseString = response;
		
		try {
			this.delegate.requestFinished(this);
		}
		catch(Exception e){
			
		}
		finally  {
			try{
				finalize();
			} catch (Throwable t){
		        t.printStackTrace();
		    }
		}
	}
	
	public void requestFailed(IOException e)
	{
		this.error = e;
		// Failure is marked with code 2. The field starts at 0 and nothing shown sets it back.
		this.error_code = 2;
		
		try {
			this.delegate.requestFailed(this);
		}
		catch(Exception ex) {
			
		}
		finally  {
			try{
				finalize();
			} catch (Throwable t){
		        t.printStackTrace();
		    }
		}
	}
	
}
