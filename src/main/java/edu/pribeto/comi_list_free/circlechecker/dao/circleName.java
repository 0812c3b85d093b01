/*
 * Holds one circle row with the same sixteen values and getters as checkCircle, set once in the
 * constructor and never changed. Its toString also yields a two-line label of area, marker and
 * name, but it chooses by flg instead of the locale. Markers are always Japanese, and any flg
 * other than "0" appends a registered tag after the colon.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

/*** 参加サークルデータクラス
*/
public class circleName {
	private int num;
	private String area;
	private String name;
	private String url;
	private String flg;
	private String f_area;
	private String f_name;
	private String rank_flg;
	private String rank_of_rank_flg;
	private String kabe_flg;
	private String birthday_flg;
	private String comp_flg;
	private String genre_flg;		//ジャンル
	private String genre_name;		//ジャンル
	private Integer memo1_num;
	private String memo1;

	public circleName(int num, String area, String name, String url, String flg, String f_area, String f_name, String rank_flg, String rank_of_rank_flg, String kabe_flg, String birthday_flg, String comp_flg, String genre_flg, String genre_name, Integer memo1_num, String memo1){
		this.num = num;
		this.area = area;
		this.name = name;
		this.url = url;
		this.flg = flg;
		this.f_area = f_area;
		this.f_name = f_name;
		this.rank_flg = rank_flg;
		this.rank_of_rank_flg = rank_of_rank_flg;
		this.kabe_flg = kabe_flg;
		this.birthday_flg = birthday_flg;
		this.comp_flg = comp_flg;
		this.genre_flg = genre_flg;
		this.genre_name = genre_name;
		this.memo1_num = memo1_num;
		this.memo1 = memo1;
	}

	public int getNum(){
		return num;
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

	public String getF_area(){
		return f_area;
	}

	public String getF_name(){
		return f_name;
	}

	public String getRank_flg(){
		return rank_flg;
	}

	public String getRank_of_rank_flg(){
		return rank_of_rank_flg;
	}

	public String getKabe_flg(){
		return kabe_flg;
	}

	public String getBirthday_flg(){
		return birthday_flg;
	}

	public String getComp_flg(){
		return comp_flg;
	}

	public String getGenre_flg(){
		return genre_flg;
	}

	public String getGenre_name(){
		return genre_name;
	}

	/**
	 * Unboxes memo1_num; a null value passed to the constructor makes this throw
	 * NullPointerException.
	 */
	public int getMemo1_num(){
		return memo1_num;
	}

	public String getMemo1(){
		return memo1;
	}

	@Override
	public String toString() {
		// flg is compared with "0" first, so a null flg throws NullPointerException; e.g. area
		// "A01", flg "1", kabe_flg "1" gives "A01  -壁-  :【登録済】", then a newline, four spaces and
		// the name.
		if(flg.equals("0")) {
			// Within each flg branch kabe_flg wins over birthday_flg, and the plain dashes are
			// used when neither equals "1".
			if (kabe_flg.equals("1")) {
				return area + "  " + "-壁-" + "  :" + "\n    " + name;
			} else if (birthday_flg.equals("1")) {
				return area + "  " + "-誕-" + "  :" + "\n   " + name;
			} else {
				return area + "  ----" + "  :" + "\n    " + name;
			}
		}else{
			if(kabe_flg.equals("1")) {
				return area + "  " + "-壁-" + "  :" + "【登録済】" + "\n    " + name;
			}else if (birthday_flg.equals("1")){
				return area + "  " + "-誕-" + "  :" + "【登録済】" + "\n    " + name;
			}else{
				return area +"  ----" + "  :" + "【登録済】" + "\n    " + name;
			}
		}
	}
}
