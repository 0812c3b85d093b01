/*
 * Holds one event's ID, its name and two deletion flags, all fixed at construction. toString
 * returns only the event name, so anything that prints the object shows just that name.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

public class eventName {
    private int event_id;
    private String event_name;		//イベント名
    private String no_deletion_is;	//削除不可フラグ
    private String delete_is;		//削除可否

	public eventName(int event_id, String event_name, String no_deletion_is, String delete_is){
		this.event_id = event_id;
		this.event_name = event_name;
		this.no_deletion_is = no_deletion_is;
		this.delete_is = delete_is;
    }

	public int getEvent_id(){ return event_id; }

	public String getEvent_name(){ return event_name; }

    public String getNo_deletion_is(){ return no_deletion_is; }

	public String getDelete_is(){ return delete_is; }

    @Override
    public String toString() {
		return event_name;
    }
}
