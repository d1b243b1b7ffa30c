/*
 * Holds one character entry as strings and can come from either of two row shapes: a study item
 * with a bookmark, or a wrong-answer entry with hanja_id and a miss count. Each field has a plain
 * getter and setter.
 */
package com.elranor.CharacterClassic;

public class TextForm {

	private String id;
	private String hanja;
	private String mean;
	private String level;
	private String bookmark;
	private String hanja_id;
	private int wrong_count;


	/**
	 * Builds a study item; hanja_id stays null and wrong_count stays 0.
	 */
	public TextForm(String _id, String _hanja, String _mean, String _level, String _bookmark) {
		this.id = _id;
		this.hanja = _hanja;
		this.mean = _mean;
		this.level = _level;
		this.bookmark = _bookmark;
	}

	/**
	 * Builds a wrong-answer entry; bookmark stays null.
	 */
	public TextForm(String _id, String _hanja_id, String _hanja, String _mean, String _level, int _wrong_count) {
		this.id = _id;
		this.hanja_id = _hanja_id;
		this.hanja = _hanja;
		this.mean = _mean;
		this.level = _level;
		this.wrong_count = _wrong_count;
	}

	public String getId(){

		return this.id;
	}

	public void setId(String id){

		this.id = id;
	}

	public String getHanja(){

		return this.hanja;
	}

	public void setHanja(String hanja){

		this.hanja = hanja;
	}

	public String getMean(){

		return this.mean;
	}

	public void setMean(String mean){

		this.mean = mean;
	}

	public String getLevel(){

		return this.level;
	}

	public void setLevel(String level){

		this.level = level;
	}

	public String getBookmark(){

		return this.bookmark;
	}

	public void setBookmark(String bookmark){

		this.bookmark = bookmark;
	}

	public String getHanja_id(){

		return this.hanja_id;
	}

	public void setHanja_id(String hanja_id){

		this.hanja_id = hanja_id;
	}

	public int getWrong_count(){

		return this.wrong_count;
	}

	public void setWrong_count(int wrong_count){

		this.wrong_count = wrong_count;
	}

}
