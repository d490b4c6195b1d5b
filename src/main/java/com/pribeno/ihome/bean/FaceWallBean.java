/*
 * Holds one wall image entry: the uploader's picture, id and name, the image name and address,
 * time, description, and pnum, pId and flag strings.
 */
package com.pribeno.ihome.bean;

import java.io.Serializable;

public class FaceWallBean implements Serializable{
	
	/**
	 * A fixed value, so serialized instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String userImg;  
     public String userId;  
     public String userName;  
     public String imgName;
     public String imgAddres;
     public String time; 
     public String description;
	 public String pnum;
     public String pId;
	 public String flag;
   

}
