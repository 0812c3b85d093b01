/*
 * Completes a Twitter OAuth sign-in that returns to this screen through a callback URI, then lets
 * the user search the names of accounts they follow for circle codes and marks those circles as
 * checked. onCreate reads the event values from the static intent held by CheckListActivity, and a
 * worker thread trades the verifier from the URI for an access token that it stores. The search
 * button later reads that stored token back, so a token must have been saved before a search can
 * run. Matches are written to the circle check tables and listed on screen, and both the back
 * button and the back key return to CheckListActivity with flg set to 1.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.conversionChar;
import edu.pribeto.comi_list_free.circlechecker.component.dialogMessage;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.component.sleepTimer;
import edu.pribeto.comi_list_free.circlechecker.dao.twitterToken;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsTwitterToken;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class CallBackActivity extends Activity {
	private TextView tvText;
	private Button btn_twitter_frends_check;
	private Button btn_back_actyvity;
	private EditText et_search_words;
	private TextView tv_check_circle;
	/**
	 * Set from the signed-in account during each search and used as the account whose followed ids
	 * are fetched.
	 */
	private long user_id = 0;
	// AccessToken
	private AccessToken token = null;
	// ｵｰﾃﾞｨｴﾝｽ名
	private String chk_circle_frends = "";
	/**
	 * Collects every extracted code, including empty ones, in the order users are scanned; it
	 * grows across searches and is not cleared anywhere in this class.
	 */
	private List<String> list = new ArrayList<String>();
    /**
     * Shared between the UI thread and the worker threads: each search replaces it with a new
     * dialog, and the worker that showed it dismisses it at the end.
     */
    private ProgressDialog progressDialog;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_call_back);

		tvText = (TextView) findViewById(R.id.tv_event_name);
		btn_twitter_frends_check = (Button) findViewById(R.id.btn_twitter_frends_check);
		et_search_words = (EditText) findViewById(R.id.et_search_words);
		tv_check_circle = (TextView) findViewById(R.id.tv_check_circle);
		btn_back_actyvity = (Button) findViewById(R.id.btn_back_actyvity);

		//起動ﾛｸﾞの追加
		btn_back_actyvity.setVisibility(View.INVISIBLE);
		// Passes the source screen, this screen and an action text to the operation log.
		String[] conts = {"CheckActivity", "CallBackActivity", "start activity"};
		operationLog.operationActivity(getApplicationContext(), conts);

		final Handler handler = new Handler();
        
		// プログレスダイアログの設定
		progressDialog = new ProgressDialog(this, R.style.Dialog_progress);
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the screen stays blocked until the worker thread dismisses it after
		// the token step.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
    	progressDialog.show();
    	
		// Event values come from the intent kept in a static field of CheckListActivity, not from
		// this activity's own intent, which carries the OAuth callback URI instead; a missing
		// event_id defaults to -1, which later selects the built-in circle list.
		Intent chk_intent = CheckListActivity.intent_data;
		final String event_name = chk_intent.getStringExtra("event_name");
		final Integer event_id = chk_intent.getIntExtra("event_id", -1);
		final Integer flg = chk_intent.getIntExtra("flg", 0);
		final Integer event_version_id = chk_intent.getIntExtra("event_version_id", 0);
		final String event_version_name = chk_intent.getStringExtra("event_version_name");
		
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread because the token exchange is a network call.
				Intent intent = getIntent();
				Uri uri = intent.getData();

				// uri = scheme://

				if(uri != null && uri.toString().startsWith("scheme://")) {
					// The exchange runs only when the activity was opened through the callback
					// URI; otherwise no token is fetched and searches read whatever token is
					// already stored.
					String verifier = uri.getQueryParameter("oauth_verifier");
					try {
						// Get the access token
						token = CheckListActivity._oauth.getOAuthAccessToken(CheckListActivity._req, verifier);
						// Stores the token pair so the search thread can rebuild an AccessToken
						// from the database instead of using this field.
						ContentsTwitterToken.insert(getApplicationContext(), token.getToken(), token.getTokenSecret());
					} catch (TwitterException e) {
						e.printStackTrace();
						// Without a token nothing here works: say so and go back to the check list.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CallBackActivity.this, R.string.txt_twitter_error, Toast.LENGTH_LONG).show();
								// Clicking the back button reuses its listener to open
								// CheckListActivity and finish this screen.
								btn_back_actyvity.performClick();
							}
						});
					}
				}
			    // Waits 300 ms before showing the event name; the dialog is then dismissed from
			    // this worker thread.
			    sleepTimer.thread_sleep_time(300);
			    handler.post(new Runnable() {
			    	@Override
			        public void run(){
			    		tvText.setText(event_name);
			        }  
			      });
			    progressDialog.dismiss();
			}
		}).start();

		// Comma-separated words typed in the search field are matched against the display names of
		// the followed accounts.
		btn_twitter_frends_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//検索
				btn_back_actyvity.setVisibility(View.VISIBLE);
    			String value_name = String.valueOf(et_search_words.getText());
				String[] conts1 = {"CheckActivity", "CallBackActivity", "search circle word: " + value_name};
				operationLog.operationActivity(getApplicationContext(), conts1);

				// An empty field only shows a message and starts no network work, though the back
				// button has already been made visible.
				if (value_name.length() == 0) {
					Toast.makeText(CallBackActivity.this, R.string.txt_values111, Toast.LENGTH_LONG).show();
				} else {
					final Handler handler = new Handler();
	    			// Clears the result text so each search lists only its own matches.
	    			chk_circle_frends = "";
	    			progressDialog = new ProgressDialog(CallBackActivity.this, R.style.Dialog_progress);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("Loading...");
			    	progressDialog.show();
			    	new Thread(new Runnable() {
						public void run() {
							// Builds the client from the first stored token pair, so a token must
							// have been saved by the callback step or an earlier run.
							Twitter twitter = new TwitterFactory().getInstance();
							List<twitterToken> twitter_tokens = ContentsTwitterToken.select(getApplicationContext());
							AccessToken accessToken = new AccessToken(twitter_tokens.get(0).getToken(), twitter_tokens.get(0).getTokenSecret());
							twitter.setOAuthAccessToken(accessToken);

							ArrayList< String[] > twitter_users = new ArrayList< String[] >();
							try {
								// verifyCredentials で、ログインユーザーのUser情報を取得
								User user = twitter.verifyCredentials();
								// ID (long)
								user_id = user.getId();
								// Cursor -1 asks for the first page of followed account ids; only
								// that page is scanned below.
								IDs ids = twitter.getFriendsIDs(user_id, -1);
								// フォロー数
								User user1 = twitter.showUser(user_id);
								// Used only as the denominator of the progress text, so the total
								// shown can differ from the number of users actually scanned.
								Integer friend_count = user1.getFriendsCount();

					        	//100未満の場合100件まで取得,超える場合は100件ごとに取得する
					            Integer block_count = (ids.getIDs().length + 99) / 100;
					            // Users are looked up 100 ids per request; for 250 ids block_count
					            // is (250 + 99) / 100 = 3, covering ids 0 to 99, 100 to 199 and
					            // 200 to 249.
					            for (int i = 0; i < block_count; i++) {
					            	//Twitter情報の格納
					            	Integer start = i * 100;
					            	Integer end = (i+1) * 100;
					            	// Caps the last block at the number of ids fetched, so k never
					            	// reads past them.
					            	if (end >= ids.getIDs().length) {
					            		end = ids.getIDs().length;
					            	}
					            	int j = 0;
					            	// The array has 100 slots, and j fills them from index 0 for
					            	// the current block.
					            	long[] block_ids = new long[100];
					            	for (int k = start; k < end; k++) {
					        			long id = ids.getIDs()[k];
					            		block_ids[j] = id;
					            		j++;
					            	}

					            	//IDからからﾕｰｻﾞｰ情報を取得
					                for (User u : twitter.lookupUsers(block_ids)) {
					                    // Accounts with no status are left out of the search.
					                    if (u.getStatus() != null) {
					    		        	//ﾕｰｻﾞｰ情報の格納
					                    	String[] screen_info = {Long.toString(u.getId()), u.getScreenName(), u.getName()};
					                    	// Each entry holds id, screen name and display name,
					                    	// in that order; only the display name is searched.
					                    	twitter_users.add(screen_info);
					                    }
					                }
					            }
								// Splits on commas, so "abc,def" searches for "abc" and "def";
								// spaces stay part of the words.
								String[] ary_search_word = String.valueOf(et_search_words.getText()).split(",");

								Integer display = 0;
								for (int i = 0; i < twitter_users.size(); i++) {
									// The progress counter goes up once per scanned user, whether
									// or not it matches.
									display++;
					    		    	if(Locale.getDefault().equals(Locale.JAPAN)) {
					    	    			dialogMessage.set_Dialog(handler, "データ反映中... (" + Integer.toString(display) + "/" + Integer.toString(friend_count) + " ) ", progressDialog);					    		    	
					    		    	} else {
					    	    			dialogMessage.set_Dialog(handler, "Data reflection... (" + Integer.toString(display) + "/" + Integer.toString(friend_count) + " ) ", progressDialog);					    		    	
					    		    	}
									String split_info = twitter_users.get(i)[2]; //ﾕｰｻﾞｰ情報から名前を抜き出し
									for (String search_word : ary_search_word) {
										// A name counts only if it contains one of the words and
										// somewhere holds a kana or Latin letter, optional dashes,
										// one or two digits, optional dashes and an optional
										// letter.
										if(split_info.contains(search_word)) {
											if(split_info.matches(".*[あ-ん]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?.*") ||
													split_info.matches(".*[a-zA-Zａ-ｚＡ-Ｚ]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?.*") ||
													split_info.matches(".*[ア-ン]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?.*")) {
												//分割ｷｬﾗｸﾀｰ
												String split_character = split_info.substring(split_info.indexOf(search_word) + search_word.length());
												// The code is searched only in the text after the
												// first occurrence of the word: for "Foo@A-05b" with
												// word "Foo" the text is "@A-05b" and the Latin
												// matcher yields "A05b"; a code that appears only
												// before the word leaves circle_code empty.
												String circle_code = "";
												Matcher m_circle_hiragana = Pattern.compile("[あ-ん]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?").matcher(split_character);
												if(m_circle_hiragana.find()) {
													circle_code = m_circle_hiragana.group();
													circle_code = circle_code.replaceAll("-", "");
												}
												// The three matchers run in this order and each
												// later hit overwrites circle_code, so a Latin-letter code
												// wins over a hiragana one and a katakana code wins
												// over both; dashes are removed, e.g. "あ-12-b"
												// becomes "あ12b".
												Matcher m_circle_alphabet = Pattern.compile("[a-zA-Zａ-ｚＡ-Ｚ]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?").matcher(split_character);
												if(m_circle_alphabet.find()) {
													circle_code = m_circle_alphabet.group();
													circle_code = circle_code.replaceAll("-", "");
												}
												Matcher m_circle_katakana = Pattern.compile("[ア-ン]-*[0-9]{1,2}-*[a-zA-Zａ-ｚＡ-Ｚ]?").matcher(split_character);
												if(m_circle_katakana.find()) {
													circle_code = m_circle_katakana.group();
													circle_code = circle_code.replaceAll("-", "");
												}											

												// ｵｰﾃﾞｨｴﾝｽ一覧の作成
												chk_circle_frends += circle_code + ":" + twitter_users.get(i)[2] + "\n";
												list.add(circle_code);

												//チェックをつける処理
												if(!circle_code.equals("")) {
													// Event id -1 marks checks in the built-in circle
													// list by circle number; any other id adds a new
													// circle row, a memo and a check to the added lists.
													if(String.valueOf(event_id).equals("-1")) {
														//ﾀﾞｲｱﾛｸﾞでﾃﾞｰﾀが☆選択済みｻｰｸﾙの追加
														SQLiteDatabase db = new DbActivity(getApplicationContext()).getWritableDatabase();
														// The lookup and all inserts use the full-width form
														// of the code.
														Integer circle_no = ContentsCircleList.select_circle_no(db, conversionChar.hankakuToZenkaku(circle_code));
														// A result of 0 means no circle with that code was
														// found, so nothing is checked.
														if(circle_no != 0) {
															ContentsCheckList.insert(db, circle_no, "1");
														}
														// The database is opened and closed once per
														// matching user.
														db.close();
													} else {
														//追加処理の実施
														String memo_id = ContentsMemoList.insert(getApplicationContext(), "");
															// The new memo row's id is linked to the added
															// circle, and the literal arguments fill the other
															// circle fields with fixed values.
															ContentsAddCircleList.insert_add_circle_info(
																	getApplicationContext(),
																	Integer.toString(event_id),
																	Integer.toString(event_version_id),
																	conversionChar.hankakuToZenkaku(circle_code),
																	twitter_users.get(i)[2],
																	"0", "", "", "",
																	memo_id);
															// Marks the added circle as checked with "1", the
															// same flag used for the built-in list.
															ContentsAddCheckList.insert_circle_checked(
																	getApplicationContext(),
																	Integer.toString(event_id),
																	Integer.toString(event_version_id),
																	conversionChar.hankakuToZenkaku(circle_code),
																	"1");
													}
												}

												// Stops at the first word that leads to a match, so
												// a user is listed and checked once even if several
												// words hit.
												break;
											}
										}
									}
					            }

								// The text view is updated on the UI thread through the handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										tv_check_circle.setText(chk_circle_frends);
									}
								});				
								
							} catch (TwitterException e) {
								e.printStackTrace();
								// All Twitter calls happen before the matching loop, so a failure
								// shows this message and writes no checks.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(CallBackActivity.this, R.string.txt_twitter_error, Toast.LENGTH_LONG).show();
									}
								});
							}

							// Reached on both the success and the failure path.
							progressDialog.dismiss();
						}
					}).start();
				}
			}
		});
		
		// Returns to the check list with the values captured in onCreate and flg 1, then finishes
		// this screen.
		btn_back_actyvity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//画面遷移
				Intent chk_intent = new Intent(CallBackActivity.this, CheckListActivity.class);
				chk_intent.putExtra("event_name", event_name);
				chk_intent.putExtra("event_id", event_id);
				chk_intent.putExtra("flg", 1);
				chk_intent.putExtra("event_version_id", event_version_id);
				chk_intent.putExtra("event_version_name", event_version_name);
				startActivityForResult(chk_intent, 0);
				finish();
			}
		});
	}

	/**
	 * The back key rebuilds the same return intent from the static intent data, because the values
	 * captured in onCreate are local to it; any other key returns false and is not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret_val = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//画面遷移
			Intent chk_intent = CheckListActivity.intent_data;
			final String event_name = chk_intent.getStringExtra("event_name");
			final Integer event_id = chk_intent.getIntExtra("event_id", -1);
			final Integer event_version_id = chk_intent.getIntExtra("event_version_id", 0);
			final String event_version_name = chk_intent.getStringExtra("event_version_name");
			chk_intent = new Intent(CallBackActivity.this, CheckListActivity.class);
			chk_intent.putExtra("event_name", event_name);
			chk_intent.putExtra("event_id", event_id);
			chk_intent.putExtra("flg", 1);
			chk_intent.putExtra("event_version_id", event_version_id);
			chk_intent.putExtra("event_version_name", event_version_name);
			startActivityForResult(chk_intent, 0);
			finish();
			// The default back handling runs after finish() has already been requested, and its
			// result is returned.
			ret_val = super.onKeyDown(keyCode, event);
			break;
		default:
			ret_val = false;
			break;
		}

		return ret_val;
	}
}
