/*
 * Runs the app's main screen: it starts and binds a background broadcast service, sends button
 * taps and menu choices to it, and shows the service's events in the views. onCreate puts the
 * settings and this activity into the shared G holder and builds an EventsListener. onResume
 * starts and binds the service, and when the binding completes, the connection gives that listener
 * and the subclass's class to the service through G.airwaves. The service calls the listener back,
 * often off the UI thread, so most view changes are posted with runOnUiThread. Subclasses supply
 * the speak-button behaviour, the class to hand to the service, and the update-check address.
 */
package twig.nguyen.airwaves.lib;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.UiThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;

import twig.nguyen.airwaves.R;
import twig.nguyen.airwaves.lib.listview.adapter.DeviceDisplay;
import twig.nguyen.airwaves.lib.listview.adapter.SearchDeviceDisplayAdapter;
import twig.nguyen.airwaves.lib.service.AirWavesEventsListener;
import twig.nguyen.airwaves.lib.service.AirWavesService;
import twig.nguyen.common.Utils;

/**
 * Subclasses must implement buttonToggleServer, getMainClassImplementation and getUpdateUrl. The
 * protected startServer and stopServer helpers let a subclass's toggle reach the service through
 * G.airwaves.
 */
public abstract class MainActivity extends AppCompatActivity {


	/**
	 * Makes the update check run once per activity lifetime. It is saved in onSaveInstanceState
	 * and read back in onRestoreInstanceState, which Android calls before onPostCreate, so a
	 * recreated activity (for example after rotation) skips the check.
	 */
	protected boolean alreadyCheckedForUpdate;
	/**
	 * Created in onCreate and handed to the service in onServiceConnected; the service raises all
	 * connection, search and broadcast events through it.
	 */
	protected EventsListener events;
	/**
	 * Backs the list in the search dialog; onSearchAddDevice and onSearchRemoveDevice keep it in
	 * step with discovery, and it is cleared on each new search and on disconnect.
	 */
	protected SearchDeviceDisplayAdapter listAdapter;
	/**
	 * A new instance is made on each onResume, and it is unbound and set to null in onPause, so it
	 * is non-null only while the activity is bound.
	 */
	public AirWavesServiceConnection serviceConnection;
	/**
	 * Hidden in initialiseControls, shown by onClientConnected and hidden again by
	 * onClientDisconnected.
	 */
	public View layoutConnectedTo;
	public TextView tvConnectedTo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity", "onCreate");
		
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must come before initialiseControls, which reads deviceName and version from G.SETTINGS.
		// G.mainActivity is what the listener callbacks and the update dialog use to reach this
		// screen.
		G.SETTINGS = new Settings(this);
		G.mainActivity = this;
		
		// Must exist before initialiseControls, which may replay onClientConnected and
		// onServerReady on it.
		this.events = new EventsListener();

		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		disableStrictMode();
		initialiseControls();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		//check for old version
		if (!this.alreadyCheckedForUpdate) {
			this.alreadyCheckedForUpdate = true;
			checkForUpdates();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("alreadyCheckedForUpdate", this.alreadyCheckedForUpdate);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.alreadyCheckedForUpdate = savedInstanceState.getBoolean("alreadyCheckedForUpdate");
	}



	public void checkForUpdates() {
		// The address comes from the subclass's getUpdateUrl, passed through Utils.domainise.
		// enqueue runs the request asynchronously, so onPostCreate returns at once.
		Request request = new Request.Builder().url(Utils.domainise(getUpdateUrl())).get().build();
		Utils.getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure is only printed. No dialog is shown, there is no retry, and
				// alreadyCheckedForUpdate stays true.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// This runs on the OkHttp worker thread. Only the dialog is posted to the UI
					// thread, on the activity that is current then (none once it has finished). A
					// JSON parse error is logged and otherwise ignored, so a malformed reply just
					// means no dialog is shown.
					final CheckUpdateJson check = new CheckUpdateJson(response.body().string());
					if (check.updateAvailable) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (G.mainActivity != null) G.mainActivity.showUpdateDialog(check);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	@UiThread
	protected void showUpdateDialog(final CheckUpdateJson check) {
		// Builds the dialog title from the app name and the reported version; for example, an app
		// name X and a latestVersion of 1.4 give "X v1.4".
		StringBuilder sb = new StringBuilder(getResources().getString(R.string.app_name));
		sb.append(" v");
		sb.append(check.latestVersion);

		// "Later" has no listener, so it only closes the dialog; "Update" opens the store listing
		// for the package name the server returned.
		new AlertDialog.Builder(this).setMessage("There is a new update available!").setTitle(sb.toString()).setNegativeButton("Later", null).setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPlayStore(check.packageName);
			}
		}).show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Activity", "onResume");
		
		// Binding here and unbinding in onPause keeps the activity bound only while it is in the
		// foreground.
		connectToService();
	}


	private void connectToService() {
		// Starting the service as well as binding it keeps it running after onPause unbinds; only
		// the stopService call in onDestroy ends it.
		startService(new Intent(this, AirWavesService.class));
		this.serviceConnection = new AirWavesServiceConnection();
		bindService(new Intent(this, AirWavesService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
	}


	@Override
	protected void onPause() {
		super.onPause();
		
		// The null check and the reset below keep a repeated onPause from unbinding twice.
		// Unbinding does not call onServiceDisconnected, so G.airwaves keeps its last value.
		if (this.serviceConnection != null) {
			unbindService(this.serviceConnection);
			this.serviceConnection = null;
		}
	}

	protected void initialiseControls() {
		this.listAdapter = new SearchDeviceDisplayAdapter(this, android.R.layout.simple_list_item_1);
		
		//search button clicked
		ImageButton btn = (ImageButton)findViewById(R.id.btnListen);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// G.airwaves is only set in onServiceConnected, so a tap that comes before the
				// binding completes is ignored.
				if (G.airwaves == null) return;
				// The shared listening flag decides what the button does: disconnect when a
				// connection is active, otherwise start a search.
				if (G.isListening) {
					//disconnect
					G.airwaves.client.disconnect();
				}

				else {
					//open search and connect
					try {
						G.airwaves.startClientSearch();
					} catch (AirWavesException e) {
						// A search that fails to start is reported to the user with the
						// exception's message.
						Utils.showToast(e.getMessage());
					}
				}
			}
		});
		
		//BUTTON SPEAK ON/OFF
		ImageButton speakButton = (ImageButton)findViewById(R.id.btnSpeak);
		speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonToggleServer();
				
			}
		});
		
		
		//set device name
		TextView tv = (TextView)findViewById(R.id.txtDeviceName);
		// Shows the saved name; dialogDeviceName later updates both this view and the setting.
		tv.setText(G.SETTINGS.deviceName);

		//set app name and app version
		String appName = getResources().getString(R.string.app_name);
		String version = G.SETTINGS.version;
		TextView versionText = (TextView)findViewById(R.id.txtVersion);
		versionText.setText(appName + " v" + version);

		//connected-to views
		this.layoutConnectedTo = findViewById(R.id.layoutConnectedTo);
		// Stays hidden until a connection event shows it.
		this.layoutConnectedTo.setVisibility(View.GONE);
		this.tvConnectedTo = (TextView)findViewById(R.id.txtConnectedTo);
		
		
		
		//update icons
		if (G.isListening) {
			// When the screen is rebuilt while the service is still listening or speaking, these
			// calls replay the events so the icons and the connected-to label match the service's
			// state.
			events.onClientConnected();
		}
		
		if (G.isSpeaking) {
			events.onServerReady();
		}
	}
	
	protected abstract 	void buttonToggleServer();

	protected void startServer() throws AirWavesException {
		// An AirWavesException from the service passes through to the subclass's caller.
		G.airwaves.startServer();
	}
	
	
	protected void stopServer() {
		G.airwaves.stopServer();
	}
	

	@Override
	protected void onStop() {
		// Saves here so changes made from the menu (device name, headset playback) are kept
		// whenever the screen leaves view.
		G.SETTINGS.saveSettings(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("Activity", "onDestroy");
		
		// Cleared so the update callback and the listener methods that go through G.mainActivity
		// stop reaching this destroyed activity.
		G.mainActivity = null;
		
		//stop service
		if (!G.isListening && !G.isSpeaking) {
			this.stopService(new Intent(this, AirWavesService.class));
		}
		
		super.onDestroy();
	}


	private void disableStrictMode() {
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs each time the menu is about to show, so the checkmark follows the setting, which
		// can change through the menu handler below.
		if (G.SETTINGS.isHeadsetPlayback) {
			menu.findItem(R.id.menu_playback_headset).setChecked(true);
		} 

		else {
			menu.findItem(R.id.menu_playback_headset).setChecked(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true; only ids not matched below fall through to the superclass's result.
		boolean handled = true;

		int menuID = item.getItemId();

		if (menuID==R.id.menu_device_name) {
			dialogDeviceName();
		} 

		else if (menuID==R.id.menu_playback_headset) {
			// Flips the flag in memory only; it is persisted by saveSettings in onStop.
			G.SETTINGS.isHeadsetPlayback = !G.SETTINGS.isHeadsetPlayback;

			if (G.SETTINGS.isHeadsetPlayback) {
				Utils.showToast("Playback on headset during broadcast enabled.");
			} 

			else {
				Utils.showToast("Playback on headset during broadcast muted.");
			}
		}

		else if (menuID==R.id.menu_about) {
			showAboutDialog();
		}

		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}




	protected void dialogDeviceName() {

		// The dialog layout is inflated into a new LinearLayout, which becomes the dialog's view.
		LinearLayout layout = new LinearLayout(this);
		LayoutInflater.from(this).inflate(R.layout.dialog_device_name, layout);
		EditText txt = (EditText)layout.findViewById(R.id.txtDeviceName);
		txt.setText(G.SETTINGS.deviceName);
		AlertDialog d = new AlertDialog.Builder(this).setTitle("Name of your Air Waves").setPositiveButton("Save", null).setNegativeButton("Cancel", null).setInverseBackgroundForced(true).setView(layout).create();
		// Resizes the dialog when the soft keyboard opens, so the text field stays visible.
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		d.show();
		// AlertDialog creates its buttons only when shown, so the listener must be set after show.
		// Replacing the button's own handler stops the dialog from closing on empty input.
		d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText txt = (EditText)layout.findViewById(R.id.txtDeviceName);
				// Input is trimmed, so a name of only spaces becomes empty, shows the toast and
				// leaves the dialog open.
				String newName = txt.getEditableText().toString().trim();

				if (newName.length()==0) {
					Utils.showToast("Please enter in a name for your broadcast.");
				}

				else {
					TextView tv = (TextView)findViewById(R.id.txtDeviceName);
					tv.setText(newName);

					// Held in memory until saveSettings runs in onStop.
					G.SETTINGS.deviceName = newName;
					d.dismiss();
				}
			}
		});
	}

	

	protected void openPlayStore(String packageName) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Opens the store page for packageName in whichever app handles the view intent.
		i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
		startActivity(i);
	}

	protected void openDonateUrl() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.donate.example/donations/"));
		startActivity(i);
	}

	protected void showAboutDialog() {
		// "Close" only dismisses the dialog; "Donate" opens the donation page in a browser.
		new AlertDialog.Builder(this).setTitle("Air Waves v" + G.SETTINGS.version).setMessage(R.string.about_message).setNegativeButton("Close", null).setPositiveButton("Donate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openDonateUrl();
			}
		}).show();
	}

	/**
	 * The service receives this class in onServiceConnected.
	 */
	protected abstract Class getMainClassImplementation();

	/**
	 * checkForUpdates passes this address through Utils.domainise.
	 */
	protected abstract String getUpdateUrl();
	

	/**
	 * Receives all events from the service. Callbacks can arrive off the UI thread, so the ones
	 * that touch views post their work with runOnUiThread.
	 */
	protected class EventsListener implements AirWavesEventsListener {

		@Override
		public Icon createDeviceIcon() {
			// Describes the icon the service advertises for this device: a PNG, 48 by 48, depth 8,
			// with a relative URI and the hex literal passed as its data.
			return new Icon("image/png", 48, 48, 8, URI.create("icon.png"), "89504E470D0A1A0A0000000D494844520000002D000000300803000000B28C03ED0000001974455874536F6674776172650041646F626520496D616765526561647971C9653C00000300504C5445EEF2DBAAAAABF5F5F5EEEEF2D1DDBABCC99DCBD2CBC5D0AB88888AFCFCFCD6E6B1CEDAB0BEC9A1F1F1F1F1F5DCDCEAB6D6E2B6D9E4BAB5C78DEAEECCDAE5BCB3BA95D6E1B8DDEEB9C4CCBDB2B3B3CDD9BAE6EEC2F6F6F8D9EAADDBDDE2EEF3E1C4CEABA4A3A5CDD9AED1D1D1CDDDA9DDECB6D4E3B1DDEDB1656466FAFAFABCBCBCC9D9A6D2DDB5D8E6B4CDDAC2D8E2B9D5DADB899A6BD9DADD9BA684DAEAB0D5E7AACBD6C4F8F8F8C6D2A7EAEDD1CED3D0E8E8E9D4D7D9E6E6E6BFCD9ECAD6ADD5E7ADE2EEBDC6D5A2ECEFD59EA47DDBE9B6CFDCADABB594DAECAF7B8D60D1DEC3A6AB81D6E2BEBBCE91B3C696C3C2C3C9C9CAC1CEA1E4E4E9D9E5B6D6E3B4D1D6D4C9D4A9C6CDC1E3F0BCB9C197D2D9D5D1E1AAC7CDC5C9DC9FC6D89DD7E9ADB1B78DE2EEBAE3E3E3D9D8D8EEF1D7D5D5D5A2B28DB9C19AD2E1AE595959C1BFC2E5E6ECCDDEA6C8D3AACAD7A4A2A593D4E0B4FAFAFCB1AFB2D1CED3DEE0E6C5CBC2C9D5BAD4DFB5DEF0B6DFECB7D3E0BED2E0B9CCCCCD464547EDEDEDD3DEB4DAE8B5D5E0B6D3E4AAD1E2A6D4D2D5D1DDB1E2F2B9C9D3ADD6E1B6CBDAAFC7D0C2C0CBA4D1DCB2B9C29EC8D8A3D4E2AFD3DFB1C5D2A2A7A89DE9E9EFE5F0C0E1E2E9E0EFB5DAEBB5D8E6B2CBDBA7CCD7ADC7D7A5C4CFA6C2CAA0BDC69FBBC69DE5F3BEE4F2BBDDDDDDD7E5B4D8E4B5CFDBB1DAE6B7FFFFFED2DDB3D8D8D7F9F9F9D9E7B5FEFEFDC1D0A7CECACFE0EFBAA0A67FF3F3F6DEEFB0BFCABAD8D4DBD5E1B4AFC08D727173AFC396D9E3BCCBD8AACED9AAD3E0B2D0DFACC2D1A1CDCBD0A1A0A2CFE0A9D7E3B6FBFCFDFBFBFBFDFDFDA5AD90D1D0D49B9F8FD6E1C1B6CA94E0F0B5B7C397677A51EBEDD4EBEED2C0D392C8CDC7C2D29EB5C2A5BCC6A4D8EAAADBECB3DCEAB3DCDBDEE0E1E6D3DFB3CFDDB6AFABB2C1CEA6E3F4BBA8BB84E1E3EDCCD8B4A4B782D3E6B1A9B086ACB28A3E3D3FBAC79B5F6E4ED3DDB1F0EFF4E6EEC8ECEEF8CBCACEE7EFC4CCD0CD90A473EAEFCECCD6AAE1EDBAE0EEBAE2EFB8A2A39AA6A5A7A1A68AADAFA6A7AE89A7AC83E9F5C0D9E8B3FEFEFEFFFFFFF96070A50000043A4944415478DA62F84F0A60C022F6AFB0B0F02871AA0FBFB97839CD38CD7D73E846B8EE7F38546B3E30F07B74FF85A7E7D90FDB7618BC81A9FE8755F5E428AF36DFD85843434F4F5F8F53265E72475095A3A89EAA375D7CE1E9B838A10BBEBE57E34CEF557845C9E0545D5276AD627DC4823FBB5959CF6CCB5BB8202242DC2B14453992EAEC32AE6BD3BEB64DF9C8C00702291FA744447CF10AE5C4AA5AA66B2F97FAB4699BDE3933C88301C3F97711EB55F54A900C47A8B661CF70708897DDF4EEBC3303583D83F3C7880AF1E9661BB1A89691D8A592D36C2AEB3145D8D2398501049C85A779C44F9792438439038C715321CCA9AFD9D4D4E3EB9477C2E79D53529CCF59BEDBE461DAF4D8EA30DC70B8EAD03976817D394DA626AA898ED2D2AF853F9EB7144E549775C83968F60A6E384CF5D18B779FDB39CD3CD864725DB5F2F3E7C4C408474747759378879CBECE6CB06A64979897769F619DD837339AEBEF75FE4A0850353171689E79296C2A72AA02AB9691E039C31AE8A4BD576DC66A5757FE4AD5CA4A7E5793C7D12A7D766B4B305C2253CA7366BEDDC4896EFD5CBAAB1B5C41A0E12F57B4CACC3ED6BB25182E3912D33D9F676EA0859B1A97AEEEEAD50D0D0DAB57EBF6ABA8CC746265C774F77FAB39DD732C2C3EB94D080959AC0B04AB1B7467F4CFD49EBD8F558219D9251020C7CE6E616F3F8BBB756BC892E0E065CB96E9EACE5053D19E1DD8CDB60A39BC218059A23DD75E4989BB75C2D6254B80EA83972CE652CBE8DC65C16E84129710B0C6AADD7E9612F7D29E5B5B05040E01C19210B53DAD4B95ECBB400EF977142D554D9678C80D54BCA2BE00A81AA43E64EBAD97DC9D5D06CBB1A9FE6F23B114A4B8BCBC430064BA804041797DCF6DAB8D48191949B5F9FBA5F540B58D8D1D62026240E31B1B1BABABD926E3C83BFF9963741AC5C404F4050EE9EBEB83B058355B094A1981928BB3BBAAC5808A0461C0C7CAE8286ED5FFE56258C40405452060A74F958DE67F3CAA35ADA458C4F47742D4FA9CB462C65FB205850395030DDF0934B8AACA660D7ED532A50FCB410EDFA9AF5FC5221544A8D47CCFCEDDA323A62FD658DFF330FC1521D53657D8EDB997AEE8E1569A951B6E4E48B5512FCF9CDCB0B0B05C0BF6EEF0A328C53116D572A2E9F3E602010FCFBCDED2E5F06C80CB6C7751D1C8C833914020FA9E60DD607DECD7D30408703722A8FAE84F970DDEBF41E049FE2282AA97677DFBE1E2E2B2C1C5F8048732E15A4AAB48EBE7A4FC499314393289507D2093F1EDF1962DFB19356A93D103105375D1330DC6FDC5EBB214336B935769721EC5A3FADFD155C91ADBEF146F29F657D4E048B6DEB88A13A7EA7F4739CDEB8C18398A5A8C6E047CE7D0AA49E235C7A75A93C95AD99FF100A36411E37749FF54EB8D9AF8541F61AA4B52F697BCC3C858A415906ACB2B73E41FEE30F9C7B98AA9CE7691724D408D726A9235AF0C9A27317CA969CEC46B9B9494646BBD9169D511F49604408001003EE42959E2CD74A60000000049454E44AE426082");
		}

		
		
		@Override
		public void onServerReady() {
			Utils.showToast("You are now on the air.");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageButton btnSpeak = (ImageButton)G.mainActivity.findViewById(R.id.btnSpeak);
					// Turns the speak button green to show that broadcasting is live.
					btnSpeak.setImageResource(R.drawable.microphone_green);
				}
			});
		}
		
		@Override
		public void onServerStart() {
			
		}
		
		@Override
		public void onServerStop() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageButton btnSpeak = (ImageButton)findViewById(R.id.btnSpeak);
					// Puts back the plain microphone icon once broadcasting stops.
					btnSpeak.setImageResource(R.drawable.microphone);
				}
			});
		}
		
		
		@Override
		public void onClientSearchError(String message) {
			Utils.showToast(message, Toast.LENGTH_LONG);
		}

		@Override
		public void onSearchBegin() {
			Log.i("search", "start");
			// Clears the results of any earlier scan before the new dialog opens.
			MainActivity.this.listAdapter.clear();
			
			
			// The dialog reads straight from listAdapter, so devices added while it is open appear
			// in it as they are found.
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("Scanning air waves for broadcasts...")
			.setCancelable(true)
			.setAdapter(MainActivity.this.listAdapter, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Resets the listening flag before a new server is chosen.
					if (G.isListening) G.isListening=false;

					DeviceDisplay dd = MainActivity.this.listAdapter.getItem(which);
					Device<?,?,?> device = dd.getDevice();
					// A list dialog closes on any item tap, so for a device not yet fully
					// described the user sees the toast and must search again.
					if (!device.isFullyHydrated()) {
						Utils.showToast("Broadcast is not quite ready yet.");
					}
					else {
						// Asks the service to get the chosen device's server address; the
						// connection events come back later through this listener.
						G.airwaves.getGetServerAddress(device);
					}
				}
			})
			.show();
		}

		
		@Override
		public void onSearchEnd() {
			//on searching end

		}
		
		
		@Override
		public void onSearchAddDevice(final Device<?,?,?> device) {
			MainActivity.this.runOnUiThread(new Runnable() {				
				public void run() {
					DeviceDisplay d = new DeviceDisplay(device);
					// Lookup depends on DeviceDisplay equality. For example, a device already at
					// position 2 that is announced again is removed and inserted back at 2, so the
					// list order stays the same.
					int position = MainActivity.this.listAdapter.getPosition(d);
					if (position >= 0) {
						// Device already in the list, re-set new value at same position
						MainActivity.this.listAdapter.remove(d);
						MainActivity.this.listAdapter.insert(d, position);
					} else {
						MainActivity.this.listAdapter.add(d);
					}
				}
			});
		}

		@Override
		public void onSearchRemoveDevice(final Device<?,?,?> device) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Matched by equality against a new wrapper around the same device.
					MainActivity.this.listAdapter.remove(new DeviceDisplay(device));
				}
			});
		}

		@Override
		public void onSearchDeviceFailed(RemoteDevice device, Exception ex) {
			// When no exception is given, a fixed message about the descriptors replaces it.
			Utils.showToast("Discovery of '" + device.getDisplayString() + "' failed: " + (ex != null ? ex.toString() : "Couldn't retrieve device/service descriptors"));
		}

		@Override
		public void onClientConnect() {
			//on client connect
		}
		
		
		@Override
		public void onClientConnected() {
			//on successful connection
			
			G.mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					G.mainActivity.layoutConnectedTo.setVisibility(View.VISIBLE);
					// Shows the server name stored in G.CONNECTED_TO_SERVERNAME.
					G.mainActivity.tvConnectedTo.setText(G.CONNECTED_TO_SERVERNAME);
					Toast.makeText(G.mainActivity, "Connected", Toast.LENGTH_SHORT).show();
					ImageButton btn = (ImageButton)G.mainActivity.findViewById(R.id.btnListen);
					btn.setImageResource(R.drawable.headphones_on);
				}
			});
			
			// Called on the callback's own thread once the UI update has been posted, so it does
			// not wait for that update.
			G.airwaves.updateNotificationsWithListenersCount();
		}
		
		
		@Override
		public void onClientDisconnected() {
			//on client disconnected
			
			Utils.showToast("Disconnected from broadcast.");
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.layoutConnectedTo.setVisibility(View.GONE);
					// Empties the device list so the next search starts fresh.
					MainActivity.this.listAdapter.clear();
					
					ImageButton btn = (ImageButton)findViewById(R.id.btnListen);
					btn.setImageResource(R.drawable.headphones);
				}
			});
			G.airwaves.updateNotificationsWithListenersCount();
		}
	}
	
	
	protected class AirWavesServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("Activity", "onServiceConnected AirWavesService");
			// The binder is the service's in-process LocalBinder, so the cast gives direct access
			// to the service object.
			G.airwaves = ((AirWavesService.LocalBinder)service).getService();
			// Tells the service which concrete activity subclass is in use.
			G.airwaves.setMainActivityClass(MainActivity.this.getMainClassImplementation());
			G.airwaves.setEventsHandler(events);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.e("Activity", "onServiceDisconnected AirWavesService");
			// Android calls this only when the service is lost unexpectedly. Clearing the
			// reference makes the listen button ignore taps until the next bind.
			G.airwaves = null;
		}
	}


}
