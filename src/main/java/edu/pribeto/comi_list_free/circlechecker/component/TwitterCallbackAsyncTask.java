/*
 * Trades the oauth_verifier from a callback Uri for a Twitter access token on a background thread.
 * It uses the OAuth object and request token held in static fields of CheckListActivity, so those
 * fields must be set before execute. A TwitterException is logged and gives a null result, which
 * onPostExecute logs again.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivity;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterCallbackAsyncTask extends AsyncTask<Uri, Integer, AccessToken>{

    @Override
    protected AccessToken doInBackground(Uri... uri){
        // Only the first Uri is read; if the parameter is missing, the verifier is null.
        String oauthVerifier = uri[0].getQueryParameter("oauth_verifier");
        AccessToken accessToken = null;
        try{
            accessToken = CheckListActivity._oauth.getOAuthAccessToken(
                    CheckListActivity._req, oauthVerifier);
        }catch(TwitterException te){
            Log.v("ERR", "callback err:" + te.getMessage());
        }
        return accessToken;
    }

    @Override
    protected void onPostExecute(AccessToken accessToken){

        if(accessToken == null){
            Log.v("ERR", "callback task error.");
        }
    }

}
