/*
 * Shows a gallery of pump-head images from external storage, looks up the latest sale for a tapped
 * head through PgConnect, and reads member card numbers arriving over a Bluetooth serial link.
 * onCreate loads the database settings into gconfig, builds the gallery, then BTinit finds the
 * bonded device matching DEVICE_ADDRESS and BTconnect opens the socket whose input stream
 * beginListenForData polls on a background thread. Received text collects in textView; at 13 or
 * more characters it moves to editText and either cmd_Oncheckpoint or cmd_OnOK runs, depending on
 * whether headno is empty. Both dialogs read the card number from editText and the sale fields the
 * gallery click filled, so a head must be tapped before a card read can credit a sale. stopThread
 * is shared between the UI thread and the reader thread.
 */
package com.example.kowplasystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopGass extends Activity {

	
    /**
     * RFCOMM socket opened by BTconnect; onClickexit, onClickStop and onDestroy close it.
     */
    private BluetoothSocket socket;
    private BluetoothDevice device;
    public OutputStream outputStream;
    /**
     * Polled by the reader thread started in beginListenForData; set only when BTconnect succeeds.
     */
    public InputStream inputStream;
	/**
	 * Replaced in onCreate by the dbmacno preference; BTinit compares bonded device addresses
	 * against it.
	 */
	public String DEVICE_ADDRESS = "20:16:03:30:83:13";
    private final UUID PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	TextView textView;
	byte[] buffer;
	int bufferPosition;
	/**
	 * Checked on each pass of the reader loop; set true by exit, stop, destroy or a read error.
	 */
	boolean stopThread;
	EditText editText;
	Thread thread;
	Button cmd_foods;
	Button cmd_mainfood;
	Button cmd_table;
	private SharedPreferences sharedLogin, shareConfig;
	private String gSDCardPath = "/mnt/sdcard/MyFood";
	private String gPictures_Food = "/Pictures/Food";
	private String  ImageServerPath = "http://images.example";
	/**
	 * Full file paths from getSD; a path's list position plus one is the head number shown and
	 * queried.
	 */
	List<String> ImageList;
	/**
	 * Holds hostName, dbName, dbPassword, dbusername and dbLicenseno in that order, and is passed
	 * to every pgExecute call.
	 */
	List<String> gconfig;
	String SDCardPath = "/mnt/sdcard/MyFood";
	/**
	 * Index into gconfig; 0 selects hostName, which becomes ImageServerPath.
	 */
	int ghostName = 0;
    boolean deviceConnected=false;
	public String gusername;
	private String gscreen;
	public String gmmacno;
	public String greadBT;
	public TextView mmenuname;
	public TextView mreadBT;
	public TextView headno;
	public TextView unitprice;
	public TextView Lit;
	public TextView totalamt;
	public TextView timeupdate;
	public TextView whenupdate;
	public TextView serialno;
	public TextView custid;
	/**
	 * Set by the card lookup in cmd_OnOK; empty means the card was not found or is cancelled,
	 * which blocks crediting points.
	 */
	public String incustomercode;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	
	@SuppressLint("NewApi")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// The launching Intent must carry a "username" extra, since toString is called on the
	    	// result.
	    	gusername = getIntent().getStringExtra("username").toString();
	    	setContentView(R.layout.activity_top_gass);
	    	editText=(EditText)findViewById(R.id.editText);
	    	textView=(TextView)findViewById(R.id.textView);
	    	headno=(TextView) findViewById(R.id.headno);
	    	unitprice=(TextView) findViewById(R.id.unitprice);
	    	Lit=(TextView) findViewById(R.id.Lit);
	    	totalamt=(TextView) findViewById(R.id.totalamt);
	    	timeupdate=(TextView) findViewById(R.id.timeupdate);
	    	whenupdate=(TextView) findViewById(R.id.whenupdate);
	    	serialno=(TextView) findViewById(R.id.serialno);
	    	custid=(TextView) findViewById(R.id.custid);
	    	mmenuname=(TextView) findViewById(R.id.menuname);
	    	gscreen = "top_gass";
	    	// Cleared before the preferences are read, so BTinit matches only the stored dbmacno
	    	// value.
	    	DEVICE_ADDRESS="";
   	        // permitAll lets the database calls made on the UI thread, in the click and dialog
   	        // handlers, run without StrictMode rejecting them.
   	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
   	           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
   	           StrictMode.setThreadPolicy(policy);
	  		}   	        
	    	try {
	    		 shareConfig = getSharedPreferences("SSCConfig", Context.MODE_PRIVATE);
    			 gconfig = new ArrayList<String>();
    			 gconfig.add(shareConfig.getString("hostName", "")); 
    			 gconfig.add(shareConfig.getString("dbName", ""));
    			 gconfig.add(shareConfig.getString("dbPassword", ""));
    			 gconfig.add(shareConfig.getString("dbusername", ""));
    			 gconfig.add(shareConfig.getString("dbLicenseno", ""));
    			 gSDCardPath = shareConfig.getString("SDCard", "");
    			 gmmacno = shareConfig.getString("dbmacno", "20:16:04:05:36:17");
    			 ImageServerPath = gconfig.get(ghostName);
        	     DEVICE_ADDRESS=gmmacno;
	    	} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"System error : "+shareConfig.getString("hostName", ""),Toast.LENGTH_SHORT).show();
	    		finish();
			} 
	    	// Paths come from the GassNo folder under the SDCard preference path.
	    	ImageList = getSD();
	        Gallery galry = (Gallery)findViewById(R.id.gallery1); 
	        galry.setSpacing(0);
	        galry.setAdapter(new ImageAdapter(this, ImageList));
	        galry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	// Heads are numbered from one, so the first gallery image is head 1.
                	headno.setText(String.valueOf(position + 1));
                	PgConnect Connect = new PgConnect();
                	// Fetches only the newest sale for the head, ordered by date and then time.
                	String sql = "SELECT *, serialno::character varying(13) as receiveno,  toscreendate(posdate) as whenup ,postime as timeup FROM tblposgass where hoseno='" + headno.getText().toString()
                			+"' order by posdate desc, postime desc limit 1;";
                	// Fields are reset first, so if no row comes back or parsing fails, the screen
                	// shows zeros and an empty customer.
                	unitprice.setText("@0.00");
                	Lit.setText("0.00");
                	totalamt.setText("0.00");
                	timeupdate.setText("");
                	whenupdate.setText("");
                	serialno.setText("");
                	custid.setText("");
                	try {
						JSONArray Rs = new JSONArray( Connect.pgExecute(gconfig, "select", sql));
		                 // limit 1 means at most one row, so this loop fills the fields once or
		                 // not at all.
		                 for(int irows = 0; irows < Rs.length(); irows++ ) {
		                	 JSONObject Record = Rs.getJSONObject(irows);
		                	 unitprice.setText("@"+Record.get("unitprice").toString());
		                	 Lit.setText(Record.get("liter").toString());
		                	 totalamt.setText(Record.get("posamount").toString());
		                	 timeupdate.setText("Time : "+Record.get("timeup").toString());
		                	 whenupdate.setText("Date : "+Record.get("whenup").toString());
		                	 serialno.setText(Record.get("receiveno").toString());
		                	 custid.setText(Record.get("customercode").toString());
		                 }
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Can not read Data ?", Toast.LENGTH_SHORT).show();
					}

                	// An empty custid means the sale is not yet linked to a member, which plays
                	// the cardclick sound; a linked sale plays pointed.
                	if (custid.getText().toString().equals("")) {
						play(R.raw.cardclick);
                	}else{
		        		play(R.raw.pointed);
                	}
	            }
	        });

    	    // Connecting is tried only when a bonded device matched, and the reader starts only
    	    // after BTconnect has set the streams.
    	    if(BTinit()) {
    	        if(BTconnect()) {
    	            deviceConnected=true;
    	            beginListenForData();
    	        	Toast.makeText(getApplicationContext(),"Connected Bluetooth",Toast.LENGTH_SHORT).show();
    	        	mmenuname.setTextColor(0xFFF5FFF7);
    	        }else
				{
    	        	Toast.makeText(getApplicationContext(),"Can not Connected Bluetooth",Toast.LENGTH_SHORT).show();
    	        	mmenuname.setTextColor(0x3AED1E31);
				}
	       }
    	    
	    }
	    
	    
	       /**
	        * Returns an empty list when the folder is missing or unreadable; otherwise paths
	        * follow listFiles order, which Java does not guarantee, and head numbers depend on it.
	        */
	       private List<String> getSD(){
	           
		    	List<String> it = new ArrayList<String>();
	   			File f = new File(gSDCardPath + "/GassNo");
	 		File[] files=f.listFiles();
	    	if (files == null) {
	    		return it;
	    	}
	    	for(int i=0; i < files.length; i++)
	    	{
	    		File file = files[i];
	    		Log.d("Count", file.getPath());
	    		it.add(file.getPath());
	    	}
	    	return it;
	       }
	    
	   /**
	    * When the adapter is off, asks the user to enable it and waits one second, then scans the
	    * bonded devices either way; returns true only if one's address equals DEVICE_ADDRESS,
	    * which then becomes device.
	    */
	   public boolean BTinit() {
	       boolean found=false; 
	        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
	        if(bluetoothAdapter==null) {
	        	Toast.makeText(getApplicationContext(),"Device doesnt Support Bluetooth",Toast.LENGTH_SHORT).show();
	        	return found;
	        }
	        if(!bluetoothAdapter.isEnabled()) {
	            Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(enableAdapter,0);
	            try {
	                Thread.sleep(1000);
	            }catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
	        
	        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
	        if(!bondedDevices.isEmpty()) {
	            Iterator<BluetoothDevice> bondedIterator = bondedDevices.iterator();
	            while (bondedIterator.hasNext()) {
	            	BluetoothDevice bondedDevice = bondedIterator.next();
	                if(bondedDevice.getAddress().equals(DEVICE_ADDRESS)) {
	                   device=bondedDevice;
	                   found=true;
	                   break;
	                }
	            }
	        }else{
	        	Toast.makeText(getApplicationContext(),"Please Pair the Device first",Toast.LENGTH_SHORT).show();
	        }
	        return found;        
	    }
	    


	    /**
	     * Needs device set by BTinit. Returns false only when creating or connecting the socket
	     * fails; failures to get a stream are logged and still return true.
	     */
	    public boolean BTconnect() {
	        boolean connected=true;
	        try {
	            socket = device.createRfcommSocketToServiceRecord(PORT_UUID);
	            socket.connect();
	        } catch (IOException e) {
	        	e.printStackTrace();
	            connected=false;
	        }
	        if(connected) {
	            try {
	                outputStream=socket.getOutputStream();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	            	 inputStream=socket.getInputStream();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return connected;
	    }
	    
	    
	    /**
	     * The reader thread ends on its next check of stopThread, or when a read on the closed
	     * stream throws.
	     */
	    public void onClickexit(View view) throws IOException {
			stopThread = true;
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		    deviceConnected=false;
			finish();
		}
	    
	    @Override
	    protected void onDestroy() {
			// Closes only the socket; setting stopThread first lets the reader loop end.
			stopThread = true;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.onDestroy();
		}

	    /**
	     * Each call creates its own player and releases it when playback completes.
	     */
	    void play(int sound) {
			MediaPlayer player = MediaPlayer.create(getBaseContext(), sound);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	    
	    /**
	     * With headno empty again, the next card read opens the point summary instead of the
	     * credit dialog.
	     */
	    public void onClickClear(View view) throws IOException {
	    	headno.setText("");
	    	unitprice.setText("@0.00");
	    	Lit.setText("0.00");
	    	totalamt.setText("0.00");
	    	custid.setText("");
	    	serialno.setText("");
		}
	    
	    public void onClickConfig(View view) throws IOException {
	    	Intent iNew = new Intent(getApplicationContext(), Setconfig.class);
	    	startActivity(iNew);
		} 
	    
	    /**
	     * Tears down the current link, then repeats the connect sequence from onCreate and starts
	     * a new reader thread.
	     */
	    public void onClickStop(View view) throws IOException {
			stopThread = true;
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		    deviceConnected=false;
   	        if(BTinit()) {
	            if(BTconnect()) {
	                deviceConnected=true;
	                beginListenForData();
	            	Toast.makeText(getApplicationContext(),"Connected Bluetooth",Toast.LENGTH_SHORT).show();
	            	mmenuname.setTextColor(0xFFF5FFF7);
	            }else
	 			{
	            	Toast.makeText(getApplicationContext(),"Can not Connected Bluetooth",Toast.LENGTH_SHORT).show();
	            	mmenuname.setTextColor(0x3AED1E31);
	 			}
   	        }
		}
	    
	    /**
	     * The Handler is created on the calling UI thread, so posted updates run there. The loop
	     * busy-polls available() and reads only what has arrived. Example: chunks of 8 then 7
	     * characters leave textView at 8, then 15, and at 15 (at least 13) the whole text, minus
	     * CR LF pairs, moves to editText.
	     */
	    void beginListenForData() {
	        final Handler handler = new Handler(); 
	        stopThread = false;
	        buffer = new byte[1024];
	        Thread thread  = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted() && !stopThread) {
						try {
							int byteCount = inputStream.available();
							if (byteCount > 0) {
								byte[] rawBytes = new byte[byteCount];
								inputStream.read(rawBytes);
								// Each chunk is decoded as UTF-8 on its own.
								final String string = new String(rawBytes, "UTF-8");
								handler.post(new Runnable() {
									public void run() {
										textView.append(string);
										if (textView.length()>=13) {
											editText.setText(textView.getText().toString().replace("\r\n", ""));
											textView.setText("");
											
											if (headno.getText().equals("")) {
												cmd_Oncheckpoint();
											}else{
												cmd_OnOK();
											}
										}
									}
								});
							}
						} catch (IOException ex) {
							// A read error, such as after the streams are closed, ends the loop.
							stopThread = true;
						}
					}
				}
			});

			thread.start();
		}
	    
	    
	    
		/**
		 * Proceeds only while custid is empty, meaning the selected sale is unlinked; otherwise it
		 * shows a toast and plays pointed. Looks up the card in editText, copies the current sale
		 * into a confirm dialog, and credits points only when OK is pressed.
		 */
		public void cmd_OnOK(){
			AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View Viewlayout = inflater.inflate(R.layout.activity_confrimpoint, (ViewGroup) findViewById(R.id.layout_confrimpoint));
			TextView inidno = (TextView) Viewlayout.findViewById(R.id.idno);
			TextView inheadno = (TextView) Viewlayout.findViewById(R.id.headno);
			TextView inarname = (TextView) Viewlayout.findViewById(R.id.arname);
			TextView inunitprice = (TextView) Viewlayout.findViewById(R.id.unitprice);
			TextView inLit = (TextView) Viewlayout.findViewById(R.id.Lit);
			final TextView intotalamt = (TextView) Viewlayout.findViewById(R.id.totalamt);
			
			if (custid.getText().equals("")) {
				inidno.setText(editText.getText().toString());
				
				incustomercode = "";
				// Single quotes in the card number are doubled before it is placed in the SQL
				// string.
				String sql="select * from hlp_membercard where memberno = '" + editText.getText().toString().replace("'", "''") +"' limit 1;";
				try {
					PgConnect Connect = new PgConnect();
					JSONArray Rs = new JSONArray( Connect.pgExecute(gconfig, "select", sql));
					for(int irows = 0; irows < Rs.length(); irows++ ) {
						JSONObject Record = Rs.getJSONObject(irows);
						inarname.setText(Record.get("arname").toString() +" "+ Record.get("lname").toString());
						// Only cancel = "N" gives a customer code; any other value leaves it empty
						// and plays cardexp.
						if (Record.get("cancel").toString().equals("N")) {
							incustomercode = Record.get("arcode").toString();
						}else{
							serialno.setText("");
							incustomercode = "";
							play(R.raw.cardexp);
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext()," System Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
					inarname.setText("");
				}
				inunitprice.setText(unitprice.getText().toString());
				inLit.setText(Lit.getText().toString());
				intotalamt.setText(totalamt.getText().toString());
				inheadno.setText(headno.getText().toString());
				
				 popDialog.setView(Viewlayout);
				 
				 popDialog.setPositiveButton(android.R.string.ok,
					        new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 	// Issue Point
							 	if (incustomercode.equals("")) {
									Toast.makeText(getApplicationContext(),  " ไม่สามารถสะสมแต้ม บัตรหมดอายุ ค่ะ ", Toast.LENGTH_SHORT).show();
									play(R.raw.cardexp);
								}else{		            	 
				            	 String sql="";
				            	 // One batch links the sale to the customer, then runs the three
				            	 // stored procedures in this order through the "execute" mode.
				            	 sql = sql + "update tblposgass set customercode = '"+ incustomercode +"' where serialno = " + serialno.getText().toString() + ";";
				            	 // Commas are stripped from the total, so "1,250.00" is sent as
				            	 // "1250.00".
				            	 sql = sql + "select sp_eventreceivegass ('"+ serialno.getText().toString() +"','Gass','KT',0,'"+ intotalamt.getText().toString().replace(",","") +"');";
				            	 sql = sql + "select sp_eventmembercard('"+ serialno.getText().toString() +"','"+ editText.getText().toString().replace("'", "''") +"');";
				            	 sql = sql + "select sp_memcutpoint('"+ incustomercode +"');";
								try {
									PgConnect Connect = new PgConnect();
									// Success is decided by whether the result parses as a JSON
									// array; a parse failure shows the retry toast and leaves the
									// fields unchanged.
									JSONArray Rs = new JSONArray(Connect.pgExecute(gconfig, "execute", sql));
									Toast.makeText(getApplicationContext()," สะสมแต้มเป็นที่เรียบร้อบ แล้ว ", Toast.LENGTH_SHORT).show();
									play(R.raw.cardpointed);
									// Runs while custid is still empty, so the summary opens
									// before the fields are reset below.
									cmd_Oncheckpoint();
									headno.setText("");
									unitprice.setText("@0.00");
									Lit.setText("0.00");
									totalamt.setText("0.00");
									custid.setText("");
									serialno.setText("");

								} catch (JSONException e) {
									Toast.makeText(getApplicationContext()," ไม่สามารถสะสมแต้ม กรุณาลองใหม่ ", Toast.LENGTH_SHORT).show();
									play(R.raw.error);
								}
		            	 	}            	 
						 }
				 }).setNegativeButton("     ยกเลิก      ",new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						            dialog.cancel();
						        }
						    });
				 popDialog.create(); 
				 popDialog.show();
			}else{
				Toast.makeText(getApplicationContext(),"  ไม่สามารถสะสมแต้มได้ ", Toast.LENGTH_SHORT).show();
				play(R.raw.pointed);
			}
		}
	    
		
		/**
		 * Shows the member's point summary for the card in editText, only while custid is empty.
		 * lastpoint is the credit of the newest non-expired, non-cancelled usage row; glass and
		 * glassfree come from hlp_memberglass.
		 */
		public void cmd_Oncheckpoint(){
			AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View Viewlayout = inflater.inflate(R.layout.activity_checkpoint, (ViewGroup) findViewById(R.id.layout_checkpoint));
			TextView inidno = (TextView) Viewlayout.findViewById(R.id.custid);
			TextView arname = (TextView) Viewlayout.findViewById(R.id.arname);
			TextView point = (TextView) Viewlayout.findViewById(R.id.point);
			TextView cpoint = (TextView) Viewlayout.findViewById(R.id.cpoint);
			TextView gtotalpoint = (TextView) Viewlayout.findViewById(R.id.gtotalpoint);
			TextView pointamt = (TextView) Viewlayout.findViewById(R.id.pointamt);
			TextView glass = (TextView) Viewlayout.findViewById(R.id.glass);
			TextView glasspoint = (TextView) Viewlayout.findViewById(R.id.glasspoint);
			
			if (custid.getText().equals("")) {
				String sql="SELECT memberno, arcode, arname, lname, issuedate, cancel, expariydate, point, pointvalues"
						+",(SELECT credit FROM tblmemberuseage where expdateyesno = 'N' and memberno = '"+ editText.getText().toString().replace("'", "''") +"' and cancel = 'N' order by whenupdate desc, timeupdate desc limit 1) as lastpoint"
						+", (SELECT qtyglass FROM hlp_memberglass where memberno = m.memberno) as glass"
						+",(SELECT free FROM hlp_memberglass where memberno = m.memberno) as glassfree"
						+" FROM hlp_membercard m where memberno = '" + editText.getText().toString().replace("'", "''") +"' limit 1;";
				try {
					PgConnect Connect = new PgConnect();
					JSONArray Rs = new JSONArray( Connect.pgExecute(gconfig, "select", sql));
					
					for(int irows = 0; irows < Rs.length(); irows++ ) {
						JSONObject Record = Rs.getJSONObject(irows);
						inidno.setText(Record.get("memberno").toString());
						arname.setText(Record.get("arname").toString() +" "+ Record.get("lname").toString());
					      Double lastpoint;
					      // An empty lastpoint counts as zero. Example: point "120" and lastpoint
					      // "20" give 100.0, shown as "100" once ".0" is removed.
					      if (Record.get("lastpoint").toString().equals("")) {
							lastpoint = 0.00;
						}else{
							lastpoint = Double.parseDouble(Record.get("lastpoint").toString());
						}
					      point.setText(String.valueOf(Double.parseDouble(Record.get("point").toString()) - lastpoint).replace(".0", ""));
					      
					      cpoint.setText(Record.get("lastpoint").toString());
					      gtotalpoint.setText(Record.get("point").toString());
					      pointamt.setText(Record.get("pointvalues").toString());
					      glass.setText(Record.get("glass").toString());
					      glasspoint.setText(Record.get("glassfree").toString());
					}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext()," System Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
						play(R.raw.error);
						}
				
				popDialog.setView(Viewlayout);
				 
				popDialog.setPositiveButton(android.R.string.ok,
					        new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which) {
					           dialog.dismiss();}
				 }
				); 
				 popDialog.create(); 
				 popDialog.show();
			}else{
				Toast.makeText(getApplicationContext(),"  ไม่สามารถสะสมแต้มได้ ", Toast.LENGTH_SHORT).show();
				play(R.raw.error);
			}
		}
		

		/**
		 * Strips commas, then parses, so "1,250.50" gives 1250.5; non-numeric text throws
		 * NumberFormatException.
		 */
		public Double StringToDouble(String samt){
			return Double.valueOf(samt.replace(",", ""));
		}
		
		   
		  /**
		   * getItem returns the position, not the path. Each cell shows the head number, position
		   * plus one, and the image decoded from that path, reusing convertView when one is given.
		   */
		  public class ImageAdapter extends BaseAdapter {
		        
		        private Context context; 
		        private List<String> lis;
		         
		        public ImageAdapter(Context c, List<String> li){
		        	context = c;
		        	lis = li;
		        }
		 
		        public int getCount() {
		            return lis.size();
		        }
		        public Object getItem(int position) {
		            return position;
		        }
		 
		        public long getItemId(int position) {
		            return position;
		        }
		 
		        public View getView(int position, View convertView, ViewGroup parent){
		        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	
		            if(convertView==null){
		                    convertView = inflater.inflate(R.layout.activity_haednolist, null);
		                    
		            }
		            
		            TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		            String fileName= lis.get(position);
		            textView.setText(String.valueOf(position + 1));
		             
		            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		            try {
		                Bitmap bm = BitmapFactory.decodeFile(fileName);
		                imageView.setImageBitmap(bm);
		            }catch (Error e)
		            {
		            	Toast.makeText(getApplicationContext(), "ไมาสามารถ Down Load FIle  : "+ImageList.get(position), Toast.LENGTH_SHORT).show();
		            }
					return convertView;
		        }
		    }
	
	
	  
}
