/*
 * Data holder for one list row: an avatar URL, a name, a time, a description and an image URL,
 * plus three on/off flags and a like count. Every field is private and is read and written only
 * through the getter and setter pairs below.
 */
package jdyl.gdream.classes;

public class ListViewItemA {
	
	private String headurl;
	private String name;
	private String time;
	private String descrip;
    private String imgurl;
    
    private boolean isZan=false;
    private boolean isShouCang=false;
    private boolean isPingLun=false;
    
    /**
     * The count is kept apart from isZan, so setZan never changes it and the caller must update
     * both.
     */
    private int numZan=0;
    
    /**
     * The head and img accessors read and write the headurl and imgurl fields, so callers pass URL
     * strings through them.
     */
    public String getHead() {
		return headurl;
	}

	public void setHead(String head) {
		this.headurl = head;
	}
	
	public String getName() {
		return name;
		
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
		
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public String getDescrip() {
		return descrip;
		
	}

	public void setDescrip(String des) {
		this.descrip = des;
	}
	
	public String getImg() {
		return imgurl;
	}
	
	 public void setImg(String img) {
			this.imgurl=img;
	}
	 

	 public boolean isZan(){
		 return isZan;
	 }
	 
	 public void setZan(boolean isZan){
		 this.isZan=isZan;
	 }
	 
	 public boolean isShouCang(){
		 return isShouCang;
	 }
	 
	 public void setShouCang(boolean isShouCang){
		 this.isShouCang=isShouCang;
	 }
	 
	 public boolean isPingLun(){
		 return isPingLun;
	 }
	 
	 public void setPingLun(boolean isPingLun){
		 this.isPingLun=isPingLun;
	 }
	 
	 public int getNumZan(){
		 return numZan;
	 }
	 
	 public void setNumZan(int numZan){
		  this.numZan=numZan;
	 }
}
