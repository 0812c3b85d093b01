package edu.pribeto.comi_list_free.circlechecker.dao;

/***
 *
 * Twitterアクセストークン情報
 *
 */
public class twitterToken {
	/**
	 * Read-only holder of one stored access token and its secret.
	 */
	private String token;			//トークン
	private String tokenSecret;		//トークンシークレット

	/**
	 * Both strings are stored as given, with no check for null or empty.
	 */
	public twitterToken(String token, String tokenSecret){
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken(){
		return token;
	}

	public String getTokenSecret(){
		return tokenSecret;
	}
}
