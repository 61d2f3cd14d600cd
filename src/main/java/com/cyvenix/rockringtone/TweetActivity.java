/*
 * Posts the status saved in RingToneList.sendTwitt through TwitterApi, using the username and
 * password typed on the login screen. A click checks that both fields are filled and that a
 * ringtone has been set, then runs login on a worker thread, which signs in and sends the update.
 * Results and errors come back as dialogs posted to handler on the main thread.
 */
package com.cyvenix.rockringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

public class TweetActivity extends Activity {
    private EditText username,password;
    private ProgressDialog progressDialog = null ;
    private Handler handler = null;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		handler = new Handler();
		final Button btn = (Button) findViewById(R.id.btnSend);
		username = (EditText) findViewById(R.id.username_edit);
		password = (EditText) findViewById(R.id.password_edit);
		
		btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	
            	 // The progress dialog is shown before validation, so every branch below must
            	 // dismiss it.
            	 progressDialog = ProgressDialog.show(TweetActivity.this, "Wait","Updating Tweet...", true);
     		     progressDialog.setCancelable(false);
            	
            	if(!username.getText().toString().equals("") && !password.getText().toString().equals(""))
            	{
            		if(RingToneList.sendTwitt == null)
            		{
            			progressDialog.dismiss();
            			showmessage("Alert", "Please set Ringtone then tweet");
            		}
            		else
            		{
            			new Thread(new Runnable() {
        					public void run() {
        						try
        						{
        							// Gives this worker thread its own Looper before login runs on
        							// it.
        							Looper.prepare();
        							login();
        							// Dismissed only after login returns, whatever the outcome,
        							// because login catches its own exceptions.
        							handler.post(new Runnable() {
        								public void run() {
        									progressDialog.dismiss();
        								}
        							});
        						}
        						catch (Exception e) 
        						{
        							showmessageT("Erro in thread", e.toString());
        						}
        					}
        				}).start();
            		}
            	}
            	else
            	{
            		progressDialog.dismiss();
            		showmessage("Alert", "Please enter username and password");
            	}
            }
        });
	}
	/**
	 * Signs in first and returns at the first failure, so the update is sent only after a
	 * successful login. Each exception type maps to its own dialog, except an AuthException during
	 * the update, which shows nothing.
	 */
	protected void login() {
		TwitterApi api = new TwitterApi();
		try {
			api.login(username.getText().toString(), password.getText().toString());
		} 
		catch (IOException e) 
		{
			showmessageT("Alert","Please Try After Sometime");
			return;
		} 
		catch (TwitterApi.AuthException e) 
		{
			showmessageT("Alert","Please Enter Correct UserName and Password");
			return;
		} 
		catch (TwitterApi.ApiException e) 
		{
			showmessageT("Alert","Connection Erorr");
			return;
		}
		catch (Exception e)
		{
			showmessageT("Alert",e.getMessage());
			return;
		}
		
		try 
		{
			api.update(RingToneList.sendTwitt);
			showmessageT("", "Upadated successfully");
		} 
		catch (IOException e) 
		{
			showmessageT("Alert","Please Try After Sometime");
		} 
		catch (TwitterApi.AuthException e) 
		{
		} 
		catch (TwitterApi.ApiException e) 
		{
			showmessageT("Alert","Connection Erorr");
		}
		catch (Exception e)
		{
			showmessageT("Alert",e.getMessage());
		}
	}
	
	/**
	 * Posts the dialog to handler, so calls from the worker thread still build and show it on the
	 * main thread.
	 */
	protected void showmessageT(final String title, final String message) {
			handler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder b = new AlertDialog.Builder(TweetActivity.this);
					AlertDialog a = b.create();
					a.setTitle(title);
					a.setMessage(message);
					a.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	                              
						}
					});
					a.show();
				}
			});
			
		}
	/**
	 * Main-thread version, called directly from the click handler.
	 */
	protected void showmessage(String title,String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(TweetActivity.this);
		AlertDialog a = b.create();
		a.setTitle(title);
		a.setMessage(message);
		a.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                      
			}
		});
		a.show();
	}
}
