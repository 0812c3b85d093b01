package edu.pribeto.comi_list_free.circlechecker.dao;

/***
 *
 * Spinner・リスト表示用データクラス(ID・表示値)
 *
 */
public class SpiValue {
	/**
	 * Read-only pair of a DB id and its display text. toString returns only the value, so
	 * ArrayAdapter rows show it.
	 */
	private int id;				//ID
	private String value;		//表示値

	public SpiValue(int id, String value){
		this.id = id;
		this.value = value;
	}

	public int getId(){
		return id;
	}

	public String getValue(){
		return value;
	}

	/**
	 * Every list or spinner that shows SpiValue items shows this text. The id is never shown.
	 */
	@Override
	public String toString() {
		return value;
	}
}
