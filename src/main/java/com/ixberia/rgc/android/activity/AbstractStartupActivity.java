/*
 * Runs an app's splash-screen startup: startupMethod reads saved preferences, personalises an
 * optional welcome view, checks external storage and connectivity, then chooses between a server
 * synchronisation and the locally stored response. launch shows a progress dialog, or the app-wide
 * progress class, and starts a SynchronizeTask, which reports caching progress through its
 * CacheListener callbacks and passes the resulting SynchResp to onPostExecute. That step hands the
 * contents to the application, registers the device anonymously when no user id is saved, may ask
 * the user to register, and then moves on through startAppNormal. startupMethod sets the
 * preferences and editor that launch and both tasks use, so it must run before launch, and
 * subclasses supply loadStaticContents.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.FileHelper;
import com.ixberia.rgc.android.helpers.GCMHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.synch.CacheListener;
import com.ixberia.rgc.android.synch.PersistentStorageSettings;
import com.ixberia.rgc.android.synch.Registrar;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Abstract class for handling some common startup process of an application.
 * 
 */
public abstract class AbstractStartupActivity extends Activity {
	/** The log tag. */
	private static final String LOG_TAG = AbstractStartupActivity.class.getSimpleName();
	/** The progress dialog instance. */
	protected ProgressDialog syncProgressDialog = null;
	/** The first start flag. */
	protected boolean firstStart = true;
	/** The sync at startup flag. */
	protected boolean syncAtStartup = false;
	/** The synchronize now flag. */
	protected boolean syncNow = false;
	/** The application instance. */
	protected static RGCApplication acc;
	/** The shared preferences. */
	protected SharedPreferences settings;
	/** The editor. */
	protected SharedPreferences.Editor editor;
	/** The unique identifier consisting of IMEI and UUID. */
	protected String imeiuuid;
	/** Status if the device is online. */
	protected boolean online = false;
	/** The sync flag. */
	protected boolean sync = false;
	/** The firstname. */
	protected String firstName;
	/** The lastname. */
	protected String lastName;
	/** The number of application starts. */
	protected int startCounter = 0;
	/** The ID of the device if registered (-1: not registered). */
	protected int userId;
	/** The push registration ID. */
	protected String pushRegistrationId;
	/** The synchronizer task instance. */
	private SynchronizeTask st;
	/**
	 * The sync response object after synchronization.
	 */
	SynchResp syncResponse = null;
	/**
	 * Dialogs built inside the task classes use this field as their context, because there a bare
	 * "this" would refer to the task rather than the activity.
	 */
	public Context appContext = this;
	
	// true if the activity was destroyed, i.e. onDestroy was called
	private boolean isDestroyed;

	/**
	 * Wraps the incoming context with the Calligraphy wrapper before the activity attaches it, so
	 * that custom fonts reach the views it inflates.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// for font formatting
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	/**
	 * Marks the activity as destroyed so that checkIfActivityIsActive stops later dialogs, and
	 * cancels a running sync so that onPostExecute skips its work.
	 */
	@Override
	protected void onDestroy() {
		isDestroyed = true;
		if(st != null) {
			st.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isDestroyed = false;
		
		// Finishes any tab host activity still held in its static field and clears the field, so
		// startup does not begin with the main screen running behind it.
		if (AbstractTabHostActivity.instance != null) {
			AbstractTabHostActivity.instance.finish();
			AbstractTabHostActivity.instance = null;
		}

		super.onCreate(savedInstanceState);

		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = getIntent().getExtras();
		// get the message from push notification
		if (extras != null) {
			// The push payload is kept in the message field, and startAppNormal forwards it under
			// the same "payload" key.
			message = extras.getString("payload");
		}
	}

	/**
	 * Disable back button.
	 */
	@Override
	public void onBackPressed() {
 
	}
	
	/**
	 * Startup method for application.
	 * 
	 * @param acc
	 *            the Application instance
	 * @param welcomeView
	 *            the TextView instance that shows the welcome message (optional)
	 * @throws Exception
	 *             the exception
	 */
	public void startupMethod(RGCApplication acc, SharedPreferences settings,
			TextView welcomeView, String splashFont) throws Exception {
		// get current device data for synchronization
		AbstractStartupActivity.acc = acc;
		this.settings = settings;
		this.editor = settings.edit();

		// Passing false leaves the preferences untouched; clearPreferences clears only when it
		// gets true.
		clearPreferences(false);
		// With nothing saved yet, the app counts as a first start and syncs at startup; the userid
		// default of -1 marks a device that is not registered.
		firstStart = settings.getBoolean("firststart", true);
		syncAtStartup = settings.getBoolean("syncatstartup", true);
		syncNow = settings.getBoolean("syncnow", false);
		String gender = settings.getString("gender", "female");
		firstName = settings.getString("firstname", "");
		lastName = settings.getString("lastname", "");
		startCounter = settings.getInt("startcounter", 0);
		userId = settings.getInt("userid", -1);
		pushRegistrationId = settings.getString("pushregid", "");
		Log.i("RGC USERID", "Restored UserId: " + userId);

		// set welcome message if view not null
		if (welcomeView != null) {
			// When a last name is saved, a salutation is added based on the saved gender, so
			// "Welcome" becomes "Welcome <salutation> Smith!"; any gender other than "male",
			// including the "female" default, gets the mrs string.
			String salutation = "";
			if (!lastName.equals("")) {
				// set salutation
				if (gender.equals("male")) {
					salutation = getString(R.string.mr);
				} else {
					salutation = getString(R.string.mrs);
				}
				welcomeView.setText(welcomeView.getText() + " " + salutation + " " + lastName
						+ "!");
			} else {
				// Without a name, one trailing newline is removed and "!\n" is appended, so
				// "Hello\n" becomes "Hello!\n"; an empty text hides the view but still receives
				// "!\n".
				String currTxt = welcomeView.getText().toString();
				if (currTxt.endsWith("\n")) {
					currTxt = currTxt.substring(0, currTxt.length() - 1);
				} else if (currTxt.equals("")) {
					welcomeView.setVisibility(View.INVISIBLE);
				}
				currTxt += "!" + "\n";
				welcomeView.setText(currTxt);
			}
			// If the font asset cannot be loaded, the error is ignored and the view keeps its
			// current typeface.
			if (splashFont != null) {
				try {
					Typeface tf = Typeface.createFromAsset(getAssets(),
							splashFont);
					welcomeView.setTypeface(tf);
				} catch (Exception e) {
				}
			}
		}

		acc.setFacebook(hasFacebook());

		Log.i("RGC STORAGE", "Checking storage...");
		// hasStorage(true) requires writable external storage; without it a dialog that cannot be
		// cancelled appears, and its only button finishes the activity.
		if (!hasStorage(true)) {
			Log.w("RGC STORAGE", "No storage found...");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.sdRequired)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Log.i("RGC STORAGE", "Storage found...");
			Log.i("RGC NETWORK", "Checking network availability...");
			if (!isOnline()) {
				Log.w("RGC NETWORK", "Device is offline!");
			} else {
				Log.i("RGC NETWORK", "Device is online!");
				online = true;
			}
			// A first start needs a network connection; offline, both dialog buttons finish the
			// activity, one after opening the wireless settings.
			if (firstStart) {
				if (online) {
					launch(true);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.connectionRequired));
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					builder.setNegativeButton(getString(R.string.settings),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
									finish();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				// Later starts sync when the "syncnow" flag is set, or when sync at startup is on
				// and checkOffset allows it; offline, the user may start with local data through
				// launch(false).
				if ((syncAtStartup && checkOffset()) || syncNow) {
					if (online) {
						launch(true);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage(getString(R.string.noConStartOrConnect));
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.start),
								new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog,
										int which) {
									launch(false);
								}
							});
						builder.setNegativeButton(getString(R.string.settings),
								new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
									finish();
								}
							});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					// Sync is not wanted, so the task only loads the last stored response.
					launch(false);
				}
			}
		}
	}

	/**
	 * Check offset to avoid unecessary synchronization.
	 * 
	 * @return true, if synchronizing is requested
	 */
	private boolean checkOffset() {
		// Returns false only when SYNC_OFFSET is at least 1, a previous sync time is saved, and
		// fewer than SYNC_OFFSET minutes have passed since then; for example, with an offset of 30
		// and a sync 10 minutes ago, 600000 is less than 1800000, so no sync happens.
		boolean retVal = true;
		Long now = (new Date()).getTime();
		Long lastSync = settings.getLong("lastSync", 0L);
		if (RGCApplication.SYNC_OFFSET >= 1 && lastSync >= 1) {
			Long offset = (long) (RGCApplication.SYNC_OFFSET * 60 * 1000);
			if (((now - lastSync) < offset)) {
				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * Launch synchronization.
	 * 
	 * @param sync
	 *            the sync
	 */
	protected void launch(boolean sync) {
		// The background task reads this field, and it may set the field to true itself when the
		// device language has changed.
		this.sync = sync;
		if (sync) {
			// A configured PROGRESS_CLASS replaces the built-in horizontal dialog;
			// onProgressUpdate and onPostExecute make the same choice.
			if (RGCApplication.PROGRESS_CLASS == null) {
				try {
					syncProgressDialog = new ProgressDialog(this);
					syncProgressDialog.setMessage(getString(R.string.syncInProgress));
					syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					syncProgressDialog.setProgress(0);
					syncProgressDialog.setCancelable(false);
					syncProgressDialog.setCanceledOnTouchOutside(false);
					syncProgressDialog.show();
				} catch (Exception e) {
					Log.e(LOG_TAG, "", e);
				}
			} else {
				RGCApplication.PROGRESS_CLASS.show(this);
			}
		}
		// At most one SynchronizeTask runs at a time; a finished one (a failed sync that the user
		// retries or starts without) is replaced, as a task runs only once.
		if (st == null || st.getStatus() == AsyncTask.Status.FINISHED) {
			// The Synchronizer gets the task itself as its listener, so the caching callbacks
			// below drive the progress display.
			st = new SynchronizeTask();
			final URL url;
			try {
				url = new URL(RGCApplication.WEBSERVICE_URL);
				Synchronizer synchronizer = new Synchronizer(
						getApplicationContext(), st, url,
						RGCApplication.WEBSERVICE_USERNAME,
						RGCApplication.WEBSERVICE_PASSWORD,
						RGCApplication.appContentIDs);
				synchronizer.setDefaultLanguage(RGCApplication.DEFAULT_LANGUAGE);
				// Configured languages are added to the synchronizer's own list of supported
				// languages, on top of the default language set just before.
				if(RGCApplication.SUPPORTED_LANGUAGES != null) {
					synchronizer.getSupportedLanguages().addAll(RGCApplication.SUPPORTED_LANGUAGES);
				}
				// SystemHelper.executeAsyncTask starts the task with this synchronizer as its only
				// parameter.
				SystemHelper.executeAsyncTask(st,
						new Synchronizer[] {synchronizer});
			} catch (MalformedURLException e) {
				Log.e("RGC SYNCHRONISATION", "Could not synch", e);
			}
		}
	}

	/**
	 * Synchronizer task post execute hook. Can be overridden to show message,
	 * etc.
	 * 
	 * @param sr
	 *            the SynchResp
	 */
	public void synchronizerTaskPostExecuteHook(SynchResp sr) {
		
	}

	/**
	 * AsyncTask for synchronization process with cache listener.
	 */
	private class SynchronizeTask extends AsyncTask<Synchronizer, Integer, SynchResp> implements CacheListener {
		/**
		 * Caching progress is kept as counts of the announced resources and of those handled so
		 * far, and is reported as a percentage.
		 */
		int resCount = 0;
		int cachedCount = 0;

		@Override
		protected SynchResp doInBackground(final Synchronizer... synchronizer) {
			SynchResp sr = null;
			if (synchronizer.length > 0) {
				// The language is compared with the last one saved; on a change, the app directory
				// on external storage is deleted and created again, and a sync is forced so the
				// content is fetched anew; the putString is saved only by a later commit.
				final String deviceLanguage = Locale.getDefault().getDisplayLanguage();
				final String deviceLanguageBefore = settings.getString("device_language", null);
				if (!isCancelled()) {
					if (deviceLanguageBefore == null) {
						editor.putString("device_language", deviceLanguage);
						Log.i("LANGUAGE", deviceLanguage);
					} else if (!deviceLanguageBefore.equalsIgnoreCase(deviceLanguage)) {
						editor.putString("device_language", deviceLanguage);
						Log.i("LANGUAGE", "changed from " + deviceLanguageBefore + " to " + deviceLanguage);
						File sdCardDirectory = Environment.getExternalStorageDirectory();
						File appDir = new File(sdCardDirectory, PersistentStorageSettings.getInstance().getAppDirName());
						try {
							FileHelper.delete(appDir);
						} catch (IOException e) {
							Log.i(getClass().getSimpleName(), "Failed to delete app dir", e);
						}
						if (!appDir.exists()) {
							appDir.mkdir();
						}
						// force sync
						sync = true;
					}
					if (!isCancelled()) {
						try {
							// After a successful synchronize, "syncnow" is cleared and the time is
							// saved as "lastSync" for checkOffset; this commit also saves a device
							// language stored above.
							if (sync) {
								Log.i("RGC SYNCHRONISATION", "Start sync");
								try {
									if (!isCancelled()) {
										synchronizer[0].synchronize(userId);
										editor.putBoolean("syncnow", false);
										editor.putLong("lastSync", (new Date()).getTime());
										editor.commit();
										sr = synchronizer[0].getLastSynchResp();
									}
								} catch (MalformedURLException e) {
									Log.e("RGC SYNCHRONISATION", "MalformedURLException", e);
									e.printStackTrace();
								} catch (IOException e) {
									Log.e("RGC SYNCHRONISATION", "IOException", e);
									e.printStackTrace();
								} catch (ParserConfigurationException e) {
									Log.e("RGC SYNCHRONISATION", "ParserConfigurationException", e);
									e.printStackTrace();
								} catch (SAXException e) {
									// A parse failure clears the synchronizer's data and marks the
									// next start as a first start, which then requires a
									// successful online sync.
									synchronizer[0].clear();
									firstStart = true;
									editor.putBoolean("firststart", firstStart);
									editor.commit();
									Log.e("RGC SYNCHRONISATION", "SAXException", e);
									e.printStackTrace();
								}
							} else {
								// Reads the last stored response; a parse failure here also forces
								// first-start behaviour but does not clear any data.
								Log.i("RGC SYNCHRONISATION", "No sync, using local file!");
								try {
									if (!isCancelled()) {
										sr = synchronizer[0].getLastSynchResp();
									}
								} catch (MalformedURLException e) {
									Log.e("RGC SYNCHRONISATION", "MalformedURLException", e);
								} catch (IOException e) {
									Log.e("RGC SYNCHRONISATION", "IOException", e);
								} catch (ParserConfigurationException e) {
									Log.e("RGC SYNCHRONISATION", "ParserConfigurationException", e);
								} catch (SAXException e) {
									firstStart = true;
									editor.putBoolean("firststart", firstStart);
									editor.commit();
									Log.e("RGC SYNCHRONISATION", "SAXException", e);
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.e("RGC SYNCHRONISATION", "Could not synch", e);
						}
					}
				}
			}
			return sr;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (RGCApplication.PROGRESS_CLASS == null) {
				// A sync forced by a changed device language follows launch(false), which made
				// no dialog; its progress is then not shown.
				if (syncProgressDialog != null)
					syncProgressDialog.setProgress(progress[0]);
			} else {
				RGCApplication.PROGRESS_CLASS.setProgress(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(SynchResp sr) {
			// A task cancelled in onDestroy skips all UI work, including the hook.
			if(!isCancelled()) {
				synchronizerTaskPostExecuteHook(sr);

				if (sr != null) {
					acc.setAppContents(sr.getContents());
					// Only a positive id counts as registered, so both the -1 default and 0 lead
					// to anonymous registration.
					boolean registered = (userId > 0);
					if (!registered) {
						// anonym
						Registrar registrar = null;
						try {
							// If a different, signup URL is set within
							// RGCApplication use this one
							String rUrl = null;
							// A separate signup URL, when configured, takes precedence over the
							// general web service URL.
							if (RGCApplication.WEBSERVICE_SIGNUP_URL != null) {
								rUrl = RGCApplication.WEBSERVICE_SIGNUP_URL;
							} else {
								rUrl = RGCApplication.WEBSERVICE_URL;
							}
							URL url = new URL(rUrl);
							registrar = new Registrar(url, RGCApplication.WEBSERVICE_USERNAME,
									RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.DEFAULT_LANGUAGE);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						// The anonymous registration runs as its own task, and startup continues
						// without waiting for it.
						AnonymRegisterTask art = new AnonymRegisterTask();
						SystemHelper.executeAsyncTask(art,
								new Registrar[] { registrar });
					}
					// Startup goes on when the device is unregistered, when a push id is already
					// saved, or when register4Push returns true for the saved user; otherwise
					// nothing more happens in this method.
					if (!registered || !pushRegistrationId.equals("")
							|| GCMHelper.register4Push(userId,
									AbstractStartupActivity.this, true)) {
						try {
							loadStaticContents();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The first-start flag is cleared and the start counter is increased only
						// after a successful sync or load and the push check.
						editor.putBoolean("firststart", false);
						editor.putInt("startcounter", ++startCounter);
						editor.commit();

						try {
							if (RGCApplication.PROGRESS_CLASS == null) {
								syncProgressDialog.dismiss();
							} else {
								RGCApplication.PROGRESS_CLASS.dismiss();
							}
						} catch (Exception e) {
							
						}
						// Because the counter has just been increased, successful starts one to
						// four qualify; for example, on the third the counter is 3, and while
						// online with no "regstatus" saved, the user is asked to register.
						if (online && startCounter < 5
								&& settings.getString("regstatus", "").equals("")) {
							// ask users to register
							AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
							builder.setMessage(getString(R.string.wannaRegister));
							builder.setCancelable(false);
							builder.setPositiveButton(getString(R.string.register),
								new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog,
											int which) {
				
										Intent i = new Intent(AbstractStartupActivity.this,
												RGCApplication.REGISTRATION_CLASS);
										i.putExtra("startupreg", true);
										startActivity(i);
									}
								});
							builder.setNegativeButton(getString(R.string.later),
								new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog,
											int id) {
										startAppNormal();
									}
								});
							// The dialog is shown only while the activity is alive, and a window
							// token that has become invalid is logged instead of crashing.
							if(checkIfActivityIsActive()) {
								try {
									AlertDialog alert = builder.create();
									alert.show();
								} catch (WindowManager.BadTokenException bte) {
									Log.e(getClass().getSimpleName(), "", bte);
								}
							}
						} else {
							// SPLASH_OFFSET is a delay in milliseconds for postDelayed, which
							// keeps the splash visible before the next activity starts.
							if (RGCApplication.SPLASH_OFFSET > 0) {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									
									public void run() {
										startAppNormal();
									}
								}, RGCApplication.SPLASH_OFFSET);
							} else {
								startAppNormal();
							}
						}
					}
				} else {
					// check for synchronization after first start
					if (firstStart) {
						// On a first start there is no usable local data, so the choices are to
						// retry the sync or to finish; later starts offer the local data instead.
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setMessage(getString(R.string.errorOnSync));
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.tryAgain),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// The finished task is replaced by a new one in launch, since
									// an AsyncTask runs only once.
									launch(true);
								}
							});
						builder.setNegativeButton(getString(R.string.later),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
						if(checkIfActivityIsActive()) {
							AlertDialog alert = builder.create();
							alert.show();
						}

					} else {
						// start offline?
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setMessage(getString(R.string.errorOnSyncStartOrLater));
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.start),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									launch(false);
								}
							});
						builder.setNegativeButton(getString(R.string.quit),
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
						if(checkIfActivityIsActive()) {
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			}
		}

		@Override
		public void startedCachingResources(int resCount) {
			this.resCount = resCount;
		}

		/**
		 * Cached, failed and already-cached resources each count as handled; for example, 3 of 12
		 * gives 3*100/12 = 25 percent.
		 */
		@Override
		public void resourceCached() {
			cachedCount++;
			publishProgress(cachedCount * 100 / resCount);
		}

		@Override
		public void resourceCacheError() {
			cachedCount++;
			publishProgress(cachedCount * 100 / resCount);
		}

		@Override
		public void resourceAlreadyInCache() {
			cachedCount++;
			publishProgress(cachedCount * 100 / resCount);
		}

		@Override
		public void allResourcesCached() {
			// Shows completion regardless of the count reached.
			publishProgress(100);
		}
	}

	/**
	 * AsyncTask for registering devices anonymously.
	 */
	private class AnonymRegisterTask extends AsyncTask<Registrar, Integer, RegisterResp> {
		@Override
		protected RegisterResp doInBackground(final Registrar... registrar) {
			Log.i("RGC REGISTRATION", "Starting registration...");
			RegisterResp resp = null;
			try {
				// Registers anonymously, with client 0 and all personal fields null.
				resp = registrar[0].registerClient(0, null, null, null, null,
						null, null);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("RGC REGISTRATION", "Anonymous Registration successful!");
			return resp;
		}

		@Override
		protected void onPostExecute(RegisterResp response) {
			if (response == null) {
				Log.w("RGC REGISTERRESPONSE", "NULL");
			} else {
				Log.i("RGC REGISTERRESPONSE", "NOT NULL");
			}
			
			if (response != null) {
				// The preferences are opened again by their configured name rather than through
				// the fields set in startupMethod.
				SharedPreferences settings = getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				Log.i("RGC NEW ID", ""+response.getClient());
				// Only the preference is updated here, and push registration takes the new id. The
				// userId field keeps the value read at startup until the next start reads it back.
				editor.putInt("userid", response.getClient());
				editor.commit();
				GCMHelper.register4Push(response.getClient(), AbstractStartupActivity.this, true);
			}
		}
	}

	/**
	 * Checks if has storage.
	 * 
	 * @param requireWriteAccess
	 *            the require write access
	 * @return true, if successful
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		// A mounted storage always passes; a read-only mount passes only when write access is not
		// required.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if device is online.
	 * 
	 * @return true, if successful
	 */
	public boolean isOnline() {
		// A network that is still connecting also counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the Facebook app is installed.
	 * 
	 * @return true, if successful
	 */
	public boolean hasFacebook() {
		// Reports whether a fixed package is installed; a NameNotFoundException means it is not,
		// and the result stays false.
		boolean result = false;
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo aInfo = pm.getApplicationInfo(
					"com.facebook.katana", 0);
			Log.i("RGC FACEBOOK", "Found: " + aInfo.packageName);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("RGC FACEBOOK", "No Facebook!");
		}
		return result;
	}

	/**
	 * Delete the shared preferences.
	 * 
	 * @param clear
	 *            the clear
	 */
	public void clearPreferences(boolean clear) {
		// Relies on the editor set by startupMethod, so it must not be called with true before
		// that.
		if (clear) {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Abstract method to load the static contents.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	protected abstract void loadStaticContents() throws Exception;

	/**
	 * Start the next activity.
	 */
	public void startAppNormal() {
		// Start the real application
		Class<?> clazz;
		// A configured SELECTION_CLASS comes before TABHOST_CLASS as the next screen.
		if (RGCApplication.SELECTION_CLASS != null) {
			clazz = RGCApplication.SELECTION_CLASS;
		} else {
			clazz = RGCApplication.TABHOST_CLASS;
		}
		Intent intent = new Intent(AbstractStartupActivity.this, clazz);
		
		// Add possible notification message
		if(message != null && message.length() > 0) {
			intent.putExtra("payload", message);
		}
		
		// Finishing takes the splash screen off the back stack, which means Back from the next
		// screen does not return to it.
		startActivity(intent);
		finish();
	}
	
	/**
	 * Is Activity active?
	 * 
	 * @return boolean
	 */
	private boolean checkIfActivityIsActive() {
		// Dialogs shown after the activity has started finishing, or after onDestroy, would have
		// no valid window, so both cases count as inactive.
		return !(isFinishing() || isDestroyed);
	}
	
	/**
	 * The push payload taken from the launching intent in onCreate, or null when there was none.
	 */
	private String message;

	/**
	 * Authenticator providing the given user name and password.
	 */
	class MyAuthenticator extends Authenticator {
		private String user = "";
		private String pwd = "";

		public MyAuthenticator(String user, String password) {
			this.user = user;
			pwd = password;
		}

		/**
		 * Returns the same user name and password for every authentication request.
		 */
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(user, pwd.toCharArray());
		}
	}
}
