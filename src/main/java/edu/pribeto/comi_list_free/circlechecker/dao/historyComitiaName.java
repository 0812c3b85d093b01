/*
 * Holds one entry of an event visit record: a circle's area, name and URL, the version it took
 * part in, and a memo number and text, all given to the constructor. toString gives the area, then
 * the name on a second line indented by four spaces.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

/***
 *
 * イベント行き先データクラス
 *
 */

public class historyComitiaName {
	private String area;
	private String name;
	private String url;
	private String flg;
	private String rank_flg;
	private String rank_of_rank_flg;
	private String comp_flg;

	private String f_area;
	private String f_name;
	private String birthday_flg;
	private String genre_flg;		//ジャンル
	private String genre_name;		//ジャンル
	private String kabe_flg;

	private String version;		//参加したバージョン
	private Integer memo1_num;
	private String memo1;

	/**
	 * flg, rank_flg, rank_of_rank_flg and comp_flg are not set by the constructor, so they stay
	 * null and their getters return null.
	 */
	public historyComitiaName(String area, String name, String url, String version, Integer memo1_num, String memo1){
		this.area = area;
		this.name = name;
		this.url = url;
		this.version = version;
		this.memo1_num = memo1_num;
		this.memo1 = memo1;
	}

	public String getArea(){
		return area;
	}

	public String getName(){
		return name;
	}

	public String getUrl(){
		return url;
	}

	public String getFlg(){
		return flg;
	}

	public String getRank_flg(){
		return rank_flg;
	}

	public String getRank_of_rank_flg(){
		return rank_of_rank_flg;
	}

	public String getComp_flg(){
		return comp_flg;
	}

	public String getVersion(){
		return version;
	}

	/**
	 * Unboxes memo1_num, so an entry constructed with a null memo1_num throws NullPointerException
	 * when this is read.
	 */
	public int getMemo1_num(){
		return memo1_num;
	}

	public String getMemo1(){
		return memo1;
	}

	@Override
	public String toString() {
		return area + "\n    " + name ;
	}
}
