/*
 * Sends an HTTP request described by a RequestParameters and, when it finishes or fails, calls a
 * method on the caller that is named by a string and found by reflection. MakeRequest passes the
 * URL through GameManager.makeURL, while MakeRequestReady uses it unchanged; both go through
 * MakeRequestReadyWithUrl, which makes this manager the request's delegate and stores the
 * parameters. Because myParameters is a single field, each call replaces the parameters that the
 * callbacks read, so one manager follows one request at a time.
 */
package com.cydanix.kelimeavi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RequestManager
{
	public RequestParameters myParameters;
	public RequestManager()
	{
		
	}

    public void MakeRequest(RequestParameters parameter)
    {         
        MakeRequestReadyWithUrl(parameter,GameManager.makeURL(parameter.url));
    }

  
    public void MakeRequestReady(RequestParameters parameter)
    {   
             
    	MakeRequestReadyWithUrl(parameter,parameter.url);
    }

    public void MakeRequestReadyWithUrl(RequestParameters parameter,String aUrl)
    {   
        
        
        ASIHTTPRequest request = ASIHTTPRequest.alloc().initWithURL(aUrl);
        request.delegate = this;
        
        // Must be set before starting, because a synchronous request may call back before
        // startSynchronous returns.
        myParameters = parameter;
       
        
      if(parameter.isAsynchronous)   
    	request.startAsynchronous();
      else request.startSynchronous();  
    }
	
	public void requestFinished(ASIHTTPRequest sender ) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		
        // A callback name ending in ':' takes the request as its argument
        if(myParameters.didFinish.endsWith(":")){
        	// Example: "onLoaded:" becomes "onLoaded", which is looked up as a public method
        	// taking an ASIHTTPRequest parameter.
        	String _methodname=myParameters.didFinish.substring(0, myParameters.didFinish.length()-1);
        
        	Method method = myParameters.me.getClass().getMethod(_methodname,ASIHTTPRequest.class); 
        	method.invoke(myParameters.me, sender); 
        }
        else
        {
        	// Without a trailing colon, the target must be a public method with no parameters; if
        	// it is missing, NoSuchMethodException reaches the caller.
        	Method method = myParameters.me.getClass().getMethod(myParameters.didFinish);
        	method.invoke(myParameters.me); 
        }
        
        try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
        
        
        
	}
	
	
	
	public void requestFailed(ASIHTTPRequest sender ) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		
        // A callback name ending in ':' takes the request as its argument
        if(myParameters.didFail.endsWith(":")){
        	// Same naming rule as didFinish: a trailing colon means the failure handler receives
        	// the request.
        	String _methodname=myParameters.didFail.substring(0, myParameters.didFail.length()-1);
        
        	Method method = myParameters.me.getClass().getMethod(_methodname,ASIHTTPRequest.class); 
        	method.invoke(myParameters.me, sender); 
        }
        else
        {
        	Method method = myParameters.me.getClass().getMethod(myParameters.didFail);
        	method.invoke(myParameters.me); 
        }
        
        try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
