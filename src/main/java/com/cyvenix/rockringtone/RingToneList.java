/*
 * Lists rock ringtones for a fixed SD-card folder by merging the files already on the card with
 * names fetched from a remote server, and lets the user play, download or set a tone as the phone
 * ringtone. onCreate fetches the remote list on a worker thread, then posts back to the main
 * thread, which reads the local folder and builds the adapter through displayList. Each row's
 * button either plays a local file through the shared MediaPlayer or downloads the file on another
 * worker thread and then switches the row to play. Tapping a downloaded row registers it in the
 * media store and makes it the default ringtone, leaving a status line in sendTwitt for
 * TweetActivity. Worker threads report errors only through ShowMessageT, which moves the dialog
 * onto the main thread through handler.
 */
package com.cyvenix.rockringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingToneList extends Activity {
 
	private ListView listView;
	
	/**
	 * Result of the last folder listing; only getLocalFilesList uses it.
	 */
	private File[] file;
	/**
	 * Names of the files found in DirectoryPath, filled by getLocalFilesList and read by
	 * displayList.
	 */
	private Vector< String > fileList;
    /**
     * Every read, write and download goes to this folder, and names are appended to it directly,
     * so it must keep its trailing slash.
     */
    public static final String DirectoryPath = "/sdcard/media/audio/ringtones/rock/";
    /**
     * Rows behind the list adapter, local files first; displayList rebuilds it, and both the item
     * click handler and the adapter index it by list position.
     */
    private ArrayList<FileData> listOfFiles;
	private ProgressDialog progressDialog = null ;
	private Handler handler = null ;
	private ConnectivityManager connec = null;
    /**
     * Names parsed from the server reply; each fetch starts with a fresh list, so it is empty
     * rather than null when the network is down.
     */
    private ArrayList<String> remoteFiles ;
    /**
     * One player shared by all rows; it is stopped before tweeting or setting a ringtone, and
     * released before each new playback.
     */
    private MediaPlayer mMediaPlayer ;
    /**
     * Status text for the tweet screen; it stays null until a ringtone is set in this process, and
     * TweetActivity refuses to tweet while it is null.
     */
    public static String sendTwitt = null ;
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it is prepared, so clearing it first keeps the Tweet item
		// from being added twice.
		menu.clear();
		MenuItem Tweet = menu.add("Tweet").setIcon(R.drawable.tweet);
	    Tweet.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			public boolean onMenuItemClick(MenuItem item) {
				// Playback is stopped before leaving, so the tone does not keep playing under the
				// tweet screen.
				if(mMediaPlayer != null && mMediaPlayer.isPlaying())
   	    		{
   	    		  mMediaPlayer.stop();
   	    		}
				 Intent i = new Intent(RingToneList.this,TweetActivity.class);
   	    		 startActivity(i);
				// Returning false leaves the click unconsumed, so the system's default handling
				// still runs after the activity is started.
				return false;
			}
		});
		
		return true;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The folder must exist before getLocalFilesList lists it and before any download writes
        // into it.
        makeDirectory();
        // Created on the main thread, so runnables that worker threads post to it run there and
        // may touch views.
        handler = new Handler();
        fileList = new Vector< String >();
        try{
        	listView = (ListView)findViewById(R.id.ListView01);
        	// Network access happens on this worker thread; the list is built only after the fetch
        	// ends, whether it succeeded or not.
        	new Thread(new Runnable() {
				public void run() {
		        	getRemoteFilesList();
		        	// getLocalFilesList and displayList touch fileList, the ListView and dialogs,
		        	// so they run on the main thread.
		        	handler.post(new Runnable() {
						public void run() {
				        	getLocalFilesList();
				        	displayList(fileList,remoteFiles);
						}
					});
				}
			}).start();

        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
    			public void onItemClick(AdapterView parent, View v,int position, long id) 
    			{
    				try
    				{
    		    		if(mMediaPlayer != null && mMediaPlayer.isPlaying())
    		    		{
    		    		  mMediaPlayer.stop();
    		    		}
    		    		
    		    		// position indexes listOfFiles directly, which matches the rows on screen
    		    		// because the adapter reads the same list.
    		    		final String fileName = listOfFiles.get(position).getFileName();
                	   	// Only files present in DirectoryPath can be registered, so a tone still
                	   	// on the server gets a prompt instead.
                	   	if(!listOfFiles.get(position).isDownloaded())
                	   	{
                	   		ShowMessage("", "Please, download this ringtone then set as ringtone");
                	   	}
                	   	else
                	   	{
                	   		AlertDialog.Builder b = new AlertDialog.Builder(RingToneList.this);
                	   		AlertDialog a = b.create();
                		    a.setMessage("Are you sure, you want to set \""+fileName+"\" as Ringtone?");
                		    a.setButton("OK", new DialogInterface.OnClickListener() {
                		      public void onClick(DialogInterface dialog, int which) {
	                		    	File filePath = new File(DirectoryPath+fileName);
	                		    	
	                		    	// Column values for the new media row; the MIME type, artist
	                		    	// and duration are fixed values and are not read from the
	                		    	// file.
	                		    	final ContentValues values = new ContentValues();
	                		        values.put(MediaStore.MediaColumns.DATA, filePath.getAbsolutePath());  
	                		        values.put(MediaStore.MediaColumns.TITLE, filePath.getName());  
	                		        values.put(MediaStore.MediaColumns.SIZE, filePath.length());
	                		        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	                		        values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
	                		        values.put(MediaStore.Audio.Media.DURATION, 230);
	                		        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	                		        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	                		        values.put(MediaStore.Audio.Media.IS_ALARM, false);
	                		        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	                		 
	                		        //Insert it into the database
	                		        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath.getAbsolutePath());
                		    	  
	                		        // insert yields null when no new row is made, for example when
	                		        // a row for this path already exists.
	                		        Uri newUri = getContentResolver().insert(uri, values);
	                		        if (newUri == null)
	                		        {
	                		        	// the file has its row already: make that row the ringtone
	                		        	Cursor c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { filePath.getAbsolutePath() }, null);
	                		        	// The id of the row found by its DATA path is appended to
	                		        	// the content URI; an id of 42 gives the table URI ending
	                		        	// in /42.
	                		        	if (c != null && c.moveToFirst()) newUri = ContentUris.withAppendedId(uri, c.getLong(0));
	                		        	if (c != null) c.close();
	                		        }
	                		        
	                		        // Makes that row the phone's default ringtone; newUri is still
	                		        // null here if both the insert and the lookup found no row.
	                		        RingtoneManager.setActualDefaultRingtoneUri(RingToneList.this, RingtoneManager.TYPE_RINGTONE, newUri);
	                		        
	                		        // Saved for TweetActivity, which posts this text as the
	                		        // status.
	                		        sendTwitt = fileName+ " is set as my default RingTone." ;
	      	                	    
	                		        ShowMessage("", "You have set the "+ fileName+"as a Phone ringtone.");
                		    	  
                		      }
                		    });
                		    a.setButton2("Cancel", new DialogInterface.OnClickListener() {
                		      public void onClick(DialogInterface dialog, int which) {
                		    	  
                		      }
                		    });
                		    a.show();
                	   	}
    				}
    				catch(Exception e)
    				{
    					ShowMessage("error in LongClick 1 ....", e.toString());
    					e.printStackTrace();
    				}
    				
	            }

    		});
        }
        catch(Exception e)
        {
        	ShowMessage("Error" , e.toString() );
        }
        
        
    }
    /**
     * Adds the name of every entry in DirectoryPath to fileList; an empty or unreadable folder
     * adds nothing, and a missing card shows a dialog instead. Runs on the main thread, so it
     * calls ShowMessage directly.
     */
    private void getLocalFilesList() 
    {
    	try
    	{
    		if (isSdPresent()) {
        		File f = new File(DirectoryPath);
        		// listFiles returns null when the path is not a readable directory, and the next
        		// check covers that case.
        		file = f.listFiles();
        		if(file != null && file.length > 0)
        		{
        			for (int i=0; i < file.length; i++)
        		    {
        				fileList.add(file[i].getName() );
        		    }
        		}
        	}
        	else
        	{
        		ShowMessage("SDCard Error : " , "SD card is not added in your device.");
        	}
    	}
    	catch(Exception e)
    	{
    		ShowMessage("Error SDList : " , e.toString());
    	}
    }
    
    /**
     * Creates DirectoryPath and any missing parents and leaves an existing directory alone. The
     * result of mkdirs is not checked, so a failed creation only shows up later as an empty
     * listing.
     */
    private void makeDirectory() {
		File f = new File(DirectoryPath);
		try{
			if(!f.isDirectory())
			{
				f.mkdirs();
			}
		}
		catch(Exception e)
		{
			ShowMessage("Error mkdir :" , e.toString());
		}
		
	}
    /**
     * Replaces any file of that name in DirectoryPath with myBytes and returns the full path. The
     * same path is returned on the exception route too, so the return value does not show whether
     * the write succeeded.
     */
    public static String writeFile(byte[] myBytes , String filename) 
	{
		BufferedOutputStream bos = null;
		
		try 
		{
			File file= new File(DirectoryPath+filename);
			if (!isInsideDirectory(file))
			{
				throw new IOException("Invalid file name: " + filename);
			}
			file.delete();
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(myBytes);
			System.out.println("File written");
			return DirectoryPath+filename;
		} 
		catch (Exception ex) 
		{
	           System.out.println("Specified file not found" + ex);
	    }
		finally 
		{
			if (bos != null) 
			{
				try 
				{
					// Flushing in finally pushes any buffered bytes to the file on both the
					// success route and the failure route.
					bos.flush();
					bos.close();
				} 
				catch (Exception ex) 
				{}
            }
		}
		return DirectoryPath+filename;
	}
    /**
     * Rejects names that leave DirectoryPath once resolved: for "../a.mp3" the canonical path ends
     * in /ringtones/a.mp3, which lacks the /rock/ base prefix and fails. The separator appended to
     * the base stops a sibling folder such as /rock2/ from matching, and it also rejects the
     * folder itself.
     */
    private static boolean isInsideDirectory(File f) throws IOException
    {
    	String base = new File(DirectoryPath).getCanonicalPath() + File.separator;
    	return f.getCanonicalPath().startsWith(base);
    }
    /**
     * Sends a POST with an empty body to url and returns the whole reply text, or null when
     * opening, sending or reading fails. It is called from a worker thread, so errors go through
     * ShowMessageT.
     */
    private String PostData(String url)
    {
    		String response = null;
    		try 
			{
	           URL myFileUrl = new URL(url);
	           HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
	           conn.setDoInput(true);
	           conn.setDoOutput(true);
	           conn.setRequestMethod("POST");
	           conn.connect();
	           response = convertStreamToString(conn.getInputStream());
			}
	        catch (Exception e) 
	        {
	          e.printStackTrace();
	          ShowMessageT("Connection Error", e.toString());
	        }
    		return response ;
    }
    /**
     * Reads is to the end, line by line, using the platform default charset, and ends every line
     * with a newline, so a two-line reply a, b becomes "a\nb\n". Closes is after a full read.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
          sb.append(line + "\n");
        }
        is.close();
        return sb.toString();
    }
    /**
     * Runs on the worker thread started in onCreate. With no active network it shows a message and
     * leaves remoteFiles empty; otherwise it posts the category request and adds a file name for
     * every value of every object in the JSON array reply.
     */
    private void getRemoteFilesList()
    {
    	try
    	{	
    		remoteFiles = new ArrayList<String>();
    		
    		try 
    	    {
    	    	connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    			NetworkInfo networkInfo = connec.getActiveNetworkInfo();
    		
    			// getActiveNetworkInfo returns null when no network is connected, so the request
    			// is not attempted.
    			if (networkInfo == null) 
    			{	
    				ShowMessageT("Connection Error","Internet connection is not available" );
    				return ;	
    			}
    	    } 
    	    catch (Exception e) 
    	    {
    	    	ShowMessageT("Error in ConnectionManager" , e.toString());
    	    	return ;
    	    }
    		
    	    String result = PostData("http://www.tonestore.example/Ringtone/getpath.php?bulk_data=[{\"category\":\"rock\"}]");
    		
    	    // A null, empty or blank reply is skipped, and the list stays empty.
    	    if (result != null && !result.equals("") && result.trim().length() > 0 )
			{	  
			
				try { 
						JSONArray jsonArray = new JSONArray(result) ;
					    for (int i = 0; i < jsonArray.length(); i++) 
					    {
				           JSONObject jsonObject = jsonArray.getJSONObject(i);
				           Iterator<String> iterator = jsonObject.keys();
				           while( iterator.hasNext() )
				           {
				        	   String key = iterator.next();
				        	   // Keys are not checked; every value in every object is taken as a
				        	   // ringtone path.
				        	   String ringURL = jsonObject.getString(key);
				        	   
				        	   // drop the fixed 14-character path prefix, leaving the file name
				        	   String ringToneName = ringURL.substring(14, ringURL.length());
				        	   // If the substring above throws for a value shorter than the
				        	   // prefix, the catch below shows the error and parsing stops,
				        	   // keeping only the names already added.
				        	   remoteFiles.add(ringToneName);
				        	   
				           }
					    }
					    
			    	} 
			    	catch (Exception e)
			    	{
			    		ShowMessageT("first String ....", e.toString());
			    	}
			}
		    
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    }
    /**
     * Downloads fileName from the server's rock folder into DirectoryPath and returns true once
     * the whole body is written. Runs on a worker thread; a null or empty name, a name that leaves
     * the folder, or any network or file error returns false, and a partly written file is
     * deleted.
     */
    private boolean downloadRingtone(String fileName)
    {
    	if(fileName != null  && !fileName.equals(""))
    	{
    		 File f = new File(DirectoryPath+fileName);
    		 HttpURLConnection conn = null;
    		 InputStream is = null;
    		 OutputStream out = null;
    		 try 
    		 { 
	           // This check comes before any network access, so a name such as "../x" never opens
	           // a connection or a file.
	           if (!isInsideDirectory(f))
	           {
	               throw new IOException("Invalid file name: " + fileName);
	           }
	           URL myFileUrl = new URL("http://www.tonestore.example/Ringtone/rock/"+ fileName);
	           conn = (HttpURLConnection)myFileUrl.openConnection();
	           conn.setDoInput(true);
	           conn.connect();
	           is = conn.getInputStream();
	           
	           // getResponseCode returns -1 when the reply is not valid HTTP; the connection is
	           // then reopened once, and the stream of the new connection is used instead.
	           if (conn.getResponseCode() == -1) 
			   {
	               conn.disconnect();
			       conn = (HttpURLConnection)myFileUrl.openConnection();
			       conn.setDoInput(true);
			       conn.connect();
			       is = conn.getInputStream(); 
			       conn.getResponseCode();
			    }
			    
				out = new FileOutputStream(f);		
				byte buf[] = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the copy; each pass moves
				// up to 1024 bytes.
				while((len=is.read(buf))>0)
				    out.write(buf,0,len);
				out.close();
				is.close();
				return true;
	        } 
	        catch (Exception e1) 
	        {
	            ShowMessageT("into getImage()....",e1.toString());
	            e1.printStackTrace();
	            // A non-null out means the file was already created, so the partial copy is
	            // removed and the row stays marked as not downloaded.
	            if (out != null) f.delete();
	        }
	        finally
	        {
	        	// Streams already closed in the try are closed again here with no further effect;
	        	// this step matters on the exception route.
	        	try
	        	{
	        		if (out != null) out.close();
	        		if (is != null) is.close();
	        	}
	        	catch (IOException e) {}
	        	if (conn != null) conn.disconnect();
	        }
    	}
    	return false;
    }
    /**
     * Builds listOfFiles and installs a new adapter: each local name becomes a downloaded row,
     * then each remote name not already local is added as a row that is not downloaded. With local
     * [a.mp3] and remote [a.mp3, b.mp3], the rows are a.mp3 with play, then b.mp3 with download.
     * Must run on the main thread because it sets the ListView adapter.
     */
    private void displayList( Vector<String> files, List<String> allFiles ) 
    {
    	listOfFiles = new ArrayList<FileData>();
    	for (int i=0; i < files.size(); i++)
        {
    		/** ringtones already on the SD card */
    		FileData fData = new FileData(files.get(i),true);
        	listOfFiles.add(fData);
        }
    	
    	// With no local files the contains check is skipped and every remote name is added.
    	if( files!= null && files.size() > 0 )
        {
    		for (int i=0; i < allFiles.size(); i++)
            {
    			if(!files.contains(allFiles.get(i)))
    			{
    				/** ringtones not downloaded yet */
    				FileData fData = new FileData(allFiles.get(i),false);
                	listOfFiles.add(fData);
    			}
            }
        
        }
    	else
    	{
    		for (int i=0; i < allFiles.size(); i++)
            {
    			/** ringtones not downloaded yet */
				FileData fData = new FileData(allFiles.get(i),false);
            	listOfFiles.add(fData);
            }
    	}
    	
    	listView.setAdapter(new CustomListAdapter(RingToneList.this,listOfFiles));
	}
    
    /**
     * Shows a dialog whose only OK button just closes it; must be called on the main thread.
     */
    public void ShowMessage(String titleName , String msg){
		AlertDialog.Builder b = new AlertDialog.Builder(RingToneList.this);
    	AlertDialog a = b.create();
	    a.setTitle(titleName);
	    a.setMessage(msg);
	    a.setButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
              
	      }
	    });
	    
	    a.show();
	    
	}
    /**
     * Lets worker threads show a dialog by posting ShowMessage to handler; the isFinishing check
     * skips the dialog once the activity is finishing.
     */
    public void ShowMessageT(final String titleName , final String msg){
		handler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) ShowMessage(titleName, msg);
			}
		});
	}

	/**
	 * True only when external storage is mounted read-write; read-only or absent storage gives
	 * false.
	 */
	private boolean isSdPresent() {
		
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}



	/**
	 * Adapter over the FileData rows; each row shows the name and a button whose tag, "play" or
	 * "download", decides what a click does.
	 */
	class CustomListAdapter extends BaseAdapter
	{
		private List<FileData> list=null;
		private Activity activity = null ;
		
		public CustomListAdapter(Activity activity , List<FileData> list){
			this.activity = activity ;
			this.list = list;
		
		}
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int location) {
			// Ids come from each row's hashCode rather than from its position.
			return list.get(location).hashCode();
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View view = null ;
			
			try{
				// Recycled row views are reused; the text, icon, tag and click listener are all
				// set again below, so a reused view does not keep an older row's state.
				if (convertView == null) 
				{
				    LayoutInflater inflater = (LayoutInflater)RingToneList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    view = inflater.inflate(R.layout.row, null);
				}
				else
				{
					view = convertView ;
				}
				
				// Reads the activity's listOfFiles, which is the same list displayList handed to
				// this adapter.
				final FileData data = listOfFiles.get(position);
				TextView txtName = (TextView)view.findViewById(R.id.toptext);
				final TextView btnPlay = (TextView)view.findViewById(R.id.btnText);
				
				if(data != null)
				{
					if(data.getFileName() != null)
					{
						txtName.setText(data.getFileName());
					}
					if(btnPlay != null)
					{
						// The text is cleared because the button shows only its background icon.
						btnPlay.setText("");
						
						if(data.isDownloaded())
						{
							btnPlay.setBackgroundResource(R.drawable.play);	
							btnPlay.setTag("play");	
						}
					    else
					    {
					    	btnPlay.setBackgroundResource(R.drawable.download);
							btnPlay.setTag("download");			
					    }
					}
					
					
					btnPlay.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							// The tag decides the action rather than data.isDownloaded(), so a row
							// switched after a download plays at once, even before the list
							// redraws.
							if(btnPlay.getTag().equals("play"))
					    	{
								try
								{
									String path = DirectoryPath+data.getFileName() ;
					    			if(!path.equals(""))
					    			{
					    				 // The previous player is reset and released before a new
					    				 // one starts, so only one tone plays at a time.
					    				 if(mMediaPlayer !=null)
					    			      {
					    					 mMediaPlayer.reset();
					    					 mMediaPlayer.release();
					    			      }
					    				  mMediaPlayer = new MediaPlayer();	
					   					  mMediaPlayer.setDataSource(path);
					   					  // prepare blocks until the player is ready, which suits
					   					  // a local file; errors such as a missing file land in
					   					  // the catch.
					   					  mMediaPlayer.prepare();
					   					  mMediaPlayer.start();
					    			}

								}
								catch(Exception e)
								{
									ShowMessage("Error in Play Tone : " , e.toString());
								}
					    	}
							else if(btnPlay.getTag().equals("download"))
					    	{
					    		
					    		// Indeterminate progress dialog that stays up until the worker
					    		// thread posts back.
					    		progressDialog = ProgressDialog.show(RingToneList.this, "","Please, wait while downloading...", true);
					    		
						    	new Thread(new Runnable() {
									public void run() {
										
										// The download runs off the main thread; the result is
										// stored in the row, so later redraws show play or
										// download correctly.
										final boolean downloaded = downloadRingtone(data.getFileName()); 

										listOfFiles.get(position).setDownloaded(downloaded);
										
										handler.post(new Runnable() {
											public void run() 
									    	{
									    		// On failure the button keeps its download tag so
									    		// the user can try again; the dialog is dismissed in
									    		// both cases.
									    		if (downloaded)
									    		{
									    			btnPlay.setBackgroundResource(R.drawable.play);
										    		btnPlay.setTag("play");
									    		}
												progressDialog.dismiss();
									    	}
									    });
										
									}
								}).start();
								
					    	}
							
						}
					});
				}
			}
			catch (Exception e) 
			{
				ShowMessage("Error in List" , e.toString());
			}
			
			return view ;
		}
		
	}
}
