/*
 * Holds one request's URL, mode and target object, plus the names of the methods RequestManager
 * calls reflectively.
 */
package com.cydanix.kelimeavi;

public class RequestParameters 
{
        public Object me;        
        public String didFinish;        
        public String didFail;  
        public String didCancel;   
        public int type;   
        public String url;
        public String hudMessage; 
        public Boolean isAsynchronous;
        
        public int maxtryCount;
}
