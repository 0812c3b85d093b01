/*
 * Holds an ID, a list type name and its version string, all set once by the constructor and read
 * through getters.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

/***
 *
 * DBのバージョン情報
 *
 */
public class dbVersion {
	private int num;				//ID
	private String list_name;		//リスト種別
	private String version;			//バージョン

	public dbVersion(int num, String list_name, String version){
		this.num = num;
		this.list_name = list_name;
		this.version = version;
	}

	public int getNum(){
		return num;
	}

	public String getList_name(){
		return list_name;
	}

	public String getVersion(){
		return version;
	}
}
