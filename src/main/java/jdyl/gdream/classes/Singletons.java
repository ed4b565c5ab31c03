/*
 * Holds one static volatile PromptDialog field behind a private constructor;
 * getPromptDialogInstance returns whatever that field currently holds.
 */
package jdyl.gdream.classes;

import jdyl.gdream.views.PromptDialog;

public class Singletons {
	
	    //PromptDialog提示框单例
	    private volatile static PromptDialog promptdialog = null;
	    private Singletons (){}
	    public static PromptDialog getPromptDialogInstance() {   
	        if (promptdialog == null) {   
	            synchronized (PromptDialog.class) {   
	            }  
	        }   
	        return promptdialog;   
	    }   

}
