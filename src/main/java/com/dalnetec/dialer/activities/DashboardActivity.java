/*
 * Runs the main screen of a controller for a remote device reached over UDP, whose display, soft
 * keys and status icons it shows locally. It builds four tabs (dialpad, calls, contacts,
 * settings), each hosting a child activity, and sends button presses as key types through the
 * UDPSocket singleton. On creation it releases any held device and starts a background discovery
 * broadcast. When discovery ends, the first run connects to the stored default device if it was
 * found and otherwise opens EnumarationActivity. Text messages reaching onReceive are matched by
 * tag and drive the icons, soft keys, display lines, volume bar, tab switches and input dialogs,
 * with view changes posted to the UI thread.
 */
package com.dalnetec.dialer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.handlers.GetContactsHandler;
import com.dalnetec.dialer.interfaces.DialpadInterface;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.managers.AppPermissionManager;
import com.dalnetec.dialer.managers.ApplicationManager;
import com.dalnetec.dialer.models.PhonixDevice;
import com.dalnetec.dialer.utils.AppSharedPreferences;
import com.dalnetec.dialer.utils.IconKeymapUtils;
import com.dalnetec.dialer.utils.UDPSocket;
import com.dalnetec.dialer.utils.Utils;

public class DashboardActivity extends TabActivity implements OnClickListener,
		DialpadInterface, OnSeekBarChangeListener {

	private static final String TAG = DashboardActivity.class.getSimpleName();
	/**
	 * Set at the start of onCreate so other classes can reach the live dashboard; each new
	 * instance overwrites it.
	 */
	public static DashboardActivity mDashboardActivity = null;
	/**
	 * Created in onCreate and read by the discovery task through the class name to find the stored
	 * default device address.
	 */
	public static AppSharedPreferences appSharedPreferences;
	/**
	 * One-shot flag checked and cleared by the next onReceive call: if that message lacks "CALLS",
	 * a toast is shown and text_key_3 is clicked on the UI thread.
	 */
	public static boolean IS_CALLS_LOG_CLICKED = false;
	/**
	 * One-shot flag: the next "DISP: 0" message shows a fixed title instead of its own text, then
	 * this flag and IS_PRIVATE_CLICKED are both cleared.
	 */
	public static boolean IS_SPIDER_CLICKED = false;
	public static boolean IS_PRIVATE_CLICKED = false;

	private ImageView btn_menu, icon_usb, icon_not_registered, btn_backspace,
			iv_screen_logo, btn_call, btn_call_end, btn_vol_mute;
	private EditText et_dialed_number;
	private TextView btn_enumeration, btn_set_ip, btn_release, icon_dnd,
			icon_hd, btn_clr_default, text_key_1, text_key_2, text_key_3,
			disp_0, disp_1, disp_2, disp_3;
	private SeekBar sb_adjust_vol;

	private View mMenuPopupView = null;
	private PopupWindow mMenuPopupWindow = null;
	private Activity mActivity;

	private Dialog mSetIpDialog;
	private EditText mIpAddEditText;

	/**
	 * Only the first discovery result may auto-connect to the default device; every later run
	 * opens the device list instead.
	 */
	private boolean isEnumeratingFirstTime = true;

	public TabHost mTabHost;
	/**
	 * Mirror of the selected tab, with one flag true at a time; onReceive uses them to forward
	 * untagged messages to the visible tab's child activity.
	 */
	private boolean onTab1 = true, onTab2 = false, onTab3 = false,
			onTab4 = false;
	/**
	 * Child activity references are filled from getLocalActivityManager() by tag only inside
	 * onReceive, so they stay null until a message for that tab arrives; onClick therefore wraps
	 * calls on them in try blocks.
	 */
	private DialpadActivity dialpadActivity;
	private CallsHistoryActivity callsHistoryActivity;
	private ContactsActivity contactsActivity;
	private SettingsActivity settingsActivity;
	/**
	 * Set by "ADD:" and "MOD:" messages; while either is true, text_key_1 saves the contact
	 * locally instead of sending KEY_ACTION_1.
	 */
	private boolean isAddingContact;
	private boolean isEditingContact;

	/**
	 * Set to true when a device message switches to a tab that is not already shown, so the
	 * onTabChanged that follows skips sending the tab's key back to the device; cleared after that
	 * one use.
	 */
	private boolean showDialpadRecieved = false;
	private boolean showCallLogs = false;
	private boolean showContactsList = false;
	private boolean showMenuList = false;

	/**
	 * Created on the UI thread in startNoSipFoundHandler and cancelled in stopNoSipFoundHandler,
	 * so "No sip devices found." appears only if discovery takes longer than 5000 ms.
	 */
	private Handler mNoSipFoundHandler;
	private Runnable mNoSipFoundRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dashboard);

		// Assigned before any other setup so the static reference is valid for any code that runs
		// during creation.
		mDashboardActivity = this;

		appSharedPreferences = new AppSharedPreferences(this);

		// The popup must be inflated before initViews, which looks up the menu buttons inside
		// mMenuPopupView rather than in the activity layout.
		mMenuPopupView = getLayoutInflater().inflate(R.layout.layout_popup_menu, null);
		mMenuPopupWindow = new PopupWindow(mMenuPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		mActivity = DashboardActivity.this;

		initViews();

		setViewsListeners();

		setTabClickListener();

		// Contacts are loaded only when read permission is held; the handler's list is what an
		// "UPDATE_PCLIST:" message later sends to the device.
		if (new AppPermissionManager(this).hasContactReadPermission()) {
			new GetContactsHandler(this).execute();
		}

		// Releases any device held from an earlier session before a fresh discovery starts.
		UDPSocket.getInstance().releaseDevice();
		UDPSocket.getInstance().releaseDefaultDevice(mActivity);

		// An empty address makes the search broadcast over the LAN instead of sending to one
		// address.
		startEnumarationProcess("");
	}

	public void initViews() {
		btn_menu = (ImageView) findViewById(R.id.btn_menu);
		btn_vol_mute = (ImageView) findViewById(R.id.btn_vol_mute);
		icon_usb = (ImageView) findViewById(R.id.icon_usb);
		icon_not_registered = (ImageView) findViewById(R.id.icon_not_registered);
		icon_dnd = (TextView) findViewById(R.id.icon_dnd);
		icon_hd = (TextView) findViewById(R.id.icon_hd);

		btn_enumeration = (TextView) mMenuPopupView.findViewById(R.id.btn_enumeration);
		btn_set_ip = (TextView) mMenuPopupView.findViewById(R.id.btn_set_ip);
		btn_release = (TextView) mMenuPopupView.findViewById(R.id.btn_release);
		btn_clr_default = (TextView) mMenuPopupView.findViewById(R.id.btn_clr_default);

		et_dialed_number = (EditText) findViewById(R.id.et_dialed_number);
		disp_0 = (TextView) findViewById(R.id.disp_0);
		disp_1 = (TextView) findViewById(R.id.disp_1);
		disp_2 = (TextView) findViewById(R.id.disp_2);
		disp_3 = (TextView) findViewById(R.id.disp_3);
		sb_adjust_vol = (SeekBar) findViewById(R.id.sb_adjust_vol);

		btn_backspace = (ImageView) findViewById(R.id.btn_backspace);
		iv_screen_logo = (ImageView) findViewById(R.id.iv_screen_logo);
		btn_call = (ImageView) findViewById(R.id.btn_call);
		btn_call_end = (ImageView) findViewById(R.id.btn_call_end);

		text_key_1 = (TextView) findViewById(R.id.text_key_1);
		text_key_2 = (TextView) findViewById(R.id.text_key_2);
		text_key_3 = (TextView) findViewById(R.id.text_key_3);

		// setup() must come before addTab; tab 0 is selected first, which matches onTab1 starting
		// as true.
		mTabHost = getTabHost();
		mTabHost.setup();
		mTabHost.setCurrentTab(0);

		mTabHost.getTabWidget().setDividerDrawable(null);

		// The order fixes the tab indexes 0 to 3 that the tab listener and onReceive switch on,
		// and the tags are the ids later passed to getLocalActivityManager().getActivity.
		setupTab(new TextView(this), "DIALPAD");
		setupTab(new TextView(this), "CALLS");
		setupTab(new TextView(this), "CONTACTS");
		setupTab(new TextView(this), "SETTINGS");
	}

	/**
	 * Maps each of the four tags used in initViews to its indicator layout and child activity; no
	 * other tag is handled.
	 */
	public void setupTab(final View view, final String tag) {
		View tabview = null;
		TabSpec setContent = null;
		if (tag.equals("DIALPAD")) {
			tabview = createDialpadTabView(mTabHost.getContext(), tag);
			setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
					.setContent(new Intent(this, DialpadActivity.class));
		} else if (tag.equals("CALLS")) {
			tabview = createCallsHistoryTabView(mTabHost.getContext(), tag);
			setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
					.setContent(new Intent(this, CallsHistoryActivity.class));
		} else if (tag.equals("CONTACTS")) {
			tabview = createContactsTabView(mTabHost.getContext(), tag);
			setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
					.setContent(new Intent(this, ContactsActivity.class));
		} else if (tag.equals("SETTINGS")) {
			tabview = createSettingsTabView(mTabHost.getContext(), tag);
			setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
					.setContent(new Intent(this, SettingsActivity.class));
		}

		mTabHost.addTab(setContent);
	}

	/**
	 * Each create*TabView method inflates a fixed indicator layout without a parent.
	 */
	public View createDialpadTabView(final Context context, final String text) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_tab_dialpad, null);
	}

	public View createCallsHistoryTabView(final Context context,
			final String text) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_tab_calls, null);
	}

	public View createContactsTabView(final Context context, final String text) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_tab_contacts, null);
	}

	public View createSettingsTabView(final Context context, final String text) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_tab_settings, null);
	}

	/**
	 * Every clickable view, including the buttons inside the popup menu, routes to this activity's
	 * onClick, which dispatches on the view id.
	 */
	public void setViewsListeners() {
		btn_menu.setOnClickListener(this);
		btn_enumeration.setOnClickListener(this);
		btn_set_ip.setOnClickListener(this);
		btn_release.setOnClickListener(this);
		btn_clr_default.setOnClickListener(this);
		btn_backspace.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_call_end.setOnClickListener(this);
		text_key_1.setOnClickListener(this);
		text_key_2.setOnClickListener(this);
		text_key_3.setOnClickListener(this);
		btn_vol_mute.setOnClickListener(this);
		sb_adjust_vol.setOnSeekBarChangeListener(this);
	}
	
	private void setTabClickListener() {
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Switches on the current tab index rather than on tabId, so the cases depend on
                // the tab order set in initViews.
                int clickedTabIndex = mTabHost.getCurrentTab();
                switch (clickedTabIndex) {
                    case 0:
                        // When onReceive caused this switch, the flag is true and no key is sent,
                        // so the device is not told again about a tab it already selected.
                        if(!showDialpadRecieved){
                            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_DIALPAD);
                        }
                        showDialpadRecieved = false;
                        onTab1 = true;
                        onTab2 = false;
                        onTab3 = false;
                        onTab4 = false;
                        closeMenu();

                        break;
                    case 1:
                        if(!showCallLogs){
                            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_CALLS);
                        }
                        showCallLogs = false;
                        onTab1 = false;
                        onTab2 = true;
                        onTab3 = false;
                        onTab4 = false;
                        closeMenu();

                        break;
                    case 2:
                        if(!showContactsList){
                            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_CONTACTS);
                        }
                        
                        showContactsList = false;
                        onTab1 = false;
                        onTab2 = false;
                        onTab3 = true;
                        onTab4 = false;
                        closeMenu();

                        break;
                    case 3:
                        if(!showMenuList){
                            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_MENU);
                        }
                        
                        showMenuList = false;
                        onTab1 = false;
                        onTab2 = false;
                        onTab3 = false;
                        onTab4 = true;
                        closeMenu();

                        break;

                    default:
                        break;
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_cancel and btn_done live in the IP dialog, whose buttons showIPDialog binds to this
		// listener.
		case R.id.btn_cancel:
			Toast.makeText(DashboardActivity.this, "cancelled", Toast.LENGTH_SHORT).show();
			dismissIPDialog();
			break;

		case R.id.btn_done:
			// Patterns.IP_ADDRESS checks the typed text; on a match, discovery is sent to that one
			// address and the dialog closes, otherwise it stays open with a toast.
			boolean isValidIp = Patterns.IP_ADDRESS.matcher(mIpAddEditText.getText()).matches();

			if (isValidIp) {
				startEnumarationProcess(mIpAddEditText.getText().toString());
				dismissIPDialog();
			} else {
				Toast.makeText(DashboardActivity.this, "Invalid IP Address",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_menu:
			if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
				closeMenu();
			} else {
				openMenu();
			}
			break;

		// Releases the device, then after 3000 ms closes and clears the shared static datagram
		// socket before running discovery again with an empty address.
		case R.id.btn_enumeration:
			UDPSocket.getInstance().releaseDevice();
			UDPSocket.getInstance().releaseDefaultDevice(mActivity);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (UDPSocket.datagramSocket != null) {
						UDPSocket.datagramSocket.close();
					}
					UDPSocket.datagramSocket = null;
					startEnumarationProcess("");
				}
			}, 3000);

			closeMenu();
			break;

		case R.id.btn_set_ip:
			showIPDialog();
			closeMenu();
			break;

		case R.id.btn_release:
			UDPSocket.getInstance().releaseDevice();
			UDPSocket.getInstance().releaseDefaultDevice(mActivity);
			closeMenu();
			// Marks the session as disconnected and hides the status widgets; later device
			// messages make them visible again.
			ApplicationManager.isDeviceConnected = false;
			hideContents();
			break;

		case R.id.btn_clr_default:
			appSharedPreferences.clearDefaults();
			closeMenu();
			break;

		case R.id.btn_call:
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_SEND);
			break;

		case R.id.btn_call_end:
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_END);
			// Feeds a synthetic "SHOW_DIALPAD:" through onReceive so the screen returns to the
			// dialpad tab; onReceive sets showDialpadRecieved when another tab is shown, so no
			// KEY_DIALPAD is sent back.
			onReceive("SHOW_DIALPAD:");
			break;

		case R.id.text_key_1:
			// If saveContact returns false, the break skips the flag reset so the add or edit mode
			// stays active; on success or an exception, both flags are cleared.
			if (isAddingContact || isEditingContact) {
				try {
					if (!contactsActivity.saveContact())
						break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_ACTION_1);
			}

			isAddingContact = false;
			isEditingContact = false;
			break;

		case R.id.text_key_2:
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_ACTION_2);
			break;

		case R.id.text_key_3:
			// Besides the key, the contacts and settings tabs are both told; each call has its own
			// try because either reference may still be null.
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_ACTION_3);

			try {
				contactsActivity.showPhoneBook();
			} catch(Exception e) {
				e.printStackTrace();
			}

			try {
				settingsActivity.onTextKeyClicked(3);
			} catch(Exception e) {
				e.printStackTrace();
			}

			isAddingContact = false;
			isEditingContact = false;
			break;

		case R.id.btn_vol_mute:
			setVolume("mute");
			break;

		default:
			break;
		}

	}

	public TextView getText_key_1() {
		if (text_key_1 != null) {
			return text_key_1;
		} else {
			return null;
		}
	}

	/**
	 * Only "up", "down" and "mute" are recognised, ignoring case; any other value sends nothing.
	 */
	public void setVolume(String volumeType) {
		if ((volumeType).equalsIgnoreCase("up")) {
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_VOL_UP);
		} else if ((volumeType).equalsIgnoreCase("down")) {
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_VOL_DOWN);
		} else if ((volumeType).equalsIgnoreCase("mute")) {
			UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_MUTE);
		}
	}

	public TextView getText_key_2() {
		if (text_key_2 != null) {
			return text_key_2;
		} else {
			return null;
		}
	}

	public TextView getText_key_3() {
		if (text_key_3 != null) {
			return text_key_3;
		} else {
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return to the foreground, for example after
		// EnumarationActivity closes.
		UDPSocket.getInstance().sendKeyType(PhoenixConstant.DISP);
	}

	private void openMenu() {
		mMenuPopupWindow.showAsDropDown(btn_menu, 0, 0);
		mMenuPopupWindow.setOutsideTouchable(true);
	}

	private void closeMenu() {
		if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		}
	}

	/**
	 * The content view is set after show(); the dialog's cancel and done buttons are handled in
	 * onClick, which reads mIpAddEditText.
	 */
	private void showIPDialog() {
		mSetIpDialog = new Dialog(this);
		mSetIpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSetIpDialog.show();
		mSetIpDialog.setContentView(R.layout.dialog_set_ip_address);
		mSetIpDialog.setCancelable(true);

		mIpAddEditText = (EditText) mSetIpDialog.findViewById(R.id.ipAddEditText);
		TextView btn_cancel = (TextView) mSetIpDialog.findViewById(R.id.btn_cancel);
		TextView btn_done = (TextView) mSetIpDialog.findViewById(R.id.btn_done);

		btn_cancel.setOnClickListener(this);
		btn_done.setOnClickListener(this);

	}

	private void dismissIPDialog() {
		if (mSetIpDialog != null && mSetIpDialog.isShowing()) {
			mSetIpDialog.dismiss();
		}
	}

	/**
	 * Used after a manual release: it hides the status icons, the display lines, the volume bar,
	 * the logo and the soft keys.
	 */
	private void hideContents() {
		icon_dnd.setVisibility(View.GONE);
		icon_usb.setVisibility(View.GONE);
		icon_not_registered.setVisibility(View.GONE);
		icon_hd.setVisibility(View.GONE);

		disp_0.setVisibility(View.GONE);
		disp_1.setVisibility(View.GONE);
		disp_2.setVisibility(View.GONE);
		disp_3.setVisibility(View.GONE);
		sb_adjust_vol.setVisibility(View.GONE);

		iv_screen_logo.setVisibility(View.GONE);

		text_key_1.setVisibility(View.GONE);
		text_key_2.setVisibility(View.GONE);
		text_key_3.setVisibility(View.GONE);
	}

	/*
	 * FOR SEEK BAR
	 */

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (fromUser) {

			// Converts the position to a percentage of the current maximum; for example, progress
			// 23 with max 46 gives 50.0, sent as 50. The maximum changes with each VOL message.
			double percent = ((double) progress / seekBar.getMax()) * 100;

			UDPSocket.getInstance().setVolume((int) Math.round(percent));

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Nothing
	}

	/**
	 * The thread-pool executor lets discovery run alongside other AsyncTasks instead of queuing
	 * behind them on the default serial executor.
	 */
	private void startEnumarationProcess(String ipAddr) {
		new enumarationAsync(ipAddr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Connects to a device that discovery found: first the question where another controller has
	 * it, then the password where it asks for one. The host shows the dialogs and gets
	 * connectResponse.
	 */
	void connectToDevice(Activity host, PhonixDevice device) {
		// A login status of "1" means a password is needed; a device status other than "0" leads
		// first to the question about stopping the other controller.
		boolean isPasswordRequired = "1".equalsIgnoreCase(device.getDeviceLoginReqStatus());
		if (!device.getDeviceStatus().equalsIgnoreCase("0")) {
			showAlertForConnect(host, isPasswordRequired, device.getDeviceIP());
		} else if (isPasswordRequired) {
			showPasswordDialog(host, device.getDeviceIP());
		} else {
			connectToDevice(host, device.getDeviceIP(), "");
		}
	}

	/**
	 * "Yes" continues to the password dialog or to a direct connect, depending on
	 * isPasswordRequired; "No" just cancels and nothing is sent.
	 */
	private void showAlertForConnect(final Activity host, final boolean isPasswordRequired, final String ipAddr) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(host);

		// Setting Dialog Message
		alertDialog.setMessage("Device is already controlled by another controller. Do you want to stop it?");

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isPasswordRequired) {
							showPasswordDialog(host, ipAddr);
						} else {
							connectToDevice(host, ipAddr, "");
						}
					}
				});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Stores the target address in the shared socket, then sends CONNECT with the password, which
	 * is empty when none is required.
	 */
	private void connectToDevice(Activity host, String ipAddr, String password) {
		UDPSocket.getInstance().setCurrentIpAddress(ipAddr);
		UDPSocket.getInstance().sendMessageForConnect(host,
				PhoenixConstant.CONNECT, password, ipAddr);
	}

	public void connectResponse(String res) {

	}

	/**
	 * Called from doInBackground, so the Handler is created inside runOnUiThread so that it binds
	 * to the main looper; the message appears after 5000 ms unless stopNoSipFoundHandler removes
	 * it first.
	 */
	private void startNoSipFoundHandler() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mNoSipFoundHandler = new Handler();
				mNoSipFoundRunnable = new Runnable() {

					@Override
					public void run() {
						disp_0.setVisibility(View.VISIBLE);
						disp_2.setVisibility(View.VISIBLE);
						disp_3.setVisibility(View.VISIBLE);

						disp_0.setText("No sip devices found.");
					}
				};
				mNoSipFoundHandler.postDelayed(mNoSipFoundRunnable, 5000);
			}
		});
	}

	/**
	 * The payload is the broadcast constant followed by this device's MAC address; a non-empty
	 * address goes to that host, and null or empty uses a LAN broadcast.
	 */
	private void searchForAvailablePDRCDevices(String ipAddr) {
		byte[] sendData = (PhoenixConstant.MESSAGE_BROADCAST + Utils.getInstance().getMacAddress(this)).getBytes();

		if (ipAddr != null && ipAddr.length() > 0) {
			UDPSocket.getInstance().sendBroadcastForSetIP(sendData, ipAddr);
		} else {
			UDPSocket.getInstance().sendBroadcastOverLAN(sendData, ipAddr);
		}

	}

	/**
	 * Its runnable is posted from onPostExecute, after the start runnable was posted during
	 * doInBackground, and the main looper runs them in that order, so mNoSipFoundHandler already
	 * exists here.
	 */
	private void stopNoSipFoundHandler() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mNoSipFoundHandler.removeCallbacks(mNoSipFoundRunnable);

				disp_0.setVisibility(View.GONE);
				disp_2.setVisibility(View.GONE);
				disp_3.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A blank or whitespace-only password is refused with a field error, but an accepted password
	 * is sent untrimmed.
	 */
	private void showPasswordDialog(final Activity host, final String ipAddr) {

		final Dialog pwdDialog = new Dialog(host);
		pwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pwdDialog.show();
		pwdDialog.setContentView(R.layout.dialog_ask_password);
		pwdDialog.setCancelable(true);

		final EditText password = (EditText) pwdDialog.findViewById(R.id.password);
		TextView btn_done = (TextView) pwdDialog.findViewById(R.id.btn_done);

		btn_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (password.getText().toString().trim().length() > 0) {
					connectToDevice(host, ipAddr, password.getText().toString());
					pwdDialog.dismiss();
				} else {
					password.setError("Enter password.");
				}
			}
		});

	}

	/**
	 * The background step starts the no-device timer and sends the search; onPostExecute then
	 * reads the devices collected by the shared socket on the UI thread.
	 */
	private class enumarationAsync extends AsyncTask<Void, Void, Void> {

		String ipAddr = "";

		enumarationAsync(String ipAddr) {
			this.ipAddr = ipAddr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "Searching for available devices..");
			startNoSipFoundHandler();
			searchForAvailablePDRCDevices(ipAddr);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Log.i("var", "on Post called");
			Log.i("var", "length = "+ UDPSocket.getInstance()
					.getAvailableDevices().size());

			Log.i("var", "length = "+ UDPSocket.getInstance()
					.getAvailableDevices().toString());
			stopNoSipFoundHandler();

			// The first run connects straight to the stored default device when it is among the
			// found devices and returns without opening the device list.
			if (isEnumeratingFirstTime) {

				isEnumeratingFirstTime = false;

				if (UDPSocket.getInstance().getAvailableDevices()
						.size() >= 1) {

					if (DashboardActivity.appSharedPreferences.getDefaults().length() > 0) {

						for (int i = 0; i < UDPSocket.getInstance()
								.getAvailableDevices().size(); i++) {

							if (UDPSocket.getInstance().getAvailableDevices()
									.get(i).getDeviceIP()
									.equalsIgnoreCase(DashboardActivity.appSharedPreferences.getDefaults())) {

								connectToDevice(mActivity, UDPSocket.getInstance()
										.getAvailableDevices().get(i));

								return;
							}

						}
					}

					// Devices were found but none matched the stored default, or none is stored,
					// so the user picks one from the list.
					Intent intent = new Intent(DashboardActivity.this, EnumarationActivity.class);
					startActivity(intent);

				} else {
					Log.d(TAG, "No Sip Devices Found.");
					// With no devices on the first run, the no-device text is shown again after
					// 3000 ms.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							disp_0.setVisibility(View.VISIBLE);
							disp_2.setVisibility(View.VISIBLE);
							disp_3.setVisibility(View.VISIBLE);

							disp_0.setText("No sip devices found.");

						}
					}, 3000);
				}

			} else {
				// Later runs always open the device list, even when no devices were found.
				Intent intent = new Intent(DashboardActivity.this, EnumarationActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onReceive(String message) {
		Log.d(TAG, message);

		if (IS_CALLS_LOG_CLICKED) {
			if (!message.contains("CALLS")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(DashboardActivity.this, "Could not fetch contacts, Please try Again....",Toast.LENGTH_SHORT).show();
						text_key_3.performClick();
					}
				});
			}
		}
		IS_CALLS_LOG_CLICKED = false;

		if (message.contains("SHOW_MUTE:")) {
			// Splitting on spaces puts the flag in the second token; for example, "SHOW_MUTE: 1"
			// gives ["SHOW_MUTE:", "1"] and shows the mute button, and any other number makes it
			// invisible.
			final String[] arr = message.split(" ");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (Integer.parseInt(arr[1]) == 1) {
						btn_vol_mute.setVisibility(View.VISIBLE);
					} else {
						btn_vol_mute.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		if (message.contains("TEXT_KEY: 1")) {
			// The text after the tag becomes the label, including its leading space; for example,
			// "TEXT_KEY: 1 Save" gives " Save". A bare tag gives an array of length 1 because
			// split drops trailing empty strings, so the key is hidden.
			final String[] arr = message.split("TEXT_KEY: 1");

			if (arr.length > 1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						text_key_1.setVisibility(View.VISIBLE);
						text_key_1.setText(arr[1]);
						text_key_1.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
					}
				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						text_key_1.setVisibility(View.INVISIBLE);
						text_key_1.setText("");
						text_key_1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				});
			}
		}

		if (message.contains("TEXT_KEY: 2")) {
			final String[] arr = message.split("TEXT_KEY: 2");

			if (arr.length > 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						text_key_2.setVisibility(View.VISIBLE);
						text_key_2.setText(arr[1]);
						text_key_2.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						text_key_2.setVisibility(View.INVISIBLE);
						text_key_2.setText("");
						text_key_2.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);
					}
				});
			}
		}

		if (message.contains("TEXT_KEY: 3")) {
			final String[] arr = message.split("TEXT_KEY: 3");

			if (arr.length > 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						text_key_3.setVisibility(View.VISIBLE);
						text_key_3.setText(arr[1]);
						text_key_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						text_key_3.setVisibility(View.INVISIBLE);
						text_key_3.setText("");
						text_key_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				});
			}
		}

		if (message.contains("ICON:")) {
			final String[] arr = message.split(" ");

			// Values from 0 to 49 pick the screen logo through IconKeymapUtils; values from 100 to
			// 106 switch status icons: 100 USB, 102 registered, 103 not registered, 105 DND and
			// 106 HD, while 101 and 104 change nothing.
			if (Integer.parseInt(arr[1]) >= 0
					&& Integer.parseInt(arr[1]) < 50) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						iv_screen_logo.setVisibility(View.VISIBLE);
						iv_screen_logo.setImageResource(IconKeymapUtils
								.getIcon(Integer.parseInt(arr[1])));
					}
				});

			}

			if (Integer.parseInt(arr[1]) >= 100
					&& Integer.parseInt(arr[1]) <= 106) {

				if (Integer.parseInt(arr[1]) == 100) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							icon_usb.setVisibility(View.VISIBLE);
						}
					});

				} else if (Integer.parseInt(arr[1]) == 101) {

				} else if (Integer.parseInt(arr[1]) == 102) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							icon_not_registered.setVisibility(View.VISIBLE);
							icon_not_registered.setImageDrawable(getResources().getDrawable(R.drawable.icon_registered));
						}
					});

				} else if (Integer.parseInt(arr[1]) == 103) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							icon_not_registered.setVisibility(View.VISIBLE);
							icon_not_registered.setImageDrawable(getResources().getDrawable(
											R.drawable.icon_not_registered));
						}
					});

				} else if (Integer.parseInt(arr[1]) == 104) {
				} else if (Integer.parseInt(arr[1]) == 105) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							icon_dnd.setVisibility(View.VISIBLE);
						}
					});

				} else if (Integer.parseInt(arr[1]) == 106) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							icon_hd.setVisibility(View.VISIBLE);
						}
					});
				}

			}
		}

		if (message.contains("ICON_KEY:")) {
			final String[] arr = message.split(" ");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The message has the form "ICON_KEY: <key> <code>"; getKeyIcon returns
					// "<resource id>/<label>", which is split on '/' to get the drawable and text.
					// The negative padding pulls the label toward the icon.
					if (Integer.parseInt(arr[1]) == 1) {
						String[] textKeyArr = IconKeymapUtils.getKeyIcon(Integer.parseInt(arr[2])).split("/");
						text_key_1.setVisibility(View.VISIBLE);
						text_key_1.setText(textKeyArr[1]);
						text_key_1.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(Integer.parseInt(textKeyArr[0])),
								null, null, null);
						text_key_1.setCompoundDrawablePadding(-20);
					} else if (Integer.parseInt(arr[1]) == 2) {
						String[] textKeyArr = IconKeymapUtils.getKeyIcon(Integer.parseInt(arr[2])).split("/");
						text_key_2.setVisibility(View.VISIBLE);
						text_key_2.setText(textKeyArr[1]);
						text_key_2.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(Integer.parseInt(textKeyArr[0])),
								null,null, null);
						text_key_2.setCompoundDrawablePadding(-20);
					} else if (Integer.parseInt(arr[1]) == 3) {
						String[] textKeyArr = IconKeymapUtils.getKeyIcon(
								Integer.parseInt(arr[2])).split("/");
						text_key_3.setVisibility(View.VISIBLE);
						text_key_3.setText(textKeyArr[1]);
						text_key_3.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(Integer.parseInt(textKeyArr[0])),null, null,null);
						text_key_3.setCompoundDrawablePadding(-20);
					}
				}
			});
		}

		if (message.contains("SHOW_DIALPAD:")) {
		    
		    // TabHost fires no change event when the tab is already selected, so the suppress flag
		    // is set only when switching from another tab; otherwise it would linger and swallow
		    // the next user tap on this tab.
		    if(onTab1){
                showDialpadRecieved = false;
            } else {
                showDialpadRecieved = true;
            }
		    
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mTabHost.setCurrentTab(0);
					onTab1 = true;
	                onTab2 = false;
	                onTab3 = false;
	                onTab4 = false;
				}
			});
			
		}

		if (message.contains("CALLS:")) {

			if (onTab2) {
				showCallLogs = false;
			} else {
			    showCallLogs = true;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTabHost.setCurrentTab(1);
					
					// The child activity is looked up after the switch so it has been started,
					// then handed this message directly; the forwarding below skips tagged
					// messages so they are not delivered twice.
					callsHistoryActivity = (CallsHistoryActivity) getLocalActivityManager().getActivity("CALLS");
					callsHistoryActivity.onReceive(message);
					
					onTab1 = false;
					onTab2 = true;
					onTab3 = false;
					onTab4 = false;
				}
			});

		}

		if (message.contains("CONTACTS:") || message.contains("PBOOK:")) {

	        if (onTab3) {
                showContactsList = false;
            } else {
                showContactsList = true;
            }

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTabHost.setCurrentTab(2);
					
					contactsActivity = (ContactsActivity) getLocalActivityManager().getActivity("CONTACTS");
					contactsActivity.onReceive(message);
					
					onTab1 = false;
					onTab2 = false;
					onTab3 = true;
					onTab4 = false;
				}
			});
		}

		if (message.contains("MENU:")) {
			
		    if (onTab4) {
                showMenuList = false;
            } else {
                showMenuList = true;
            }
		    
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTabHost.setCurrentTab(3);

					settingsActivity = (SettingsActivity) getLocalActivityManager().getActivity("SETTINGS");
					settingsActivity.onReceive(message);

					onTab1 = false;
					onTab2 = false;
					onTab3 = false;
					onTab4 = true;

				}
			});
		}
		
		// Asks the settings tab to hide its menu list; the try covers the case where that child
		// activity cannot be found.
		if (message.contains("HIDE_LIST:")) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						settingsActivity = (SettingsActivity) getLocalActivityManager().getActivity("SETTINGS");
						settingsActivity.hideMenuList();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (onTab1) {
		}

		// The tag blocks above have already handed their own messages to their tab
		if (onTab2 && !message.contains("CALLS:")) {
			callsHistoryActivity = (CallsHistoryActivity) getLocalActivityManager()
					.getActivity("CALLS");
			callsHistoryActivity.onReceive(message);
		}

		if (onTab3 && !message.contains("CONTACTS:") && !message.contains("PBOOK:")) {
			contactsActivity = (ContactsActivity) getLocalActivityManager()
					.getActivity("CONTACTS");
			contactsActivity.onReceive(message);
		}

		if (onTab4 && !message.contains("MENU:")) {
			settingsActivity = (SettingsActivity) getLocalActivityManager()
					.getActivity("SETTINGS");
			settingsActivity.onReceive(message);
		}

		if (message.contains("DISP: 1")) {
			final String[] arr = message.split("DISP: 1 ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					disp_1.setVisibility(View.VISIBLE);
					try {
						disp_1.setText(arr[1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (message.contains("DISP: 2")) {

			final String[] arr = message.split("DISP: 2 ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sb_adjust_vol.setVisibility(View.GONE);
					disp_0.setVisibility(View.GONE);
					disp_2.setVisibility(View.VISIBLE);
					disp_3.setVisibility(View.VISIBLE);
					try {
						disp_2.setText(arr[1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (message.contains("DISP: 3")) {

			final String[] arr = message.split("DISP: 3 ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sb_adjust_vol.setVisibility(View.GONE);
					disp_0.setVisibility(View.GONE);
					disp_2.setVisibility(View.VISIBLE);
					disp_3.setVisibility(View.VISIBLE);
					try {
						disp_3.setText(arr[1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (message.contains("DISP: 0")) {
			final String[] arr = message.split("DISP: 0 ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					disp_0.setVisibility(View.VISIBLE);
					disp_2.setVisibility(View.GONE);
					disp_3.setVisibility(View.GONE);
					try {
						disp_0.setText(arr[1]);
						sb_adjust_vol.setVisibility(View.GONE);
						
						Log.d(TAG, " IS_PRIVATE_CLICKED   "+IS_PRIVATE_CLICKED+"   IS_SPIDER_CLICKED"+IS_SPIDER_CLICKED);
						
						// These one-shot flags override the device text with a fixed list title
						// and are then cleared, so only the first "DISP: 0" after a click is
						// affected.
						if(IS_PRIVATE_CLICKED) {
							disp_0.setText("Private Contact List");
						}
						
						if(IS_SPIDER_CLICKED) {
							disp_0.setText("Spider Contact List");
						}
						
						IS_SPIDER_CLICKED = false;
						IS_PRIVATE_CLICKED = false;
						
						if (arr[1].equalsIgnoreCase("Disconnected !")) {
							ApplicationManager.isDeviceConnected = false;
						}
						
						// Smaller text for longer display lines
						if(disp_0.getText().toString().length()<=20) {
							disp_0.setTextSize(25);
						} else if(disp_0.getText().toString().length() > 20 && disp_0.getText().toString().length() <= 30) {
							disp_0.setTextSize(22);
						} else if(disp_0.getText().toString().length() > 30 && disp_0.getText().toString().length() <= 40) {
							disp_0.setTextSize(20);
						} else if(disp_0.getText().toString().length() > 40 && disp_0.getText().toString().length() <= 50) {
							disp_0.setTextSize(18);
						} else if(disp_0.getText().toString().length() > 50) {
							disp_0.setTextSize(16);
						}
						
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});

		}
		
		if (message.contains("DISP: 7")) {
			final String[] arr = message.split("DISP: 7 ");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					disp_0.setVisibility(View.VISIBLE);
					disp_2.setVisibility(View.GONE);
					disp_3.setVisibility(View.GONE);
					try {
						// Only the first line of the text after the tag is shown; the same
						// length-based font sizing as for "DISP: 0" follows.
						disp_0.setText(arr[1].split("\n")[0]);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					
					if(disp_0.getText().toString().length()<=20) {
						disp_0.setTextSize(25);
					} else if(disp_0.getText().toString().length() > 20 && disp_0.getText().toString().length() <= 30) {
						disp_0.setTextSize(22);
					} else if(disp_0.getText().toString().length() > 30 && disp_0.getText().toString().length() <= 40) {
						disp_0.setTextSize(20);
					} else if(disp_0.getText().toString().length() > 40 && disp_0.getText().toString().length() <= 50) {
						disp_0.setTextSize(18);
					} else if(disp_0.getText().toString().length() > 50) {
						disp_0.setTextSize(16);
					}
				}
			});

		}
		
		if (message.contains("VOL: 0")) {
			// On the settings tab (index 3) the bar stays hidden. Otherwise the sixth
			// space-separated token holds the level in dB, mapped by adding 47 onto a 0 to 46
			// scale; for example, "-10dB" gives progress 37, and any parse failure sets 0.
			sb_adjust_vol.setMax(46);
			if (mTabHost.getCurrentTab() == 3) {
				sb_adjust_vol.setVisibility(View.GONE);
			} else {
					final String[] arr = message.split(" ");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							disp_0.setText("");
							disp_2.setText("");
							disp_3.setText("");
							sb_adjust_vol.setVisibility(View.VISIBLE);
							try {
								String[] tempArr = arr[5].split("dB");
								sb_adjust_vol.setProgress((Integer.parseInt(tempArr[0]) + 47));
							} catch (NumberFormatException nfe) {
								sb_adjust_vol.setProgress(0);
								nfe.printStackTrace();
							} catch (Exception e) {
								sb_adjust_vol.setProgress(0);
								e.printStackTrace();
							}
						}
					});
				}
		}
		
		if (message.contains("VOL: 1")) {
			sb_adjust_vol.setMax(46);
			if (mTabHost.getCurrentTab() == 3) {
				sb_adjust_vol.setVisibility(View.GONE);
			} else {
				final String[] arr = message.split(" ");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						disp_0.setText("");
						disp_2.setText("");
						disp_3.setText("");
						sb_adjust_vol.setVisibility(View.VISIBLE);
						try {
							String[] tempArr = arr[5].split("dB");
							sb_adjust_vol.setProgress((Integer.parseInt(tempArr[0]) + 47));
						} catch (NumberFormatException nfe) {
							sb_adjust_vol.setProgress(0);
							nfe.printStackTrace();
						} catch (Exception e) {
							sb_adjust_vol.setProgress(0);
							e.printStackTrace();
						}
					}
				});
			}
		}
		
		if (message.contains("VOL: 2")) {
			// This range uses a maximum of 31 and an offset of 32; for example, "-5dB" gives
			// progress 27 and "-32dB" gives 0.
			sb_adjust_vol.setMax(31);
			if (mTabHost.getCurrentTab() == 3) {
				sb_adjust_vol.setVisibility(View.GONE);
			} else {
				final String[] arr = message.split(" ");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disp_0.setText("");
						disp_2.setText("");
						disp_3.setText("");
						sb_adjust_vol.setVisibility(View.VISIBLE);
						try {
							String[] tempArr = arr[5].split("dB");
							sb_adjust_vol.setProgress((Integer.parseInt(tempArr[0]) + 32));
						} catch (NumberFormatException nfe) {
							sb_adjust_vol.setProgress(0);
							nfe.printStackTrace();
						} catch (Exception e) {
							sb_adjust_vol.setProgress(0);
							e.printStackTrace();
						}
					}
				});
				
			}
		}

		if (message.contains("UPDATE_PCLIST:")) {
			// Joins the contacts loaded at startup with spaces and sends them as PBOOK messages in
			// chunks small enough for the device.
			String contactsToSend = TextUtils.join(" ", GetContactsHandler.getContactsList());
			sendContacts(contactsToSend);
		}

		if (message.contains("ENABLE_SEND:")) {
			final String[] arr = message.split(" ");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A value of 0 dims the call button to 30% opacity; any other number restores
					// full opacity.
					if ((Integer.parseInt(arr[1])) == 0) {
						btn_call.setAlpha(0.3f);
					} else {
						btn_call.setAlpha(1f);
					}
				}
			});

		}
		
		if (message.contains("CLR:")) {
			final String[] arr = message.split(" ");
			if (arr.length > 0) {
				try {
					if ((Integer.parseInt(arr[1])) == 0) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								disp_0.setText("");
								disp_2.setVisibility(View.GONE);
								disp_3.setVisibility(View.GONE);
							}
						});
					}
					
					if ((Integer.parseInt(arr[1])) == 1) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								disp_1.setText("");
							}
						});
						
					}
					
					if ((Integer.parseInt(arr[1])) == 2) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								disp_2.setVisibility(View.GONE);
							}
						});
						
					}
					
					if ((Integer.parseInt(arr[1])) == 3) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								disp_3.setVisibility(View.GONE);
						}
						});
					}
					
					if ((Integer.parseInt(arr[1])) == 4) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								icon_usb.setVisibility(View.INVISIBLE);
								icon_not_registered.setVisibility(View.INVISIBLE);
								icon_dnd.setVisibility(View.INVISIBLE);
								icon_hd.setVisibility(View.INVISIBLE);
						}
						});
					}
					
					if ((Integer.parseInt(arr[1])) == 5) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								iv_screen_logo.setVisibility(View.INVISIBLE);
						}
						});
					}
					
					if ((Integer.parseInt(arr[1])) == 6) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		}
		
		if (message.contains("ADD:")) {
			// The flags are set on the UI thread, the same thread on which onClick reads them for
			// text_key_1.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isAddingContact = true;
					isEditingContact = false;
				}
			});
		}
		
		if (message.contains("MOD:")) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isAddingContact = false;
					isEditingContact = true;
				}
			});
		}
		if (message.contains("INPUT:")) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				    int inputType = 0;
				    String title = "";
                    String btnText1 = "";
                    String btnText2 = "";
                    String inputText = "";
                    
                    try {
                        // Fixed offsets assume the form "INPUT: <type>
                        // <title>;<button1>;<button2>;<text>"; for example, "INPUT: 1
                        // Name;OK;Cancel;123" gives type 1 from index 7 and fields from index 9.
                        // On a parse failure, fields not yet read keep their empty defaults and
                        // the dialog still opens.
                        inputType = Integer.parseInt(message.substring(7, 8));
                        String[] tempArr = message.substring(9).split(";");
                        title = tempArr[0];
                        btnText1 = tempArr[1];
                        btnText2 = tempArr[2];
                        inputText = tempArr[3];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					
					showInputDialog(inputType, title, inputText, btnText1, btnText2);
				}
			});
		}
	}
	
	/**
	 * Unlike a "SHOW_DIALPAD:" message, this does not set showDialpadRecieved, so switching from
	 * another tab makes onTabChanged send KEY_DIALPAD to the device.
	 */
	public void hideList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTabHost.setCurrentTab(0);

				onTab1 = true;
				onTab2 = false;
				onTab3 = false;
				onTab4 = false;
			}
		});

	}

	// Sends the contacts in chunks split at ';' boundaries
	private void sendContacts(String contactsToSend) {

		int lastIndex = 0;
		String contactsPart = contactsToSend;


        // Each pass sends up to the last ';' within the first 601 characters of the rest. For
        // example, with 1000 characters and ';' at 300, 650 and 999, it sends 301, then 350, then
        // the last 349. Empty input sends a single bare PBOOK.
        do {
			int chunkLength = findChunkLength(contactsPart);

			if(chunkLength>0) {
				lastIndex = lastIndex+chunkLength;

				contactsPart=contactsPart.substring(0, chunkLength);
				UDPSocket.getInstance().sendKeyType(PhoenixConstant.PBOOK+contactsPart);

				contactsPart = contactsToSend.substring(lastIndex, contactsToSend.length());
			} else{
				UDPSocket.getInstance().sendKeyType(PhoenixConstant.PBOOK+contactsPart);
				break;
			}

		}while(lastIndex<contactsToSend.length());

	}

	/**
	 * Returns the length up to the last ';' found at or before index 600, once a ';' beyond index
	 * 600 appears. It returns -1 when no ';' lies past 600, meaning the rest can go in one
	 * message, and 0 when the first ';' is already past 600, which also makes the caller send the
	 * whole rest.
	 */
	private int findChunkLength(String bulkContacts) {

		int lastPos = 0;

		for (int i = 0; i < bulkContacts.length(); i++) {

			if (bulkContacts.charAt(i)==';') {
				if (i > 600) {
					return lastPos;
				} else {
					lastPos = i+1;
				}
			}
		}

		return -1;
	}
	
	private void showInputDialog(int inputType, String title, String inputText, String btnText1, String btnText2) {
		final Dialog inputDialog = new Dialog(this);
		inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inputDialog.show();
		inputDialog.setContentView(R.layout.dialog_input);
		inputDialog.setCancelable(true);

		final EditText et_input = (EditText) inputDialog.findViewById(R.id.et_input);
		TextView tv_title = (TextView) inputDialog.findViewById(R.id.tv_title);
		TextView btn_left = (TextView) inputDialog.findViewById(R.id.btn_left);
		TextView btn_right = (TextView) inputDialog.findViewById(R.id.btn_right);
		
		// Input types 1 and 3 get a numeric keyboard; all other types, including the default 0
		// after a parse failure, get a text keyboard.
		if(inputType==1||inputType==3){
            et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else {
		    et_input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
		
		et_input.setText(inputText);
		// Places the cursor at the end of the prefilled text.
		et_input.setSelection(inputText.length());
		tv_title.setText(title);
		btn_left.setText(btnText1);
		btn_right.setText(btnText2);
		
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reply carries the chosen button as "1 " or "2 " before the edited text, so
				// the device can tell which button was pressed.
				UDPSocket.getInstance().sendKeyType(PhoenixConstant.INPUT + "1 "+et_input.getText().toString());
				inputDialog.dismiss();
			}
		});
		
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UDPSocket.getInstance().sendKeyType(PhoenixConstant.INPUT + "2 "+et_input.getText().toString());
				inputDialog.dismiss();
			}
		});
	}
	
	/**
	 * Makes the same view changes as a VOL message without setting a level; it touches the views
	 * directly, so it must be called on the UI thread.
	 */
	public void settingVolumeFromSystemKeys() {
		disp_0.setText("");
		disp_2.setText("");
		disp_3.setText("");
		sb_adjust_vol.setVisibility(View.VISIBLE);
	}
	
}
