/*
 * Holds one version of an event: the parent event ID, the version's own ID, its name and a
 * no-deletion flag, all set once in the constructor. toString returns just the version name, so
 * printing the object shows only that text.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

public class eventVersionName {
    private int event_id;
    private int event_version_id;
	private String event_version_name;		//イベント・バージョン名
	private String no_deletion_is;	//削除不可フラグ

	public eventVersionName(int event_id, int event_version_id, String event_version_name, String no_deletion_is){
		this.event_id = event_id;
		this.event_version_id = event_version_id;
		this.event_version_name = event_version_name;
		this.no_deletion_is = no_deletion_is;
    }

	public int getEvent_id(){ return event_id; }

    public int getEvent_version_id(){ return event_version_id; }

	public String getEvent_version_name(){ return event_version_name; }

	public String getNo_deletion_is(){ return no_deletion_is; }

    @Override
    public String toString() {
		return event_version_name;
    }
}
