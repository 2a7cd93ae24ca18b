/*
 * Holds one process-wide instance that passes a string, an ArrayList and a string-to-string map
 * between callers. The setters store the given references as they are, so later changes to those
 * objects are seen by every reader.
 */
package com.peltavio.util;

import java.util.ArrayList;
import java.util.HashMap;

public class TagSingleton
{
	 /**
	  * Because this field is public, it can also be read or replaced directly, bypassing getParam
	  * and setParam.
	  */
	 public HashMap<String, String> parms;
	 /**
	  * getString returns this fixed default until setString replaces it.
	  */
	 private String mString ="Jane Doe";
	 private ArrayList<?> model;
	 private static TagSingleton ourInstance = new TagSingleton(); 

	 public static TagSingleton getInstance() {
	 	if(ourInstance==null)
		{
	 		ourInstance=new TagSingleton();
		}
	    return ourInstance;
	      }
     private TagSingleton() {}
  
	  
	    public String getString() {
	        return mString;
	    }

	    public void setString(String value) {
			mString = value;
	    }

	    public ArrayList<?> getArraylist(){
		return model;

	 }
	 public void setArraylist(ArrayList<?> value){
		this.model = value;

	 }

	 public HashMap<String, String> getParam() {
	 	return parms;
	}
	public void setParam(HashMap<String, String> parm) {
		this.parms = parm;
	 }
}
