/*
 * Holds one circle row as sixteen values fixed at construction and exposed only through getters,
 * so an instance never changes after it is built. toString builds a two-line list label: the area,
 * a marker and a colon, then the name on an indented second line. Which marker appears, and in
 * which language, depends on the default locale and on kabe_flg and birthday_flg.
 */
package edu.pribeto.comi_list_free.circlechecker.dao;

import java.util.Locale;

/***
 * 参加サークルデータクラス
 */
public class checkCircle {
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
	private String genre_flg;
	private String genre_name;
	private Integer memo1_num;
	private String memo1;

	public checkCircle(int num, String area, String name, String url, String flg, String f_area, String f_name, String rank_flg, String rank_of_rank_flg, String kabe_flg, String birthday_flg, String comp_flg, String genre_flg, String genre_name, Integer memo1_num, String memo1){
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
	 * Unboxes memo1_num, so an instance built with a null memo1_num throws NullPointerException
	 * here.
	 */
	public int getMemo1_num(){
		return memo1_num;
	}

	public String getMemo1(){
		return memo1;
	}

	@Override
	public String toString() {
		// Only a default locale equal to Locale.JAPAN (language ja, country JP) gets the Japanese
		// markers; plain ja or any other locale falls to the English ones.
		if(Locale.getDefault().equals(Locale.JAPAN) ){
			// kabe_flg is tested before birthday_flg, so a row with both set to "1" shows only the
			// wall marker; a null kabe_flg, or a null birthday_flg when kabe_flg isn't "1", throws
			// NullPointerException.
			if(kabe_flg.equals("1")) {
				return area + "  " + "-壁-" + "  :" + "\n    " + name;
			}else if (birthday_flg.equals("1")){
				return area + "  " + "-誕-" + "  :" + "\n   " + name;
			}else{
				return area +"  ----" + "  :" + "\n    " + name;
			}
		}else{
			if(kabe_flg.equals("1")) {
				return area + "  " + "-wall space-" + "  :" + "\n    " + name;
			}else if (birthday_flg.equals("1")){
				return area + "  " + "-birthday space-" + "  :" + "\n   " + name;
			}else{
				return area +"  ----" + "  :" + "\n    " + name;
			}
		}
	}

}
