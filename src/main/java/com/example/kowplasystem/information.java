/*
 * Reads a member card number from a paired Bluetooth serial device, looks the member up in a
 * database and shows their points, glass counts and, on request, point credits that have not yet
 * expired. onCreate loads the connection settings into gconfig and the device address, then calls
 * BTinit, which picks the bonded device, BTconnect, which opens its socket and streams, and
 * beginListenForData, which starts a reader thread; each step needs the state the one before it
 * set. The reader thread hands text to the UI thread, which runs cmd_Oncheckpoint once enough
 * characters have arrived. Both database queries go through PgConnect.pgExecute with gconfig, and
 * their JSON rows fill the labels or the CreditAdapter list.
 */
package com.example.kowplasystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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

/**
 * Also plays a looping video while it waits for scans, and closes the Bluetooth link on exit or
 * destroy.
 */
public class information extends Activity {
    public VideoView videoView;
    public String gusername;

    Thread thread;


    /**
     * onCreate clears this and then sets it from the saved dbmacno setting, so the value here is
     * never used for matching; BTinit compares each bonded device's address with it.
     */
    public String DEVICE_ADDRESS = "20:16:03:30:83:13";
    private final UUID PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
    public OutputStream outputStream;
    public InputStream inputStream;
    public TextView timeupdate, whenupdate, mmenuname;

    private SharedPreferences shareConfig, sharedLogin;
    /**
     * Holds hostName, dbName, dbPassword, dbusername and dbLicenseno at indexes 0 to 4, in that
     * order; the whole list is passed to every pgExecute call.
     */
    List<String> gconfig;
    List<String> ImageList;
    public String greadBT, gmmacno, incustomercode;
    public TextView mreadBT,Lit,unitprice,totalamt,serialno,headno;
    Button cmd_table,cmd_foods,cmd_mainfood;
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private String gSDCardPath = "/mnt/sdcard/MyFood";
    private String gPictures_Food = "/Pictures/Food";
    private String ImageServerPath = "http://imageserver.example";
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private String gscreen;
    String SDCardPath = "/mnt/sdcard/MyFood";
    /**
     * Index into gconfig; 0 selects the hostName entry as ImageServerPath.
     */
    int ghostName = 0;
    byte[] buffer;

    /**
     * stopThread is polled by the reader thread's loop and set by onClickexit, onDestroy and a
     * read failure to end that loop.
     */
    boolean deviceConnected=false,stopThread;
    int     bufferPosition;
    TextView textView;
    EditText editText;
    public TextView custid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        // The launching intent must carry a "username" extra, since toString is called on the
        // result with no null check.
        gusername =  getIntent().getStringExtra("username").toString();
        mmenuname = (TextView) findViewById(R.id.menuname);
        editText = (EditText)findViewById(R.id.editText);
        textView = (TextView)findViewById(R.id.textView);
        serialno = (TextView)findViewById(R.id.serialno);
        custid = (TextView)findViewById(R.id.custid);
        // Cleared so that unless the settings are read up to the assignment below, no bonded
        // device address can equal it and BTinit finds nothing.
        DEVICE_ADDRESS = "";



        // permitAll turns off the thread policy's checks on this thread, and both database queries
        // are run from the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        try {
            shareConfig = getSharedPreferences("SSCConfig", Context.MODE_PRIVATE);
            gconfig = new ArrayList<>();
            gconfig.add(shareConfig.getString("hostName", ""));
            gconfig.add(shareConfig.getString("dbName", ""));
            gconfig.add(shareConfig.getString("dbPassword", ""));
            gconfig.add(shareConfig.getString("dbusername", ""));
            gconfig.add(shareConfig.getString("dbLicenseno", ""));
            gSDCardPath = shareConfig.getString("SDCard", "");
            // The given default is used only when no dbmacno has been saved.
            gmmacno = shareConfig.getString("dbmacno", "20:16:04:05:36:17");
            ImageServerPath = gconfig.get(ghostName);
            DEVICE_ADDRESS = gmmacno;
        } catch (Exception e) {
            // finish() only schedules the close, so the video and Bluetooth setup below still run
            // once after this.
            Toast.makeText(getApplicationContext(), "System error : " + shareConfig.getString("hostName", ""), Toast.LENGTH_SHORT).show();
            this.finish();
        }


        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse("/mnt/sdcard/MyFood/Myvideo/smd.mp4"));
        // Restarts the video each time it ends, so it plays in a loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

        videoView.start();
        videoView.requestFocus();


        // The three calls must run in this order: BTinit sets device, BTconnect needs it to open
        // the socket, and the reader needs the inputStream that BTconnect sets.
        if (BTinit()) {
            if (BTconnect()) {
                deviceConnected=true;
                beginListenForData();
                Toast.makeText(getApplicationContext(), "Connected Bluetooth", Toast.LENGTH_SHORT).show();
                mmenuname.setTextColor(0xFFF5FFF7);
            }else {
                Toast.makeText(getApplicationContext(), "Can not Connected Bluetooth", Toast.LENGTH_SHORT).show();
                // The same colour is set on every failure path here and in BTinit, and on expiring
                // rows in CreditAdapter.
                mmenuname.setTextColor(0x3AED1E31);
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Can not Connected Bluetooth", Toast.LENGTH_SHORT).show();
            mmenuname.setTextColor(0x3AED1E31);
        }
    }


    /**
     * Returns true only when a bonded device has exactly DEVICE_ADDRESS, and then stores it in
     * device; a missing adapter, no bonded devices or no match all return false.
     */
    public boolean BTinit() {
        boolean found = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) { //Checks if the device supports bluetooth
            Toast.makeText(getApplicationContext(), "Device doesn't Support Bluetooth", Toast.LENGTH_SHORT).show();
            return found;
        }


        // The enable request is not awaited: the thread sleeps one second and carries on, so the
        // bonded list may still be empty if the user has not yet turned Bluetooth on.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableAdapter, 0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

        if (bondedDevices.isEmpty()) { //Checks for paired bluetooth devices
            Toast.makeText(getApplicationContext(), "Please Pair the Device first", Toast.LENGTH_SHORT).show();
            mmenuname.setTextColor(0x3AED1E31);
        } else {
            for (BluetoothDevice bondedDevice : bondedDevices) {
                if (bondedDevice.getAddress().equals(DEVICE_ADDRESS)) {
                    device = bondedDevice;
                    found = true;
                    break;
                }
            }
        }

        return found;
    }


    /**
     * Must be called only after BTinit returned true, because device is used unchecked. The result
     * is false only when creating or connecting the socket fails; if fetching a stream fails it is
     * logged and the result stays true, so that stream can stay null.
     */
    public boolean BTconnect() {
        boolean connected = true;
        try {
            socket = device.createRfcommSocketToServiceRecord(PORT_UUID); //Creates a socket to handle the outgoing connection
            socket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            connected = false;
        }
        if (connected) {
            try {
                outputStream = socket.getOutputStream(); //gets the output stream of the socket
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                inputStream = socket.getInputStream(); //gets the input stream of the socket
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return connected;
    }

    /**
     * The Handler is made on the calling UI thread, so the posted work runs there while the
     * background loop only reads.
     */
    void beginListenForData() {
        final Handler handler = new Handler();

        stopThread = false;
        buffer = new byte[1024];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!Thread.currentThread().isInterrupted() && !stopThread) {
                    try {
                        // Polls available() rather than blocking, and reads exactly the bytes
                        // already waiting, so one scan can arrive over several reads.
                        int byteCount = inputStream.available();
                        if (byteCount > 0) {
                            byte[] rawBytes = new byte[byteCount];
                            inputStream.read(rawBytes);
                            final String update = new String(rawBytes, "UTF-8");

                            handler.post(new Runnable() {
                                public void run() {
                                    // textView collects the chunks until 13 or more characters are
                                    // in it. Example: "1234567" then "890123\r\n" gives 7 and then
                                    // 15 characters, so editText gets "1234567890123" and textView
                                    // is emptied for the next scan.
                                    textView.append(update);
                                    if (textView.length()>=13){
                                        editText.setText(textView.getText().toString().replace("\r\n",""));
                                        textView.setText("");
                                        cmd_Oncheckpoint();

                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        // Any read failure ends the loop for good; nothing restarts it.
                        stopThread = true;
                    }
                }
            }
        });

        thread.start();
    }



    /**
     * Shows the member whose number is in editText. Each call starts its own 30-second timer and
     * none is cancelled, so the labels are cleared 30 seconds after every scan, including earlier
     * ones; the ticks every 2 seconds do nothing.
     */
    public void cmd_Oncheckpoint(){


        final TextView inidno = (TextView)findViewById(R.id.custid);
        final TextView arname = (TextView)findViewById(R.id.arname);
        final TextView mpoint =  (TextView)findViewById(R.id.point);
        final TextView cpoint =  (TextView)findViewById(R.id.cpoint);
        final TextView gtotalpoint =  (TextView)findViewById(R.id.gtotalpoint);
        final TextView pointamt =  (TextView)findViewById(R.id.pointamt);
        final TextView glass =  (TextView)findViewById(R.id.glass);
        final TextView glasspoint =  (TextView)findViewById(R.id.glasspoint);

        CountDownTimer t = new CountDownTimer(30 * 1000, 2 * 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                cleartext();
            }
        }.start();


        cleartext();
        inidno.setText("");
        arname.setText("");
        mpoint.setText("");
        cpoint.setText("");
        gtotalpoint.setText("");
        pointamt.setText("");
        glass.setText("");
        glasspoint.setText("");

        Double pPoint,mPoint;

        // quotes are doubled so the scanned card number stays inside the SQL literal
        String memberno = editText.getText().toString().replace("'", "''");
        String sql = "SELECT memberno, arcode, arname, lname, issuedate, cancel, expariydate, point, pointvalues," +
                "(SELECT credit FROM tblmemberuseage where expdateyesno = 'N' and memberno = '" + memberno + "' and cancel = 'N' order by whenupdate desc, timeupdate desc limit 1) as lastpoint," +
                " (SELECT qtyglass FROM hlp_memberglass where memberno = m.memberno) as glass,(SELECT free FROM hlp_memberglass where memberno = m.memberno) as glassfree " +
                "FROM hlp_membercard m where memberno = '" + memberno + "' limit 1;";

        try {

            PgConnect Connect = new PgConnect();
            JSONArray Rs = new JSONArray(Connect.pgExecute(gconfig, "select", sql));

            for (int irows = 0; irows < Rs.length(); irows++) {
                JSONObject Record = Rs.getJSONObject(irows);
                inidno.setText(Record.get("memberno").toString());
                arname.setText(Record.get("arname").toString() + " " + Record.get("lname").toString());


                // An empty lastpoint counts as 0. Example: point "120" and lastpoint "20" give
                // 100.0, which shows as "100" once ".0" is removed.
                if(Record.get("lastpoint").toString().equals("")) {
                    pPoint = 0.0;
                }else {
                    pPoint = Double.parseDouble(Record.get("lastpoint").toString());
                }

                mPoint = Double.parseDouble(Record.get("point").toString());
                mpoint.setText(String.valueOf(mPoint-pPoint).replace(".0",""));
                cpoint.setText(Record.get("lastpoint").toString());
                gtotalpoint.setText(Record.get("point").toString());
                pointamt.setText(Record.get("pointvalues").toString());

                glass.setText( Record.get("glass").toString());
                glasspoint.setText( Record.get("glassfree").toString());
            }
        } catch (JSONException e) {
            // On a JSON error the labels stay cleared and an error sound plays; the player
            // releases itself when the sound ends.
            Toast.makeText(getApplicationContext(), " System Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            MediaPlayer ring = MediaPlayer.create(this.getBaseContext(), R.raw.error);
            ring.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            ring.start();
        }
    }



    /**
     * Commas are removed before parsing, so "1,234.5" becomes 1234.5.
     */
    public Double StringToDouble(String samt){
        return Double.valueOf(samt.replace(",",""));
    }


    public void onClickConfig(View view) throws IOException {
        Intent iNew = new Intent(getApplicationContext(),Setconfig.class);
        startActivity(iNew);
    }

    /**
     * Does nothing but show a message when no member is shown. Otherwise it toggles the credit
     * list, and only the showing step queries the credits again.
     */
    public void onClickexpdate(View view) throws IOException {
        TextView inidno = (TextView)findViewById(R.id.custid);
        ListView listView = (ListView) findViewById(R.id.listView);

        if (inidno.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "ไม่สามารถ สอบถามแต้มวันหมดอาย ... ", Toast.LENGTH_SHORT).show();
        } else {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), " สอบถาม วันหมดอายุ", Toast.LENGTH_SHORT).show();
                listView.setVisibility(View.VISIBLE);

                Loadcredit(inidno.getText().toString());
                listView.setVisibility(View.VISIBLE);
            }
        }
    }





    /**
     * Stops the reader and closes the streams and the socket before finishing; an IOException from
     * any close leaves the rest undone and goes to the caller.
     */
    public void  onClickexit(View view) throws IOException {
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
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Setting the flag lets the reader loop end; a failure to close the socket is only logged.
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
     * Clears every member label and hides the credit list; the list's contents are kept until
     * Loadcredit sets a new adapter.
     */
    public void cleartext(){

        final TextView inidno = (TextView)findViewById(R.id.custid);
        final TextView arname = (TextView)findViewById(R.id.arname);
        final TextView mpoint =  (TextView)findViewById(R.id.point);
        final TextView cpoint =  (TextView)findViewById(R.id.cpoint);
        final TextView gtotalpoint =  (TextView)findViewById(R.id.gtotalpoint);
        final TextView pointamt =  (TextView)findViewById(R.id.pointamt);
        final TextView glass =  (TextView)findViewById(R.id.glass);
        final TextView glasspoint =  (TextView)findViewById(R.id.glasspoint);
        ListView listView = (ListView) findViewById(R.id.listView);

        inidno.setText("");
        arname.setText("");
        mpoint.setText("");
        cpoint.setText("");
        gtotalpoint.setText("");
        pointamt.setText("");
        glass.setText("");
        glasspoint.setText("");
        listView.setVisibility(View.INVISIBLE);


    }

    /**
     * Lists the member's uncancelled, unexpired credits that still have a balance above 0, oldest
     * first. willexp is 'Y' when sp_diffdate with togetdate() and expdate gives under 60. Each row
     * adds one entry to each of the six lists, so they keep the same length; after a JSON error
     * the adapter still gets whatever rows were added before it.
     */
    public void Loadcredit(String idno) {

        final List<String> t_date = new ArrayList<String>();
        final List<String> t_point = new ArrayList<String>();
        final List<String> t_use = new ArrayList<String>();
        final List<String> t_bal = new ArrayList<String>();
        final List<String> t_exp = new ArrayList<String>();
        final List<String> t_willexp = new ArrayList<String>();


        try {

            PgConnect Connect = new PgConnect();
            String sql = "SELECT whenupdate as pointdate,  timeupdate, credit,        usecredit, credit  -  usecredit as bal, expdate," +
                    "(case when sp_diffdate(togetdate(),'D',expdate) < 60 then 'Y' else 'N' end) as willexp " +
                    "  FROM tblmemberuseage where memberno = '" + idno.replace("'", "''") + "' and  credit > 0 and cancel ='N' and  expdateyesno = 'N' " +
                    "  and credit  -  usecredit > 0  order by whenupdate, timeupdate;";

            JSONArray Rs = new JSONArray(Connect.pgExecute(gconfig, "select", sql));

            for (int irows = 0; irows < Rs.length(); irows++) {
                JSONObject Record = Rs.getJSONObject(irows);
                t_date.add(Record.getString("pointdate"));
                t_point.add(Record.getString("credit"));
                t_use.add(Record.getString("usecredit"));
                t_bal.add(Record.getString("bal"));
                t_exp.add(Record.getString("expdate"));
                t_willexp.add(Record.getString("willexp"));
            }
        } catch (JSONException e) {
             Toast.makeText(getApplicationContext(), " System Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new CreditAdapter(this, t_date, t_point, t_use, t_bal, t_exp, t_willexp));

    }


    /**
     * Shows one row per index of six parallel lists; getCount uses pointdates, so the other lists
     * must be at least as long. getItem and getItemId both return the position.
     */
    public class CreditAdapter extends BaseAdapter {

        private Context context;
        private List<String> pointdates;
        private List<String> points;
        private List<String> pointuses;
        private List<String> balpoints;
        private List<String> expdates;
        private List<String> willexps;

        public CreditAdapter(Context c, List<String> pointdates, List<String> points, List<String> pointuses, List<String> balpoints, List<String> expdates,List<String> willexps) {
            context = c;
            this.pointdates = pointdates;
            this.points = points;
            this.pointuses = pointuses;
            this.balpoints = balpoints;
            this.expdates = expdates;
            this.willexps = willexps;
        }

        @Override
        public int getCount() {
            return pointdates.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused and only a new one is inflated, so every field must be
            // set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_list_point, null);
            }

            TextView pointdate = (TextView) convertView.findViewById(R.id.pointdate);
            TextView mpoint = (TextView) convertView.findViewById(R.id.ipoint);
            TextView pointuse = (TextView) convertView.findViewById(R.id.pointuse);
            TextView balpoint = (TextView) convertView.findViewById(R.id.balpoint);
            TextView expdate = (TextView) convertView.findViewById(R.id.expdate);

            pointdate.setText(pointdates.get(position));
            mpoint.setText(points.get(position));
            pointuse.setText(pointuses.get(position));
            balpoint.setText(balpoints.get(position));
            expdate.setText(expdates.get(position));

            // Rows that are not about to expire take pointdate's colours, because a reused view
            // may still have the expiring colour from an earlier row.
            if(willexps.get(position).equals("Y")) {
                expdate.setTextColor(0x3AED1E31);
            } else {
                expdate.setTextColor(pointdate.getTextColors());
            }

            return convertView;
        }
    }



}
