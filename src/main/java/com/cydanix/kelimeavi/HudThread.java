/*
 * Shows a progress dialog with StyleSheet's context and message before an empty background step
 * and closes it afterwards, or earlier through Dismiss; the static field means Dismiss acts on the
 * latest dialog.
 */
package com.cydanix.kelimeavi;

import android.app.ProgressDialog;
import android.os.AsyncTask;





public class HudThread extends AsyncTask<Void, Void, Void> {
     private static ProgressDialog d;

    @Override
    protected void onPreExecute() {
        d = ProgressDialog.show(StyleSheet.ctx, "", StyleSheet.message);
    }
    
    public void Dismiss(){
    	System.out.println("Dismiss Function");
    	d.hide();
    	d.dismiss();
       }
    @Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    	if(d.isShowing()){
    		System.out.println("onPostExecute Function if");
    	d.hide();
    	d.dismiss();}
    	System.out.println("onPostExecute Function");
       
       }

	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	}


}
