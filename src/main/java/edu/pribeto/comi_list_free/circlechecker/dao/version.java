/*
 * Holds an event ID, an event version ID and the version name. Both IDs are stored boxed but the
 * getters return int, so a null ID passed in throws NullPointerException when read.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

/***
 *
 * バージョン情報データクラス
 *
 */
public class version {
    private Integer event_id;
    private Integer event_version_id;
	private String event_version_name;	//バージョン名

	public version(Integer event_id, Integer event_version_id, String event_version_name){
		this.event_id = event_id;
		this.event_version_id = event_version_id;
		this.event_version_name = event_version_name;
    }

	public int getEventId(){ return event_id; }

    public int getEventVersionId(){ return event_version_id; }

	public String getEventVersionName(){ return event_version_name; }
}
