/*
 * Downloads a language's string table as XML in the background and copies each string element into
 * the Plist.stringPlist preferences. The name attribute becomes the key and the text content
 * becomes the value. If the parse fails, the preferences are left unchanged.
 */
package com.cydanix.kelimeavi;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cydanix.UIKit.H;

import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdatePlist extends AsyncTask<Void, Void, Void> 
{
    protected Void doInBackground(Void... params) 
    {
    	 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	 // Entity expansion and external entities are switched off, so the downloaded XML cannot
    	 // pull in other resources.
    	 factory.setExpandEntityReferences(false);
    	 try
    	 {
    		 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	 }
    	 catch(Exception e)
    	 {
    		 // not every parser supports these features
    	 }
		 Document dom = null;
         
         try 
         {           
             DocumentBuilder db = factory.newDocumentBuilder();
             
             // The "us" language loads the "en" file; any other code is lowercased and added to
             // the path, so "TR" fetches "stringtr".
             if(H.GlobalLang().equalsIgnoreCase("us"))
             {
            	 dom = db.parse("http://data.example/kelimeavi/LangUnifiedAndroid/stringen");
             }
             else
             {
            	 // Lowercasing with an English locale avoids locale-specific case rules, such as
            	 // Turkish dotted and dotless i, changing the file name.
            	 dom = db.parse("http://data.example/kelimeavi/LangUnifiedAndroid/string" + H.GlobalLang().toLowerCase(new Locale("en")));
            	 
             }
          
         }
         catch(Exception e)
         {
        	 return null;
         }
         NodeList nl = dom.getDocumentElement().getElementsByTagName("string");
         SharedPreferences.Editor editor = Plist.stringPlist.edit();

         if(nl != null && nl.getLength() > 0) 
         {
                 for(int i = 0 ; i < nl.getLength();i++)
                 {
                     Element el = (Element)nl.item(i);

                     
                     // Existing keys are overwritten, and keys that are not in the file stay as
                     // they were.
                     editor.putString(el.getAttribute("name"), el.getTextContent());


                 }
         }
         // commit writes synchronously, which is acceptable here because this runs off the UI
         // thread.
         editor.commit();
		return null;
    }

}
