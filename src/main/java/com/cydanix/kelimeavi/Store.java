/*
 * Keeps the player's inventory and owned avatars in one shared Store. The inventory comes from the
 * server as a pipe-separated string. SyncInventory sends an asynchronous request whose success
 * callback passes the response to SyncInventory(String). That method stores the raw string
 * globally and fills avatarArray and inventoryArray from it. ShowDialog is an unrelated helper
 * that shows a simple one-button dialog.
 */
package com.cydanix.kelimeavi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanix.UIKit.H;

import java.util.ArrayList;

public class Store
{
    private static Store _instance; 
    
    public ArrayList<String> avatarArray;
	public ArrayList<String> inventoryArray;
	public String inventoryString;
    
	public static Store myStore()
	{
		if(_instance == null)
		{
			_instance = new Store();
		}
		
		return _instance;
	}
    
	/**
	 * Returns whether NickSet is purchased
	 */
	public boolean isNickSetBuy()
	{
		// False while no inventory is loaded; otherwise true only when inventory field 1 parses to
		// 1.
		boolean retVal = false;
		
		if(myStore().inventoryArray == null)
			retVal = false;
		else if(myStore().inventoryArray.size() == 0)
			retVal = false;
		else
		{
			int wer = Integer.parseInt(myStore().inventoryArray.get(1).toString());
			retVal = wer == 1;
		}
		
		return retVal;
		
	}
	
	public void ClearStore()
	{
		// Drops the shared instance, so the next myStore call creates an empty Store; objects that
		// still hold the old one keep using it.
		_instance = null;
	}
	
	 public void SyncInventory()
	 {
	    	RequestParameters myParameters = new RequestParameters();
	 		
	    	myParameters.url = H.F("syncInventory.php?");
	    	// The success and failure callbacks are named by string for RequestManager to call.
	    	myParameters.didFinish = "SyncInventoryFinished:";
	    	myParameters.didFail = "SyncInventoryFailed:";
	    	myParameters.isAsynchronous = true;
	    	myParameters.me = this;
	    	myParameters.type = 2;
	    	
	    	RequestManager myRequestManager = new RequestManager();
	    	myRequestManager.MakeRequest(myParameters);
    

	 }
	 
	 public void SyncInventoryFinished(ASIHTTPRequest request)
	 {
		 // Hands the response to the parsing overload below.
		 myStore().SyncInventory(request.responseString);
	 }
	 
	 public void SyncInventoryFailed(ASIHTTPRequest request)
	 {
		 
	 }
	 
	 /**
	  * Syncs the inventory, sending the given product index and count.
	  * @param indexOfProduct index of the product in the inventory
	  * @param countOfProduct count of the product
	  */
	 public void SyncInventory(String indexOfProduct, String countOfProduct)
	 {
	    	RequestParameters myParameters = new RequestParameters();
	 		
	    	myParameters.url = H.F("syncInventory.php?index="+indexOfProduct+"&n="+countOfProduct+"&");
	    	myParameters.didFinish = "SyncInventoryFinished:";
	    	myParameters.didFail = "SyncInventoryFailed:";
	    	myParameters.isAsynchronous = true;
	    	myParameters.me = this;
	    	myParameters.type = 2;
	    	
	    	RequestManager myRequestManager = new RequestManager();
	    	myRequestManager.MakeRequest(myParameters);
    

	 }
	 
	 public void SyncInventory(String response)
	 {
		 // Fields are split on '|'. Responses with fewer than 5 fields are ignored; the array
		 // setters also return early when there are fewer than 11.
		 String[] arr = response.split("\\|");
	        
	        if(arr.length < 5)
	        {
	        }
	        else
	        {
	        	H.m_setGlobalValue("k_inventory",response);
	        	myStore().SetAvatarArray(response);
	        	
	        	myStore().SetInventorArray(response);
	        }
	 }
	 
	 void SetInventorArray(String response)
	    {
	        String arr[] = response.split("\\|");
	    	
	        if(arr.length < 11)
	            return; // to prevent error
	        
	        try {
	            if(myStore().inventoryArray == null)
	            	myStore().inventoryArray = new ArrayList<String>();
	            
	            // Each call appends 100 fields to the list.
	            for (int i = 0; i < 100; i++) { 
					myStore().inventoryArray.add(arr[i]);
				}
	            
	            inventoryString = response;
	        } 
	        catch (Exception e)
	        {
	            return;
	        }
	        
	        // Removes entries from the front, so after repeated syncs only the newest 100 fields
	        // remain.
	        while (myStore().inventoryArray.size() > 100)
	        {
	        	myStore().inventoryArray.remove(0);
	        }
	    }
	 
	 void SetAvatarArray(String response)
	    {
	        String arr[] = response.split("\\|");
	    	
	        if(arr.length < 11)
	            return; // to prevent error
	        
	        try {
	            ArrayList<String> avatars = new ArrayList<String>();
	            
	            // Avatar ids are the field indexes from 10 onward whose value is not "0": for
	            // fields 10="0" and 11="2", avatarArray becomes ["11"].
	            for (int i = 10;  i < arr.length; i++) 
	            {
					if(!arr[i].equals("0"))
					{
						avatars.add(Integer.toString(i));
					}
				}
	            
	            // The list is replaced, not merged, so only the latest sync counts.
	            myStore().avatarArray = avatars;
	        } 
	        catch (Exception e)
	        {
	            
	        }
	    }
	 
    /**
     * The dialog shows the description above one button that dismisses it; any exception from
     * show() is swallowed, so no dialog may appear.
     */
    public void ShowDialog(final Context mContext,String title,String description,String button)
    {
    	 final Dialog dialog = new Dialog(mContext);
         dialog.setTitle(title);
         LinearLayout ll = new LinearLayout(mContext);
         ll.setOrientation(LinearLayout.VERTICAL);
         
         TextView tv = new TextView(mContext);
         tv.setText(description);
         tv.setWidth(240);
         tv.setPadding(4, 0, 4, 10);
         ll.addView(tv);
         
         Button b2 = new Button(mContext);
         b2.setText(button);
         b2.setOnClickListener(new View.OnClickListener() 
         {          
             public void onClick(View v) 
             {
              dialog.dismiss();                      
             }
         });
         ll.addView(b2);
         dialog.setContentView(ll);
         try
         {
        	 dialog.show();

         }
         catch (Exception e)
         {

         }
    }
}
