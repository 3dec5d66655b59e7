/*
 * Plain holder for one file entry, every field a string; the six-argument constructor sets each in
 * order, while the empty one leaves all null.
 */
package com.tortetec.util;

public class FileItem {

	public String NAME;
	public String FPATH;
	public String SIZE;
	public String TIMECODE;
	public String TIME;
	public String ATTR;

	public FileItem(String name , String fpath , String size ,  String timecode, String time,  String attr){
		
		this.NAME = name;
		this.FPATH = fpath;
		this.SIZE = size;
		this.TIMECODE = timecode;
		this.TIME = time;
		this.ATTR = attr;
		
	}
	
	public FileItem(){
		
	}
	
}
