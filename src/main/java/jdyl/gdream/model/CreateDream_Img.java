/*
 * Plain holder of string fields that describe one image, its group, and its file and thumbnail
 * paths. It has no logic beyond accessors and toString.
 */
package jdyl.gdream.model;

public class CreateDream_Img {
	String Group_Id;
	String Pic_Rel_Number;
	String Pic_Id;
	String Pic_Name;
	String Pic_Discription;
	String Img_Path;
	String Img_ThumbPath;

	/**
	 * Every field starts as "" so that toString and readers see empty text rather than null until
	 * a setter stores a value.
	 */
	public CreateDream_Img() {
		Group_Id = "";
		Pic_Rel_Number = "";
		Pic_Id = "";
		Pic_Name = "";
		Pic_Discription ="";
		Img_Path = "";
		Img_ThumbPath = "";
	}

	public String getGroup_Id() {
		return Group_Id;
	}

	public void setGroup_Id(String group_Id) {
		Group_Id = group_Id;
	}

	public String getPic_Rel_Number() {
		return Pic_Rel_Number;
	}

	public void setPic_Rel_Number(String pic_Rel_Number) {
		Pic_Rel_Number = pic_Rel_Number;
	}

	public String getPic_Id() {
		return Pic_Id;
	}

	public void setPic_Id(String pic_Id) {
		Pic_Id = pic_Id;
	}

	public String getPic_Name() {
		return Pic_Name;
	}

	public void setPic_Name(String pic_Name) {
		Pic_Name = pic_Name;
	}

	public String getPic_Discription() {
		return Pic_Discription;
	}

	public void setPic_Discription(String pic_Discription) {
		Pic_Discription = pic_Discription;
	}

	public String getImg_Path() {
		return Img_Path;
	}

	public void setImg_Path(String img_Path) {
		Img_Path = img_Path;
	}

	public String getImg_ThumbPath() {
		return Img_ThumbPath;
	}

	public void setImg_ThumbPath(String img_ThumbPath) {
		Img_ThumbPath = img_ThumbPath;
	}

	@Override
	public String toString() {
		// Concatenates all seven fields in declaration order, for logging.
		return "CreateDream_Img [Group_Id=" + Group_Id + ", Pic_Rel_Number="
				+ Pic_Rel_Number + ", Pic_Id=" + Pic_Id + ", Pic_Name="
				+ Pic_Name + ", Pic_Discription=" + Pic_Discription
				+ ", Img_Path=" + Img_Path + ", Img_ThumbPath=" + Img_ThumbPath
				+ "]";
	}
}
