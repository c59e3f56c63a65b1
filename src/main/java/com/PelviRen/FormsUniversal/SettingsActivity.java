/*
 * Settings screen for Bluetooth peripherals and feature toggles, storing its values on the
 * application object app. onCreate mirrors app's belvoMexBluetooth and sensorDroneBluetooth flags
 * in two toggle buttons and fills the address and name fields through updateSettings. The Scan
 * buttons start BluetoothDiscovery for a result, and onActivityResult uses the request code to
 * decide whether the returned address and name belong to the printer or to the KESTREL_DEVICE
 * entry. The printer test checks printer status on a worker thread and, only when the printer is
 * ready, stores and prints a label format.
 */
package com.PelviRen.FormsUniversal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.PelviRen.FormsUniversal.ZebraHelpers.BluetoothDiscovery;
import com.google.analytics.tracking.android.EasyTracker;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import java.util.HashMap;

public class SettingsActivity extends Activity {
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult compares against them to
	 * route the scan result.
	 */
	static private final int PRINTER_DEVICE = 0;
	static private final int KESTREL_DEVICE = 1;
	
	protected PendragonUniversalApplication app;
	SharedPreferences settings;
 	/**
 	 * Set by isPrinterReady to the outcome of the last status check.
 	 */
 	Boolean ready=false;
 	/**
 	 * Address under test; sendZplOverBluetooth sets it before starting its thread, and
 	 * isPrinterReady copies it to app.ZebraPrinterMAC only when the printer reports ready.
 	 */
 	String MAC = "";
 	final String PREFS_NAME = "MyPrefsFile";
 	EditText ZebraPrinterMACAddress_EditText;
 	EditText KestrelMACAddress_EditText;
 	EditText ZebraPrinterName_EditText;
 	EditText KestrelName_EditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    app = (PendragonUniversalApplication)getApplication();	    

	    ToggleButton belvoMexButton = (ToggleButton) findViewById(R.id.toggleBelvoMex);
	    ToggleButton sensorDroneButton = (ToggleButton) findViewById(R.id.toggleSensorDrone);
	    
	    ZebraPrinterMACAddress_EditText = (EditText)findViewById(R.id.ZebraPrinterMACText);
	    KestrelMACAddress_EditText = (EditText)findViewById(R.id.KestrelDeviceMACText);
	    ZebraPrinterName_EditText = (EditText)findViewById(R.id.ZebraPrinterNameText);
	    KestrelName_EditText = (EditText)findViewById(R.id.KestrelDeviceNameText);
	    
	    if(app.belvoMexBluetooth) {
		    belvoMexButton.setChecked(true);
	    }
	    else
	    {	
	    	belvoMexButton.setChecked(false);
	    }
	    
	    if(app.sensorDroneBluetooth) {
		    sensorDroneButton.setChecked(true);
	    }
	    else
	    {	
	    	sensorDroneButton.setChecked(false);
	    }	    
	    updateSettings();
	}
	
	private void updateSettings()
	{
	      
	    // settings is reloaded here, but the fields are filled from app's getters, not from these
	    // preferences.
	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    
	    // An address of all zeros is not copied into the field, which then keeps whatever it
	    // showed before.
	    if(!"00:00:00:00:00:00".equals(app.getKestrelMacAddress())) {
	    	KestrelMACAddress_EditText.setText(app.getKestrelMacAddress());
	    }
	    
	    if(!"00:00:00:00:00:00".equals(app.getZebraPrinterMacAddress())) {
	    	ZebraPrinterMACAddress_EditText.setText(app.getZebraPrinterMacAddress());
	    }
	    
	    KestrelName_EditText.setText(app.getKestrelName());
	    ZebraPrinterName_EditText.setText(app.getZebraPrinterName());
	}
	
	/**
	 * Opens the connection, reads the status once and closes it again in finally, so the caller
	 * must reopen before sending. The flags are checked in order ready, paused, head open, paper
	 * out, and only the first that holds is reported. A connection or printer-language failure
	 * leaves the result false.
	 */
	private Boolean isPrinterReady(Connection connection) {
		Boolean readyStatus = false;
		try {
			connection.open();
	        PrinterStatus printerStatus = (ZebraPrinterFactory.getInstance(connection)).getCurrentStatus();
	        if (printerStatus.isReadyToPrint) {
	        	readyStatus = true;
	        	app.ZebraPrinterMAC = MAC;
	        	System.out.print("Printer correctly set.");
            } 
	        else if (printerStatus.isPaused) 
	        {
            	System.out.print("Cannot Print because the printer is paused.");
            } 
	        else if (printerStatus.isHeadOpen) 
            {
            	System.out.print("Cannot Print because the printer media door is open.");
            } // Check to see if paper is loaded
            else if (printerStatus.isPaperOut) 
            {
            	System.out.print("Cannot Print because the paper is out.");
            } 
	        else 
	        {
               	System.out.print("Cannot Print.");
            }
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (ZebraPrinterLanguageUnknownException e) {
			e.printStackTrace();
		} finally {
			try {
				connection.close();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
		ready = readyStatus;
        return readyStatus;
	}
	
	/**
	 * The work runs on a new thread, off the UI thread. The readiness check closes its connection,
	 * so it is opened again inside; finally closes it in every case, and any exception in between
	 * is only printed.
	 */
	private void sendZplOverBluetooth(final String theBtMacAddress) {
	    MAC = theBtMacAddress;
	    new Thread(new Runnable() {
	        public void run() {
	            Connection connection = new BluetoothConnectionInsecure(theBtMacAddress);
	            try {
	                
	                if(isPrinterReady(connection)) {
	                	// Prepares a looper on this worker thread; it is paired with the quit
	                	// after printing.
	                	Looper.prepare();
	                	connection.open();
	                	ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);

	                	// The label text below is written first under the name TEST.FMT so
	                	// printStoredFormat can refer to it by that name; its TEXT lines are
	                	// fixed, so the empty map fills in no fields.
	                	HashMap<Integer, String> formData = new HashMap<Integer, String>();	
	                	// Create the command
	                	String cpclConfigLabel =  "! DF TEST.FMT\n"     
	                			        + "! 0 200 200 310 1\n" 
	        	            			+ "CENTER\n"
	        	        				+ "TEXT 4 1 0 50 this\n"
	        	        				+ "LEFT\n"
	        		        			+ "TEXT 4 0 0 150 is\n"
	        		        			+ "RIGHT\n"
	        		        			+ "TEXT 4 0 0 200 a\n" 
	        	        		        + "TEXT 4 0 0 250 test\n" 
	        	        		        + "FORM\n"
	        			        + "PRINT\n"; 
	        	        // Store the label format on the printer
	        	        connection.write(cpclConfigLabel.getBytes());
	        	        // Apply data to the stored label format
	        	        printer.printStoredFormat("TEST.FMT", formData);
	        	        Thread.sleep(500);
	                	Looper.myLooper().quit();
	                }
                } 
	            catch (Exception e) {
                	e.printStackTrace();
                }
	            finally {
	                try {
	                    connection.close();
	                } catch (ConnectionException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }).start();
	}
	
	/**
	 * Saves exactly what was typed, without the length check that TestPrinterMAC applies.
	 */
	public void SaveKestrelMAC(View view) {
			Toast.makeText(getApplicationContext(), "Kestrel Device saved", Toast.LENGTH_LONG).show();
			app.setKestrelMacAddress(KestrelMACAddress_EditText.getText().toString());
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
	  // Backing out of BluetoothDiscovery changes nothing.
	  if(resultCode == RESULT_CANCELED) 
	  { 
	    return; 
	  } 
	
	  // A missing extra throws inside the try and is swallowed, so an empty string is kept and
	  // then saved.
	  String macAddress = "";
	  try
	  {
		macAddress = data.getExtras().get("mac").toString();
	  }
	  catch(Exception e){}
	  
	  String friendlyName = "";
	  try
	  {
	    friendlyName = data.getExtras().get("friendlyName").toString();
	  }
	  catch(Exception e){}
	  
	  // Any other request code saves nothing but still refreshes the fields.
	  if(requestCode == PRINTER_DEVICE) 
	  { 		
		app.setZebraPrinterMacAddress(macAddress);
		app.setZebraPrinterName(friendlyName);
	  }
	  else if(requestCode == KESTREL_DEVICE) 
	  {
		app.setKestrelMacAddress(macAddress);
		app.setKestrelName(friendlyName);
	  }

	  updateSettings();
	} 
	
	public void ScanKestrelMAC(View view) {
	   Intent intent = new Intent(this,BluetoothDiscovery.class); 
	    startActivityForResult(intent, KESTREL_DEVICE); 
	}

	public void SavePrinterMAC(View view) {
		app.setZEBRABLUETOOTHPRINTER_MAC(ZebraPrinterMACAddress_EditText.getText().toString());
	}

	public void ScanPrinterMAC(View view) {
		Intent intent = new Intent(this,BluetoothDiscovery.class); 
	    startActivityForResult(intent, PRINTER_DEVICE);    
	}

	public void TestPrinterMAC(View view) {
		// 17 characters is the length of six two-digit hex pairs with five separators, as in
		// 00:11:22:33:44:55; only the length is checked, not the characters.
		if(ZebraPrinterMACAddress_EditText.getText().toString().isEmpty()
		    || ZebraPrinterMACAddress_EditText.getText().toString().length() != 17){
			Toast.makeText(getApplicationContext(), "Kestrel MAC Address is not valid", Toast.LENGTH_LONG).show();
		}
		else {
			  sendZplOverBluetooth(ZebraPrinterMACAddress_EditText.getText().toString());
		  }
	}
	
	public void DoneWithSettings(View view) {
		finish();
	}

	public void ToggleBelvoMex(View view) {
	    // Is the toggle on?
	    boolean on = ((ToggleButton) view).isChecked();
	    
	    if (on) {
	    	app.belvoMexBluetooth = true;
	    }
	    else
	    {	
	    	app.belvoMexBluetooth = false;
	    }
	}

	public void ToggleSensorDrone(View view) {
	    // Is the toggle on?
	    boolean on = ((ToggleButton) view).isChecked();
	    
	    if (on) {
	    	// Reading isConnected inside try means an exception, such as from a null myDrone,
	    	// counts as not connected.
	    	Boolean sensorDroneBoundAndConnected = false;
	    	try
	    	{
	    		sensorDroneBoundAndConnected = app.myDrone.isConnected;
	    	}
	    	catch(Exception ex){}
	    	// When already connected, the flag and the connection are left as they are.
	    	if(!sensorDroneBoundAndConnected)
	    	{
		    	app.sensorDroneBluetooth = true;
		    	app.sensorDrone();
		    	app.connectSensorDrone(this);
	    	}
	    }
	    else
	    {	
	    	// Turning the toggle off disconnects before unregistering.
	    	app.sensorDroneBluetooth = false;
	    	app.disconnectSensorDrone();
	    	app.unregisterSensorDrone();
	    }
	}

	
	@Override
	public void onStart() {
	    super.onStart();
	        // Reports the activity start to EasyTracker; paired with activityStop in onStop.
	        EasyTracker.getInstance(this).activityStart(this);
	    }
	 		@Override
	    public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this); 
	    }
 

		    }
